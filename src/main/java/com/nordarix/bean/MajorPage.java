/*
 * Builds one major's detail page from an XML stream. parse walks the pull-parser events, copies
 * the text of five known tags into a new instance and skips every other event. Tag names match
 * case-insensitively, and the stream is closed whether parsing succeeds or fails.
 */
package com.nordarix.bean;

import android.util.Xml;

import com.nordarix.app.AppException;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 专业介绍。没有 major_name 时视为获取失败
 */
public class MajorPage extends Entity {

	private String major_name;
	private String major_intro;
	private String major_course;
	private String major_job;
	private String uuid;

	public String getMajor_name() {
		return major_name;
	}

	public void setMajor_name(String major_name) {
		this.major_name = major_name;
	}

	public String getMajor_intro() {
		return major_intro;
	}

	public void setMajor_intro(String major_intro) {
		this.major_intro = major_intro;
	}

	public String getMajor_course() {
		return major_course;
	}

	public void setMajor_course(String major_course) {
		this.major_course = major_course;
	}

	public String getMajor_job() {
		return major_job;
	}

	public void setMajor_job(String major_job) {
		this.major_job = major_job;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * Tags are matched at any depth. Fields missing from the XML stay null, and if a tag repeats,
	 * its last value wins.
	 */
	public static MajorPage parse(InputStream inputStream) throws IOException,
			AppException {
		MajorPage mp = new MajorPage();
		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			xmlParser.setInput(inputStream, "UTF-8");
			int evtType = xmlParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				String tag = xmlParser.getName();
				if (evtType == XmlPullParser.START_TAG) {
					if (tag.equalsIgnoreCase("major_name")) {
						// nextText reads through the matching end tag, so the next() at the bottom
						// of the loop moves past the whole element.
						mp.setMajor_name(xmlParser.nextText());
					} else if (tag.equalsIgnoreCase("major_intro")) {
						mp.setMajor_intro(xmlParser.nextText());
					} else if (tag.equalsIgnoreCase("major_course")) {
						mp.setMajor_course(xmlParser.nextText());
					} else if (tag.equalsIgnoreCase("major_job")) {
						mp.setMajor_job(xmlParser.nextText());
					} else if (tag.equalsIgnoreCase("uuid")) {
						mp.setUuid(xmlParser.nextText());
					}
				}
				evtType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			// Only parser errors are wrapped. An IOException from reading or closing reaches the
			// caller unchanged.
			throw AppException.xml(e);
		} finally {
			inputStream.close();
		}
		return mp;
	}
}
