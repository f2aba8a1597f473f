/*
 * Parses an XML stream of banner entries into a list of HomeBannerData held by this object. Each
 * item start tag opens a new entry, and the field tags inside it fill that entry through its
 * setters. The matching item end tag appends the entry to the list and clears the current one.
 * Field tags seen while no item is open are ignored.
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

public class HomeBannerDataList extends Entity {

	/**
	 * Created empty by parse before any reading, then appended to in document order, so a document
	 * with no items yields an empty list rather than null.
	 */
	private List<HomeBannerData> list;

	public List<HomeBannerData> getList() {
		return list;
	}

	public void setList(List<HomeBannerData> list) {
		this.list = list;
	}

	public static HomeBannerDataList parse(InputStream inputStream)
			throws AppException, IOException {

		HomeBannerDataList new_data_list = new HomeBannerDataList();
		new_data_list.setList(new ArrayList<HomeBannerData>());
		// The entry currently being filled. It is null between items, and that null is what keeps
		// stray field tags from being applied.
		HomeBannerData new_data = null;
		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			xmlParser.setInput(inputStream, "UTF-8");

			int evtType = xmlParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				String tag = xmlParser.getName();
				switch (evtType) {
				case XmlPullParser.START_TAG:
					// A new item start replaces any entry still open; that earlier entry is
					// dropped without being added.
					if (tag.equalsIgnoreCase("item")) {
						new_data = new HomeBannerData();
					} else if (new_data != null) {
						if (tag.equalsIgnoreCase("id")) {
							// Numeric tags go through StringUtils.toInt (toLong for the time, a
							// millisecond timestamp) with 0 as the fallback, unlike the
							// Integer.valueOf calls in the other parsers here.
							new_data.setId(StringUtils.toInt(
									xmlParser.nextText(), 0));
						} else if (tag.equalsIgnoreCase("data_type")) {
							new_data.setData_type(StringUtils.toInt(
									xmlParser.nextText(), 0));
						} else if (tag.equalsIgnoreCase("data_time")) {
							new_data.setData_time(StringUtils.toLong(
									xmlParser.nextText()));
						} else if (tag.equalsIgnoreCase("school_type")) {
							new_data.setSchool_type(StringUtils.toInt(
									xmlParser.nextText(), 0));
						} else if (tag.equalsIgnoreCase("school_id")) {
							new_data.setSchool_id(StringUtils.toInt(
									xmlParser.nextText(), 0));
						} else if (tag.equalsIgnoreCase("school_name")) {
							new_data.setSchool_name(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("media_title")) {
							new_data.setMedia_title(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("media_img")) {
							new_data.setMedia_img(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("media_url")) {
							new_data.setMedia_url(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("media_desc")) {
							new_data.setMedia_desc(xmlParser.nextText());
						} 
					}   
					break;
				case XmlPullParser.END_TAG:
					// The null check means an item end tag with no open entry adds nothing.
					// Resetting to null afterwards makes the next item start fresh.
					if (tag.equalsIgnoreCase("item") && new_data != null) {
						new_data_list.getList().add(new_data);
						new_data = null;
					}
					break;
				}
				evtType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			// The trace is printed before the parser error is rethrown as AppException; the
			// finally block closes the stream either way.
			e.printStackTrace();
			throw AppException.xml(e);
		} finally {
			inputStream.close();
		}
		return new_data_list;
	}

}
