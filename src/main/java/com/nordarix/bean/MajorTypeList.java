/*
 * Parses one subject's XML into its major types and their majors. parse keeps two cursors, the
 * current type and the current major. Start tags open them, child tags fill whichever one is open,
 * and end tags append the finished major to its type and the type to the result. The type count is
 * set from the list size after the stream ends.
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

/**
 * 某学科门类下的专业类列表。major_type_mount 为专业类个数
 */
public class MajorTypeList extends Entity {

	private String subject_id;
	private String subject_name;
	private int major_type_mount;
	private List<MajorType> list = new ArrayList<MajorType>();

	public String getSubject_id() {
		return subject_id;
	}

	public void setSubject_id(String subject_id) {
		this.subject_id = subject_id;
	}

	public String getSubject_name() {
		return subject_name;
	}

	public void setSubject_name(String subject_name) {
		this.subject_name = subject_name;
	}

	public int getMajor_type_mount() {
		return major_type_mount;
	}

	public void setMajor_type_mount(int major_type_mount) {
		this.major_type_mount = major_type_mount;
	}

	public List<MajorType> getList() {
		return list;
	}

	public void setList(List<MajorType> list) {
		this.list = list;
	}

	/**
	 * major_type_item 元素为专业类，其中的 major 元素为专业
	 */
	public static MajorTypeList parse(InputStream inputStream)
			throws IOException, AppException {
		MajorTypeList result = new MajorTypeList();
		MajorType majorType = null;
		Major major = null;
		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			xmlParser.setInput(inputStream, "UTF-8");
			int evtType = xmlParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				String tag = xmlParser.getName();
				switch (evtType) {
				case XmlPullParser.START_TAG:
					if (tag.equalsIgnoreCase("major_type_item")) {
						majorType = new MajorType();
					} else if (majorType == null) {
						if (tag.equalsIgnoreCase("subject_id")) {
							result.setSubject_id(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("subject_name")) {
							result.setSubject_name(xmlParser.nextText());
						}
					} else if (tag.equalsIgnoreCase("major")) {
						major = new Major();
					} else if (major != null) {
						if (tag.equalsIgnoreCase("major_id")) {
							major.setMajor_id(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("major_name")) {
							major.setMajor_name(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("major_type")) {
							major.setMajor_type(xmlParser.nextText());
						}
					} else if (tag.equalsIgnoreCase("major_type_name")) {
						majorType.setMajor_type_name(xmlParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (tag.equalsIgnoreCase("major") && major != null) {
						majorType.getList().add(major);
						major = null;
					} else if (tag.equalsIgnoreCase("major_type_item") && majorType != null) {
						result.getList().add(majorType);
						majorType = null;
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
		// The count comes from the parsed list, not from any element in the XML. For example, two
		// major_type_item elements give a count of 2.
		result.setMajor_type_mount(result.getList().size());
		return result;
	}
}
