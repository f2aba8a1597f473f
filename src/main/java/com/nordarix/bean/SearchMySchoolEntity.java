/*
 * Carries one school found by a my-school search and builds a list of them from XML, where each
 * school element holds school_id and school_name children. parse creates an entity on the school
 * start tag, fills the two fields while it is open, and appends it on the school end tag.
 * school_type is not read from the XML, so it stays 0 unless setSchool_type is called. XML errors
 * become AppException.xml and the stream is closed in finally.
 */
package com.nordarix.bean;

import android.util.Xml;

import com.nordarix.app.AppException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SearchMySchoolEntity extends Entity {

	/**
	 * Values meant for school_type.
	 */
	public static final int TYPE_COLLEGE = 1;
	public static final int TYPE_SENIOR = 2;
	
	/** 学校类型 */
	private int school_type;
	/** 学校ID */
	private String school_id;
	/** 学校名称 */
	private String school_name;

	public int getSchool_type() {
		return school_type;
	}

	public void setSchool_type(int school_type) {
		this.school_type = school_type;
	}

	public String getSchool_id() {
		return school_id;
	}

	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}

	public String getSchool_name() {
		return school_name;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public static List<SearchMySchoolEntity> parse(InputStream inputStream)
			throws AppException, IOException {
		List<SearchMySchoolEntity> list = new ArrayList<SearchMySchoolEntity>();
		SearchMySchoolEntity smse = null;
		// pull解析器
		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			xmlParser.setInput(inputStream, "UTF-8");
			int evtType = xmlParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				String tag = xmlParser.getName();
				switch (evtType) {
				case XmlPullParser.START_TAG:
					if (tag.equalsIgnoreCase("school")) {
						smse = new SearchMySchoolEntity();
					} else if (smse != null) {
						if (tag.equalsIgnoreCase("school_id")) {
							// The id is kept as raw text, not converted to a number.
							smse.setSchool_id(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("school_name")) {
							smse.setSchool_name(xmlParser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// list is assigned before the loop and never reassigned, so this condition
					// turns only on the tag name.
					if (tag.equalsIgnoreCase("school") && list != null) {
						list.add(smse);
						smse = null;
					}
					break;
				}
				evtType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			throw AppException.xml(e);
		} finally {
			inputStream.close();
		}

		return list;
	}

}
