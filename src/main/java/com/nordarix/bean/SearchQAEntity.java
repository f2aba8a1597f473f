/*
 * Carries one question found by a question search, with its numeric id and title, and builds a
 * list of them from XML qa elements. It uses the same open, fill and append pull-parser loop as
 * the other beans, and closes the stream when done.
 */
package com.nordarix.bean;

import android.util.Xml;

import com.nordarix.app.AppException;
import com.nordarix.common.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SearchQAEntity extends Entity {

	private int id;
	private String title;

	/**
	 * Overrides Entity's getId to return the id field read from the qa element.
	 */
	@Override
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}


	public static List<SearchQAEntity> parse(InputStream inputStream)
			throws AppException, IOException {
		List<SearchQAEntity> list = new ArrayList<SearchQAEntity>();
		SearchQAEntity qa = null;
		// pull解析器
		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			xmlParser.setInput(inputStream, "UTF-8");
			int evtType = xmlParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				String tag = xmlParser.getName();
				switch (evtType) {
				case XmlPullParser.START_TAG:
					if (tag.equalsIgnoreCase("qa")) {
						qa = new SearchQAEntity();
					} else if (qa != null) {
						if (tag.equalsIgnoreCase("id")) {
							// Uses the one-argument StringUtils.toInt, unlike the other parsers
							// here, which pass 0 as a default.
							qa.setId(StringUtils.toInt(xmlParser.nextText()));
						} else if (tag.equalsIgnoreCase("title")) {
							qa.setTitle(xmlParser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG:
					// As list is never null here, each qa end tag appends the current entry.
					if (tag.equalsIgnoreCase("qa") && list != null) {
						list.add(qa);
						qa = null;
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
