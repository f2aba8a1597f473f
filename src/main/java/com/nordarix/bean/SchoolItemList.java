/*
 * Reads one page of SchoolItem rows from XML. parse keeps a current item: a school start tag
 * creates it, recognised child elements fill it, and the school end tag appends it to the list.
 * After the loop, the list size is stored as schoolCount. Parser errors become AppException, and
 * the stream is closed either way.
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
 * 一页学校列表。schoolCount 和 pageSize 都是本页的学校数
 */
public class SchoolItemList extends Entity {

	/**
	 * Set only at the end of parse; an instance built any other way reports 0 whatever its list
	 * holds.
	 */
	private int schoolCount;
	private ArrayList<SchoolItem> list = new ArrayList<SchoolItem>();

	public int getSchoolCount() {
		return schoolCount;
	}

	public int getPageSize() {
		return schoolCount;
	}

	public ArrayList<SchoolItem> getList() {
		return list;
	}

	public static SchoolItemList parse(InputStream inputStream)
			throws IOException, AppException {
		SchoolItemList schoolList = new SchoolItemList();
		// Null outside a school element, so child tags that appear there are ignored.
		SchoolItem school = null;
		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			xmlParser.setInput(inputStream, "UTF-8");
			int evtType = xmlParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				String tag = xmlParser.getName();
				switch (evtType) {
				case XmlPullParser.START_TAG:
					// Every school start tag begins a new item; an earlier one that was not yet
					// closed is dropped.
					if (tag.equalsIgnoreCase("school")) {
						school = new SchoolItem();
					} else if (school != null) {
						if (tag.equalsIgnoreCase("school_id")) {
							school.setSchool_id(StringUtils.toInt(xmlParser.nextText(), 0));
						} else if (tag.equalsIgnoreCase("school_type")) {
							school.setSchool_type(StringUtils.toInt(xmlParser.nextText(), 0));
						} else if (tag.equalsIgnoreCase("school_name")) {
							school.setSchool_name(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("school_motto")) {
							school.setSchool_motto(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("tag_211")) {
							school.setTag_211(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("tag_985")) {
							school.setTag_985(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("tag_type")) {
							school.setTag_type(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("tag_location")) {
							school.setTag_location(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("ranking")) {
							school.setRanking(StringUtils.toInt(xmlParser.nextText(), 0));
						} else if (tag.equalsIgnoreCase("score")) {
							school.setScore(StringUtils.toInt(xmlParser.nextText(), 0));
						} else if (tag.equalsIgnoreCase("rate")) {
							school.setRate(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("pici")) {
							school.setPici(xmlParser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (tag.equalsIgnoreCase("school") && school != null) {
						schoolList.list.add(school);
						// Reset so that elements after this school cannot modify an item already
						// in the list.
						school = null;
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
		// Runs only when parsing finishes without an exception. For example, three school elements
		// give schoolCount 3, and a document with none gives 0.
		schoolList.schoolCount = schoolList.list.size();
		return schoolList;
	}
}
