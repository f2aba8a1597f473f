/*
 * Holds the three string fields of a collection request: the kind of content, the content item and
 * the user. Values are stored as given, with no checks.
 */
package com.nordarix.bean;

/**
 * 收藏请求。type：1院校 2问答 3资讯 4百科
 */
public class Collection {

	private String type;
	private String content_id;
	private String user_id;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent_id() {
		return content_id;
	}

	public void setContent_id(String content_id) {
		this.content_id = content_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
}
