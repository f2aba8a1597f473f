/*
 * Holds one wiki item (id, title, content and image URL) and parses a stream of news elements into
 * a list of them. parse creates a Wiki at each news start tag. It fills that Wiki from the id,
 * title, content and img_url children and appends it to the list at the matching news end tag.
 */
package com.nordarix.bean;

import android.util.Xml;

import com.nordarix.app.AppException;
import com.nordarix.common.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Wiki实体类
 * 
 */
public class Wiki extends Entity {
	public static final int MUTUAL_TYPE_CLICK = 1;// 点击
	public static final int MUTUAL_TYPE_SHARE = 2;// 分享
	public static final int MUTUAL_TYPE_COLLECT = 3;// 收藏

	private int id; // wiki的id
	private String title; // wiki标题
	private String content; // wiki内容
	private String img_url;// wiki相关图片

	@Override
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	/**
	 * Returns an empty list, not null, when no news element is present. Elements outside a news
	 * element are skipped because wiki is null there. The news start tag is tested with else-if,
	 * so it only opens a new item. Parse errors are printed, then rethrown through
	 * AppException.xml, and the stream is closed in every case.
	 */
	public static ArrayList<Wiki> parse(InputStream inStream)
			throws AppException, IOException {
		ArrayList<Wiki> wikis = new ArrayList<Wiki>();
		Wiki wiki = null;
		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			xmlParser.setInput(inStream, "UTF-8");
			int evtType = xmlParser.getEventType();

			// 一直循环，直到文档结束
			String tag;
			while (evtType != XmlPullParser.END_DOCUMENT) {
				tag = xmlParser.getName();
				switch (evtType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (tag.equalsIgnoreCase("news")) {
						wiki = new Wiki();
					} else if (wiki != null) {
						if (tag.equalsIgnoreCase("id")) {
							// 0 is passed as the fallback argument to StringUtils.toInt.
							wiki.setId(StringUtils.toInt(xmlParser.nextText(), 0));
						} else if (tag.equalsIgnoreCase("title")) {
							wiki.setTitle((xmlParser.nextText()));
						} else if (tag.equalsIgnoreCase("content")) {
							wiki.setContent((xmlParser.nextText()));
						} else if (tag.equalsIgnoreCase("img_url")) {
							wiki.setImg_url((xmlParser.nextText()));
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (tag.equalsIgnoreCase("news")) {
						wikis.add(wiki);
						// Clearing wiki stops child tags that follow this item from writing into
						// it.
						wiki = null;
						break;
					}
					break;
				}
				evtType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			throw AppException.xml(e);
		} finally {
			inStream.close();
		}
		return wikis;

	}
}
