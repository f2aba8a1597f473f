/*
 * Models one reply to a question and reads a list of them from XML. parse tracks a current Reply:
 * a reply start tag creates it, and matching child elements fill its fields by name in any letter
 * case. The reply end tag appends it to the result. Unlike the other parsers here, it returns a
 * bare List rather than a wrapper entity. Parser errors become AppException, and the stream is
 * closed either way.
 */
package com.nordarix.bean;

import android.util.Xml;

import com.nordarix.app.AppException;
import com.nordarix.common.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 问答的一条回复。reply_id 不为 0 时是对 to_user_name 的回复
 */
public class Reply extends Entity {

	/**
	 * Parsed with StringUtils.toInt, so a missing or non-numeric reply_id leaves 0.
	 */
	private int reply_id;
	private String to_user_name;
	/**
	 * The empty-string default means an absent user_name is never returned as null.
	 */
	private String user_name = "";
	private String user_school;
	private String user_face_url;
	private String reply_time;
	private String reply_body = ""; // 换行为<br>
	/**
	 * Kept as text, not a number, and stays "0" when the XML has no like_num element.
	 */
	private String like_num = "0";

	public int getReply_id() {
		return reply_id;
	}

	public void setReply_id(int reply_id) {
		this.reply_id = reply_id;
	}

	public String getTo_user_name() {
		return to_user_name;
	}

	public void setTo_user_name(String to_user_name) {
		this.to_user_name = to_user_name;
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

	public String getReply_time() {
		return reply_time;
	}

	public void setReply_time(String reply_time) {
		this.reply_time = reply_time;
	}

	public String getReply_body() {
		return reply_body;
	}

	public void setReply_body(String reply_body) {
		this.reply_body = reply_body;
	}

	public String getLike_num() {
		return like_num;
	}

	public void setLike_num(String like_num) {
		this.like_num = like_num;
	}

	public static List<Reply> parse(InputStream inputStream)
			throws IOException, AppException {
		List<Reply> list = new ArrayList<Reply>();
		// Null between reply elements, so child tags outside a reply are skipped.
		Reply reply = null;
		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			xmlParser.setInput(inputStream, "UTF-8");
			int evtType = xmlParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				String tag = xmlParser.getName();
				switch (evtType) {
				case XmlPullParser.START_TAG:
					// Each reply start tag begins a new object; a reply that was opened but not
					// yet closed is discarded.
					if (tag.equalsIgnoreCase("reply")) {
						reply = new Reply();
					} else if (reply != null) {
						if (tag.equalsIgnoreCase("id")) {
							reply.id = StringUtils.toInt(xmlParser.nextText(), 0);
						} else if (tag.equalsIgnoreCase("reply_id")) {
							reply.setReply_id(StringUtils.toInt(xmlParser.nextText(), 0));
						} else if (tag.equalsIgnoreCase("to_user_name")) {
							reply.setTo_user_name(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("user_name")) {
							reply.setUser_name(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("user_school")) {
							reply.setUser_school(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("user_face_url")) {
							reply.setUser_face_url(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("reply_time")) {
							reply.setReply_time(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("reply_body")) {
							reply.setReply_body(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("like_num")) {
							reply.setLike_num(xmlParser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (tag.equalsIgnoreCase("reply") && reply != null) {
						list.add(reply);
						// Reset after adding, so later stray elements cannot change a reply that
						// is already in the list.
						reply = null;
					}
					break;
				}
				evtType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			throw AppException.xml(e);
		} finally {
			inputStream.close();
		}
		return list;
	}
}
