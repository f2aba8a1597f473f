/*
 * Holds a declared subject count and the subjects read from XML, with subject_mount, a
 * subject_items container and subject_item entries carrying subject_id and subject_name. The list
 * is only created when the subject_items start tag is seen, and each subject_item end tag adds to
 * it. The container must therefore open before any item closes; otherwise getList() is null and
 * add throws NullPointerException.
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

public class SubjectList extends Entity {

	/**
	 * Read from subject_mount as given; it is not compared with the number of parsed items.
	 */
	private int subject_mount;
	/**
	 * Stays null when the XML has no subject_items element, and parse returns it that way.
	 */
	private ArrayList<Subject> list;
	

	public int getSubject_mount() {
		return subject_mount;
	}

	public void setSubject_mount(int subject_mount) {
		this.subject_mount = subject_mount;
	}

	public ArrayList<Subject> getList() {
		return list;
	}

	public void setList(ArrayList<Subject> list) {
		this.list = list;
	}

	public static SubjectList parse(InputStream inputStream)
			throws AppException, IOException {
		SubjectList result = new SubjectList();
		Subject subject = null;
		// pull解析器
		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			xmlParser.setInput(inputStream, "UTF-8");
			int evtType = xmlParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				String tag = xmlParser.getName();
				switch (evtType) {
				case XmlPullParser.START_TAG:
					if (tag.equalsIgnoreCase("subject_mount")) {
						result.setSubject_mount(StringUtils.toInt(
								xmlParser.nextText(), 0));
					} else if (tag.equalsIgnoreCase("subject_items")) {
						// A second subject_items start replaces the list, dropping items already
						// collected.
						result.setList(new ArrayList<Subject>());
					} else if (tag.equalsIgnoreCase("subject_item")) {
						subject = new Subject();
					} else if (subject != null) {
						if (tag.equalsIgnoreCase("subject_id")) {
							subject.setSubject_id(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("subject_name")) {
							subject.setSubject_name(xmlParser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (tag.equalsIgnoreCase("subject_item") && subject != null) {
						result.getList().add(subject);
						// Reset so that id or name tags outside an item are ignored.
						subject = null;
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
		return result;
	}

}
