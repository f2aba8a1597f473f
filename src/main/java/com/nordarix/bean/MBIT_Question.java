/*
 * Plain holder for one two-choice question: a title plus, for each of options a and b, a type
 * string and a title string. It does not extend Entity and has no parse method, unlike the other
 * beans here; toString lists all six fields.
 */
package com.nordarix.bean;

public class MBIT_Question  {

	/**
	 * Bounds for id; nothing in this class checks id against them.
	 */
	public static final int MAXID = 94;
	public static final int MINID = 1;

	private int id;
	private String title; // 题目的标题
	private String item_a_type; // a选项的类型
	private String item_a_title; // a选项的标题
	private String item_b_type; // b选项的类型
	private String item_b_title; // b选项的标题

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getItem_a_type() {
		return item_a_type;
	}

	public void setItem_a_type(String item_a_type) {
		this.item_a_type = item_a_type;
	}

	public String getItem_a_title() {
		return item_a_title;
	}

	public void setItem_a_title(String item_a_title) {
		this.item_a_title = item_a_title;
	}

	public String getItem_b_type() {
		return item_b_type;
	}

	public void setItem_b_type(String item_b_type) {
		this.item_b_type = item_b_type;
	}

	public String getItem_b_title() {
		return item_b_title;
	}

	public void setItem_b_title(String item_b_title) {
		this.item_b_title = item_b_title;
	}

	@Override
	public String toString() {
		return "MBIT_Question [id=" + id + ", title=" + title
				+ ", item_a_type=" + item_a_type + ", item_a_title="
				+ item_a_title + ", item_b_type=" + item_b_type
				+ ", item_b_title=" + item_b_title + "]";
	}

}
