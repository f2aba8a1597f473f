/*
 * Turns an XML stream into a PhotoAlbum holding photo URL strings. parse walks the pull-parser
 * events and appends the text of every element named url, in any letter case, in document order.
 * It turns parser errors into AppException and closes the stream whether parsing succeeds or
 * fails.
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
 * 院校相册：每个 url 为接在 college_photo 地址后的相对路径
 */
public class PhotoAlbum extends Entity {

	private List<String> urls = new ArrayList<String>();

	public List<String> getUrls() {
		return urls;
	}

	public static PhotoAlbum parse(InputStream inputStream) throws IOException,
			AppException {
		PhotoAlbum pa = new PhotoAlbum();
		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			xmlParser.setInput(inputStream, "UTF-8");
			int evtType = xmlParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				if (evtType == XmlPullParser.START_TAG
						&& xmlParser.getName().equalsIgnoreCase("url")) {
					// nextText leaves the parser on the url end tag, so the next() call below
					// carries on after this element.
					pa.urls.add(xmlParser.nextText());
				}
				evtType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			throw AppException.xml(e);
		} finally {
			inputStream.close();
		}
		return pa;
	}
}
