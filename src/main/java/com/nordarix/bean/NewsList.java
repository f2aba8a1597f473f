/*
 * Parses a news list from XML. Each news element opens a new News, child tags inside it fill its
 * fields, and its end tag appends it to the list. Tags outside a news element are ignored, and the
 * stream is closed whether or not parsing succeeds.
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
 * 资讯列表
 */
public class NewsList extends Entity {

	private ArrayList<News> list = new ArrayList<News>();

	public ArrayList<News> getList() {
		return list;
	}

	public static NewsList parse(InputStream inputStream) throws IOException,
			AppException {
		NewsList newsList = new NewsList();
		News news = null;
		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			xmlParser.setInput(inputStream, "UTF-8");
			int evtType = xmlParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				String tag = xmlParser.getName();
				switch (evtType) {
				case XmlPullParser.START_TAG:
					if (tag.equalsIgnoreCase("news")) {
						news = new News();
					} else if (news != null) {
						if (tag.equalsIgnoreCase("id")) {
							// News has no id setter, so the protected field is written directly.
							// The second argument to StringUtils.toInt is the fallback value.
							news.id = StringUtils.toInt(xmlParser.nextText(), 0);
						} else if (tag.equalsIgnoreCase("title")) {
							news.setTitle(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("url")) {
							news.setUrl(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("img_url")) {
							news.setImg_url(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("source")) {
							news.setSource(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("time")) {
							news.setTime(xmlParser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					if (tag.equalsIgnoreCase("news") && news != null) {
						// Entries are appended in document order. A news element with no end tag
						// before the stream ends is never added.
						newsList.list.add(news);
						news = null;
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
		return newsList;
	}
}
