/*
 * Holds one year's admission score lines for a province and batch, with separate wen and li
 * figures for highest score, enter line and batch line, and builds a list of them from an XML
 * stream. parse walks the pull parser's events in order: a score start tag opens a new record,
 * child start tags fill its fields only while a record is open, and the score end tag appends the
 * record and clears it. Any XML parse error is rethrown as AppException.xml, and the input stream
 * is closed in a finally block whether parsing succeeds or not.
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

public class Score extends Entity {

	private int province_id; // 省(直辖市代码)
	private int score_year; // 年份
	private String enter_batch; // 录取批次
	private float wen_max_score;// 文类最高分
	private float wen_enter_score;// 文类提档线
	private float wen_batch_score;// 文类批次线
	private float li_max_score;// 理类最高分
	private float li_enter_score;// 理类提档线
	private float li_batch_score;// 理类批次线
	public int getProvince_id() {
		return province_id;
	}
	public void setProvince_id(int province_id) {
		this.province_id = province_id;
	}
	public int getScore_year() {
		return score_year;
	}
	public void setScore_year(int score_year) {
		this.score_year = score_year;
	}
	public String getEnter_batch() {
		return enter_batch;
	}
	public void setEnter_batch(String enter_batch) {
		this.enter_batch = enter_batch;
	}
	public float getWen_max_score() {
		return wen_max_score;
	}
	public void setWen_max_score(float wen_max_score) {
		this.wen_max_score = wen_max_score;
	}
	public float getWen_enter_score() {
		return wen_enter_score;
	}
	public void setWen_enter_score(float wen_enter_score) {
		this.wen_enter_score = wen_enter_score;
	}
	public float getWen_batch_score() {
		return wen_batch_score;
	}
	public void setWen_batch_score(float wen_batch_score) {
		this.wen_batch_score = wen_batch_score;
	}
	public float getLi_max_score() {
		return li_max_score;
	}
	public void setLi_max_score(float li_max_score) {
		this.li_max_score = li_max_score;
	}
	public float getLi_enter_score() {
		return li_enter_score;
	}
	public void setLi_enter_score(float li_enter_score) {
		this.li_enter_score = li_enter_score;
	}
	public float getLi_batch_score() {
		return li_batch_score;
	}
	public void setLi_batch_score(float li_batch_score) {
		this.li_batch_score = li_batch_score;
	}
	
	/**
	 * Returns an empty list, not null, when the stream holds no score elements; tags it does not
	 * recognise are skipped, and their text is stepped over by next() as TEXT events.
	 */
	public static ArrayList<Score> parse(InputStream inputStream)
			throws AppException, IOException {
		ArrayList<Score> list = new ArrayList<Score>();
		Score score = null;
		// pull解析器
		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			xmlParser.setInput(inputStream, "UTF-8");
			int evtType = xmlParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				// getName() gives null on TEXT and document events, but tag is only dereferenced
				// in the START_TAG and END_TAG cases, where it is set.
				String tag = xmlParser.getName();
				switch (evtType) {
				case XmlPullParser.START_TAG:
					if (tag.equalsIgnoreCase("score")) {
						// If a second score start tag arrives before the first is closed, the
						// unfinished record is replaced and lost.
						score = new Score();
					} else if (score != null) {
						if (tag.equalsIgnoreCase("province_id")) {
							// nextText() consumes the element's text and leaves the parser on its
							// end tag, so the next() at the bottom of the loop moves past it; the
							// second argument 0 is the default handed to StringUtils, and for
							// example <score_year>2013</score_year> sets 2013.
							score.setProvince_id(StringUtils.toInt(xmlParser.nextText(),0));
						} else if (tag.equalsIgnoreCase("score_year")) {
							score.setScore_year(StringUtils.toInt(xmlParser.nextText(),0));
						} else if (tag.equalsIgnoreCase("enter_batch")) {
							// The batch is kept as raw text, not converted.
							score.setEnter_batch(xmlParser.nextText());
						}  else if (tag.equalsIgnoreCase("wen_max_score")) {
							score.setWen_max_score(StringUtils.toFloat(xmlParser.nextText(),0));
						}  else if (tag.equalsIgnoreCase("wen_enter_score")) {
							score.setWen_enter_score(StringUtils.toFloat(xmlParser.nextText(),0));
						}  else if (tag.equalsIgnoreCase("wen_batch_score")) {
							score.setWen_batch_score(StringUtils.toFloat(xmlParser.nextText(),0));
						}  else if (tag.equalsIgnoreCase("li_max_score")) {
							score.setLi_max_score(StringUtils.toFloat(xmlParser.nextText(),0));
						} else if (tag.equalsIgnoreCase("li_enter_score")) {
							score.setLi_enter_score(StringUtils.toFloat(xmlParser.nextText(),0));
						} else if (tag.equalsIgnoreCase("li_batch_score")) {
							score.setLi_batch_score(StringUtils.toFloat(xmlParser.nextText(),0));
						} 
					}
					break;
				case XmlPullParser.END_TAG:
					// Clearing score means child tags that appear between records are ignored
					// rather than written into a record already in the list.
					if (tag.equalsIgnoreCase("score") && score != null) {
						list.add(score);
						score = null;
					}
					break;
				}
				evtType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			// Only XML errors are wrapped; an IOException from reading or closing the stream
			// reaches the caller unchanged.
			throw AppException.xml(e);
		} finally {
			// Runs on success and failure alike, so the caller's stream is closed after one parse
			// and cannot be read again.
			inputStream.close();
		}

		return list;
	}
	@Override
	public String toString() {
		return "Score [province_id=" + province_id + ", score_year="
				+ score_year + ", enter_batch=" + enter_batch
				+ ", wen_max_score=" + wen_max_score + ", wen_enter_score="
				+ wen_enter_score + ", wen_batch_score=" + wen_batch_score
				+ ", li_max_score=" + li_max_score + ", li_enter_score="
				+ li_enter_score + ", li_batch_score=" + li_batch_score + "]";
	}
}
