/*
 * Reads an operation result from XML. parse takes errorCode and errorMessage from the matching
 * elements wherever they appear in the document, and OK reports success. Parser errors become
 * AppException, and the stream is closed either way.
 */
package com.nordarix.bean;

import android.util.Xml;

import com.nordarix.app.AppException;
import com.nordarix.common.StringUtils;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 操作结果：errorCode 为 1 表示成功
 */
public class Result extends Entity {

	private int errorCode;
	private String errorMessage;

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public boolean OK() {
		// Only code 1 counts as success. A missing or non-numeric errorCode parses to 0 and so
		// reports failure.
		return errorCode == 1;
	}

	public static Result parse(InputStream inputStream) throws IOException,
			AppException {
		Result result = new Result();
		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			xmlParser.setInput(inputStream, "UTF-8");
			int evtType = xmlParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				String tag = xmlParser.getName();
				if (evtType == XmlPullParser.START_TAG) {
					if (tag.equalsIgnoreCase("errorCode")) {
						// If the element appears more than once, the last value wins.
						result.setErrorCode(StringUtils.toInt(xmlParser.nextText(), 0));
					} else if (tag.equalsIgnoreCase("errorMessage")) {
						result.setErrorMessage(xmlParser.nextText());
					}
				}
				evtType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			throw AppException.xml(e);
		} finally {
			inputStream.close();
		}
		return result;
	}
}
