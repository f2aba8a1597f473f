/*
 * Plain holder of public fields: four strings, a url array and an int id.
 */
package com.nordarix.widget.image_explorer;

public class MyBean {

	public String avator;
	public String name;
	public String content;
	public String time;
	public String[] urls;
	public int id;
}
