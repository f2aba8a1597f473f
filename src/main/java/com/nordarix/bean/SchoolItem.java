/*
 * Plain data holder for one school row, filled field by field from XML by SchoolItemList.parse.
 * When an element is missing, the numeric fields stay 0 and the 211/985 tags stay "0".
 */
package com.nordarix.bean;

/**
 * 学校列表中的一行（重点院校、省份院校、收藏、搜索和分数查询结果）
 */
public class SchoolItem extends Entity {

	/**
	 * Parsed with StringUtils.toInt, so a missing or non-numeric school_id is 0.
	 */
	private int school_id;
	private int school_type; // 1本科 2高职
	private String school_name;
	private String school_motto;
	private String tag_211 = "0"; // "0"表示不是
	private String tag_985 = "0"; // "0"表示不是；高职：0民办1公办
	private String tag_type;
	private String tag_location;
	/**
	 * Like score, this is 0 when the source omits the element or sends non-numeric text.
	 */
	private int ranking;
	private int score; // 录取分
	/**
	 * Kept as the raw text from the XML, not parsed into a number; the same holds for pici.
	 */
	private String rate; // 录取率
	private String pici; // 批次

	public int getSchool_id() {
		return school_id;
	}

	public void setSchool_id(int school_id) {
		this.school_id = school_id;
	}

	public int getSchool_type() {
		return school_type;
	}

	public void setSchool_type(int school_type) {
		this.school_type = school_type;
	}

	public String getSchool_name() {
		return school_name;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public String getSchool_motto() {
		return school_motto;
	}

	public void setSchool_motto(String school_motto) {
		this.school_motto = school_motto;
	}

	public String getTag_211() {
		return tag_211;
	}

	public void setTag_211(String tag_211) {
		this.tag_211 = tag_211;
	}

	public String getTag_985() {
		return tag_985;
	}

	public void setTag_985(String tag_985) {
		this.tag_985 = tag_985;
	}

	public String getTag_type() {
		return tag_type;
	}

	public void setTag_type(String tag_type) {
		this.tag_type = tag_type;
	}

	public String getTag_location() {
		return tag_location;
	}

	public void setTag_location(String tag_location) {
		this.tag_location = tag_location;
	}

	public int getRanking() {
		return ranking;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public String getPici() {
		return pici;
	}

	public void setPici(String pici) {
		this.pici = pici;
	}
}
