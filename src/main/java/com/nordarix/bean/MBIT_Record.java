/*
 * Holds one test result record (id, user id, code and time) and builds it from XML through the
 * static parse method. parse presets id to -1, then reads each start tag named id, user_id, code
 * or time, ignoring case. It trims the element text and stores it, and a later tag overwrites an
 * earlier one. The stream is closed when parse returns or throws.
 */
package com.nordarix.bean;

import android.util.Xml;

import com.nordarix.app.AppException;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

//梅根布瑞职业测试返回的结果类
public class MBIT_Record extends Entity {

	private int id;
	private int user_id;//用户id
	private String code;//主类型
	private String time;//测试时间
	@Override
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUser_id() {
		return user_id;
	}
	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	@Override
	public String toString() {
		return "MBIT_Record [id=" + id + ", user_id=" + user_id + ", code="
				+ code + ", time=" + time + "]";
	}


	public static MBIT_Record parse(InputStream inputStream)
			throws IOException, AppException {


		MBIT_Record mr = new MBIT_Record();
		// A document with no id tag returns a record whose id is -1; a present tag replaces it.
		mr.setId(-1);
		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			xmlParser.setInput(inputStream, "UTF-8"); 

			int evtType = xmlParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				String tag = xmlParser.getName();
				switch (evtType) {
				case XmlPullParser.START_TAG:
					if (tag.equalsIgnoreCase("id")) {
						// Trimming first lets padded text parse: " 42 " becomes 42. Empty or
						// non-numeric text still throws NumberFormatException, which is not
						// wrapped as AppException.
						mr.setId(Integer.valueOf(xmlParser.nextText().trim()));
					}
					else if (tag.equalsIgnoreCase("user_id")) {
						mr.setUser_id(Integer.valueOf(xmlParser.nextText().trim()));
					}
					else if (tag.equalsIgnoreCase("code")) {
						mr.setCode(xmlParser.nextText().trim());
					}
					else if (tag.equalsIgnoreCase("time")) {
						mr.setTime(xmlParser.nextText().trim());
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
		return mr;
	}

}
