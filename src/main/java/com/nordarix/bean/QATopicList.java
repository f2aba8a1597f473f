/*
 * Builds a list of QATopic objects from an XML stream. parse keeps one topic and one image list as
 * the current item: a qa start tag opens them and child element text fills the matching fields.
 * The qa end tag copies the images into the topic and appends it to the list. Parser errors become
 * AppException, and the stream is closed either way.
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
 * 问答列表（也用于“我的消息”）
 */
public class QATopicList extends Entity {

	private ArrayList<QATopic> list = new ArrayList<QATopic>();

	public ArrayList<QATopic> getList() {
		return list;
	}

	/**
	 * 每个 qa 元素一项；其中每个 img 元素是一张图片
	 */
	public static QATopicList parse(InputStream inputStream)
			throws IOException, AppException {
		QATopicList qaList = new QATopicList();
		// This is the item under construction. It is null outside a qa element, so child tags that
		// appear there are ignored.
		QATopic topic = null;
		ArrayList<String> imgs = null;
		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			xmlParser.setInput(inputStream, "UTF-8");
			int evtType = xmlParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				// getName is null for text events, but tag is only used in the start-tag and
				// end-tag cases below.
				String tag = xmlParser.getName();
				switch (evtType) {
				case XmlPullParser.START_TAG:
					if (tag.equalsIgnoreCase("qa")) {
						topic = new QATopic();
						// A fresh image list for each topic keeps one topic's img values out of
						// the next one.
						imgs = new ArrayList<String>();
					} else if (topic != null) {
						if (tag.equalsIgnoreCase("id")) {
							// StringUtils.toInt turns missing or non-numeric text into 0; the
							// other numeric fields follow the same rule.
							topic.id = StringUtils.toInt(xmlParser.nextText(), 0);
						} else if (tag.equalsIgnoreCase("user_id")) {
							topic.setUser_id(StringUtils.toInt(xmlParser.nextText(), 0));
						} else if (tag.equalsIgnoreCase("user_name")) {
							topic.setUser_name(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("user_school")) {
							topic.setUser_school(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("user_face_url")) {
							topic.setUser_face_url(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("content")) {
							topic.setContent(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("time")) {
							topic.setTime(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("num_collect")) {
							topic.setNum_collect(StringUtils.toInt(xmlParser.nextText(), 0));
						} else if (tag.equalsIgnoreCase("num_comment")) {
							topic.setNum_comment(StringUtils.toInt(xmlParser.nextText(), 0));
						} else if (tag.equalsIgnoreCase("img")) {
							imgs.add(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("reply_content")) {
							topic.setReply_content(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("reply_time")) {
							topic.setReply_time(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("reply_user_name")) {
							topic.setReply_user_name(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("reply_user_school")) {
							topic.setReply_user_school(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("reply_user_face")) {
							topic.setReply_user_face(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("reply_source")) {
							topic.setReply_source(xmlParser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (tag.equalsIgnoreCase("qa") && topic != null) {
						// Converts the collected URLs to an array in document order. For example,
						// two img elements give a two-element array and none give an empty array.
						topic.setImgs(imgs.toArray(new String[imgs.size()]));
						qaList.list.add(topic);
						// Cleared so that elements after this qa, and before the next one, are not
						// applied to a topic already in the list.
						topic = null;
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
		return qaList;
	}
}
