/*
 * Wraps a list of Wiki items as an Entity; the list stays null until setList is called.
 */
package com.nordarix.bean;

import java.util.ArrayList;

public class WikiList extends Entity {
	private ArrayList<Wiki> list;

	public ArrayList<Wiki> getList() {
		return list;
	}

	public void setList(ArrayList<Wiki> list) {
		this.list = list;
	}
	
}
