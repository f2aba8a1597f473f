/*
 * Plain holder for one result row, with nine string fields that are set and read unchanged. It
 * does not extend Entity, so it has no id and is not marked Serializable.
 */
package com.nordarix.bean;

/**
 * 性格测试结果（本地 mbit.db 中的一行）。personality 等以“$”分段，occupation 每段为“职业&专业”
 */
public class MBIT_Result {

	private String code;
	private String typename;
	private String description;
	/**
	 * Holds the raw delimited text; splitting on the separator is left to callers, as is the same
	 * for the fields that follow.
	 */
	private String personality;
	private String feild;
	/**
	 * Raw text whose segments each pair an occupation with a major; no splitting happens in this
	 * class.
	 */
	private String occupation;
	private String advantage;
	private String disadvantage;
	private String suggest;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPersonality() {
		return personality;
	}

	public void setPersonality(String personality) {
		this.personality = personality;
	}

	public String getFeild() {
		return feild;
	}

	public void setFeild(String feild) {
		this.feild = feild;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getAdvantage() {
		return advantage;
	}

	public void setAdvantage(String advantage) {
		this.advantage = advantage;
	}

	public String getDisadvantage() {
		return disadvantage;
	}

	public void setDisadvantage(String disadvantage) {
		this.disadvantage = disadvantage;
	}

	public String getSuggest() {
		return suggest;
	}

	public void setSuggest(String suggest) {
		this.suggest = suggest;
	}
}
