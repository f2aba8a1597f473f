/*
 * Reads three counters from an XML stream into string fields. parse looks at every start tag and
 * stores the text of count_message, count_qa and count_collection as it is, with no number
 * conversion.
 */
package com.nordarix.bean;

import android.util.Xml;

import com.nordarix.app.AppException;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 我的消息、提问、收藏的个数
 */
public class Message extends Entity {

	private String count_message;
	private String count_qa;
	private String count_collection;

	public String getCount_message() {
		return count_message;
	}

	public void setCount_message(String count_message) {
		this.count_message = count_message;
	}

	public String getCount_qa() {
		return count_qa;
	}

	public void setCount_qa(String count_qa) {
		this.count_qa = count_qa;
	}

	public String getCount_collection() {
		return count_collection;
	}

	public void setCount_collection(String count_collection) {
		this.count_collection = count_collection;
	}

	/**
	 * Tags may appear at any depth and in any order, and names match case-insensitively. A missing
	 * tag leaves its field null, and a repeated tag keeps its last value. The stream is closed in
	 * finally, so callers cannot read from it afterwards.
	 */
	public static Message parse(InputStream inputStream) throws IOException,
			AppException {
		Message message = new Message();
		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			xmlParser.setInput(inputStream, "UTF-8");
			int evtType = xmlParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				String tag = xmlParser.getName();
				if (evtType == XmlPullParser.START_TAG) {
					if (tag.equalsIgnoreCase("count_message")) {
						message.setCount_message(xmlParser.nextText());
					} else if (tag.equalsIgnoreCase("count_qa")) {
						message.setCount_qa(xmlParser.nextText());
					} else if (tag.equalsIgnoreCase("count_collection")) {
						message.setCount_collection(xmlParser.nextText());
					}
				}
				evtType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			// Only XML errors become AppException; an IOException passes straight to the caller.
			throw AppException.xml(e);
		} finally {
			inputStream.close();
		}
		return message;
	}
}
