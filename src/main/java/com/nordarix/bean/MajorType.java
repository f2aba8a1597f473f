/*
 * Groups majors under one type name. The list starts empty and has no setter, so it is filled in
 * place through getList.
 */
package com.nordarix.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 专业类：一组专业
 */
public class MajorType extends Entity {

	private String major_type_name;
	private List<Major> list = new ArrayList<Major>();

	public String getMajor_type_name() {
		return major_type_name;
	}

	public void setMajor_type_name(String major_type_name) {
		this.major_type_name = major_type_name;
	}

	public List<Major> getList() {
		return list;
	}
}
