/*
 * Holds one question-and-answer topic as plain get/set fields, filled from XML by
 * QATopicList.parse. The same object also carries the reply_* fields when a row describes a reply.
 * Those reply fields stay null when the source omits them, except reply_source, which starts as an
 * empty string.
 */
package com.nordarix.bean;

/**
 * 问答话题；作为“我的消息”一行时还带有 reply_* 回复字段
 */
public class QATopic extends Entity {

	private int user_id;
	/**
	 * Starts as an empty string, so a topic read without a user_name element still returns a
	 * non-null name.
	 */
	private String user_name = "";
	private String user_school;
	private String user_face_url;
	private String content;
	private String time;
	private int num_collect;
	private int num_comment;
	/**
	 * After QATopicList.parse this holds the collected img values in document order, and is an
	 * empty array rather than null when the topic had none.
	 */
	private String[] imgs;
	private String reply_content;
	private String reply_time;
	private String reply_user_name;
	private String reply_user_school;
	private String reply_user_face;
	/**
	 * Defaults to an empty string, unlike the other reply fields, which stay null when absent.
	 */
	private String reply_source = "";

	/**
	 * Writes the id field inherited from Entity; QATopicList.parse assigns that same field
	 * directly instead of calling this.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_school() {
		return user_school;
	}

	public void setUser_school(String user_school) {
		this.user_school = user_school;
	}

	public String getUser_face_url() {
		return user_face_url;
	}

	public void setUser_face_url(String user_face_url) {
		this.user_face_url = user_face_url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getNum_collect() {
		return num_collect;
	}

	public void setNum_collect(int num_collect) {
		this.num_collect = num_collect;
	}

	public int getNum_comment() {
		return num_comment;
	}

	public void setNum_comment(int num_comment) {
		this.num_comment = num_comment;
	}

	public String[] getImgs() {
		return imgs;
	}

	public void setImgs(String[] imgs) {
		this.imgs = imgs;
	}

	public String getReply_content() {
		return reply_content;
	}

	public void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}

	public String getReply_time() {
		return reply_time;
	}

	public void setReply_time(String reply_time) {
		this.reply_time = reply_time;
	}

	public String getReply_user_name() {
		return reply_user_name;
	}

	public void setReply_user_name(String reply_user_name) {
		this.reply_user_name = reply_user_name;
	}

	public String getReply_user_school() {
		return reply_user_school;
	}

	public void setReply_user_school(String reply_user_school) {
		this.reply_user_school = reply_user_school;
	}

	public String getReply_user_face() {
		return reply_user_face;
	}

	public void setReply_user_face(String reply_user_face) {
		this.reply_user_face = reply_user_face;
	}

	public String getReply_source() {
		return reply_source;
	}

	public void setReply_source(String reply_source) {
		this.reply_source = reply_source;
	}
}
