/*
 * Holds one news item's text fields plus the inherited id. NewsList.parse fills it, setting id
 * directly and the other fields through setters.
 */
package com.nordarix.bean;

/**
 * 资讯
 */
public class News extends Entity {

	private String title;
	private String url;
	/**
	 * Stored exactly as received; no host is added here.
	 */
	private String img_url; // 以"/"开头
	private String source;
	private String time;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
