/*
 * Plain holder for one home banner entry, filled setter by setter by HomeBannerDataList.parse. An
 * entry has both school fields and media fields, and nothing in this class enforces which of them
 * are set.
 */
package com.nordarix.bean;

public class HomeBannerData extends Entity {

	private int id;
	private int data_type;
	/**
	 * A long, converted by the list parser with StringUtils.toLong, while the other numeric fields
	 * go through StringUtils.toInt.
	 */
	private long data_time;
	private int school_type;
	private int school_id;
	private String school_name;
	private String media_title;
	private String media_img;
	private String media_url;
	private String media_desc; 
	/**
	 * Two values for data_type. A missing data_type tag leaves the field at 0, which equals
	 * neither constant.
	 */
	public static final int DATA_TYPE_SCHOOL = 1;
	public static final int DATA_TYPE_MEDIA = 2; 
	
	@Override
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getData_type() {
		return data_type;
	}
	public void setData_type(int data_type) {
		this.data_type = data_type;
	}
	public long getData_time() {
		return data_time;
	}
	public void setData_time(long data_time) {
		this.data_time = data_time;
	}
	public int getSchool_type() {
		return school_type;
	}
	public void setSchool_type(int school_type) {
		this.school_type = school_type;
	}
	public int getSchool_id() {
		return school_id;
	}
	public void setSchool_id(int school_id) {
		this.school_id = school_id;
	}
	public String getSchool_name() {
		return school_name;
	}
	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}
	public String getMedia_title() {
		return media_title;
	}
	public void setMedia_title(String media_title) {
		this.media_title = media_title;
	}
	public String getMedia_img() {
		return media_img;
	}
	public void setMedia_img(String media_img) {
		this.media_img = media_img;
	}
	public String getMedia_url() {
		return media_url;
	}
	public void setMedia_url(String media_url) {
		this.media_url = media_url;
	}
	public String getMedia_desc() {
		return media_desc;
	}
	public void setMedia_desc(String media_desc) {
		this.media_desc = media_desc;
	}


}
