/*
 * Parses an XML stream of major elements into a list of Major objects, each holding id, name and
 * type as strings. A major start tag opens a new object, and the major_id, major_name and
 * major_type tags inside it fill that object. The major end tag adds the object to the list and
 * clears it. Tags outside an open major are ignored, and a document with no majors yields an empty
 * list.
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

public class Major extends Entity {

	private String major_id; 
	private String major_name;  
	private String major_type;  
	public String getMajor_id() {
		return major_id;
	}
	public void setMajor_id(String major_id) {
		this.major_id = major_id;
	}
	public String getMajor_name() {
		return major_name;
	}
	public void setMajor_name(String major_name) {
		this.major_name = major_name;
	}
	public String getMajor_type() {
		return major_type;
	}
	public void setMajor_type(String major_type) {
		this.major_type = major_type;
	}
	@Override
	public String toString() {
		// major_type is left out of this text.
		return "Major [major_id=" + major_id + ", major_name=" + major_name
				+ "]";
	}
	
	public static List<Major> parse(InputStream inputStream)
			throws AppException, IOException {

		List<Major> list = new ArrayList<Major>();
		Major recordItem = null;
		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			xmlParser.setInput(inputStream, "UTF-8");

			int evtType = xmlParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				String tag = xmlParser.getName();
				switch (evtType) {
				case XmlPullParser.START_TAG:
					if (tag.equalsIgnoreCase("major")) {
						recordItem = new Major();
					} else if (recordItem != null) {
						if (tag.equalsIgnoreCase("major_id")) {
							recordItem.setMajor_id(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("major_name")) {
							recordItem.setMajor_name(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("major_type")) {
							recordItem.setMajor_type(xmlParser.nextText());
						}
					}  
					break;
				case XmlPullParser.END_TAG:
					// Objects enter the list in the order their end tags appear.
					if (tag.equalsIgnoreCase("major")) {
						list.add(recordItem);
						recordItem = null;
					}
					break;
				}
				evtType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			// Prints the trace, then rethrows the parser error as AppException; the finally block
			// closes the stream on every path.
			e.printStackTrace();
			throw AppException.xml(e);
		} finally {
			inputStream.close();
		}
		return list;
	}
}
