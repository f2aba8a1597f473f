/*
 * Parses hand-written XML replies with the static parse methods of NewsList, QATopicList,
 * SchoolItemList, MajorTypeList and Score, then checks the beans they return.
 */
package com.nordarix.bean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.nordarix.app.AppException;

/**
 * The list parsers keep document order, give an empty list for a reply without items, and turn a
 * malformed reply into AppException.
 */
@RunWith(RobolectricTestRunner.class)
public class BeanParseTest {

	private static InputStream xml(String s) throws Exception {
		// Encodes the reply as UTF-8 bytes, matching the Chinese titles compared below.
		return new ByteArrayInputStream(s.getBytes("UTF-8"));
	}

	@Test
	public void listParsersKeepOrderAndEmptyAndRejectBadXml() throws Exception {
		// The ids 3, 1, 2 are out of numeric order, so the assertions show the list follows the
		// document and is not sorted by id.
		NewsList news = NewsList.parse(xml("<news_list><news><id>3</id><title>甲</title></news>"
				+ "<news><id>1</id><title>乙</title></news><news><id>2</id><title>丙</title></news></news_list>"));
		assertEquals(3, news.getList().size());
		assertEquals(3, news.getList().get(0).getId());
		assertEquals("乙", news.getList().get(1).getTitle());
		assertEquals(2, news.getList().get(2).getId());

		QATopicList qa = QATopicList.parse(xml("<qas><qa><id>5</id><imgs><img>a.jpg</img><img>b.jpg</img></imgs>"
				+ "</qa><qa><id>4</id></qa></qas>"));
		assertArrayEquals(new String[] { "a.jpg", "b.jpg" }, qa.getList().get(0).getImgs());
		assertEquals(0, qa.getList().get(1).getImgs().length);
		assertEquals("", qa.getList().get(1).getReply_source());

		SchoolItemList schools = SchoolItemList.parse(xml("<schools><school><school_id>42</school_id></school>"
				+ "<school><school_id>7</school_id><tag_211>1</tag_211></school></schools>"));
		assertEquals(2, schools.getSchoolCount());
		assertEquals(7, schools.getList().get(1).getSchool_id());
		assertEquals("0", schools.getList().get(0).getTag_985());

		assertEquals(0, SchoolItemList.parse(xml("<schools/>")).getSchoolCount());
		assertEquals(0, NewsList.parse(xml("<news_list/>")).getList().size());
		assertEquals(0, QATopicList.parse(xml("<qas></qas>")).getList().size());
		assertEquals(0, MajorTypeList.parse(xml("<major_types/>")).getList().size());

		java.util.List<Score> scores = Score.parse(xml("<scores><score><score_year>2015</score_year>"
				+ "<wen_max_score></wen_max_score><li_max_score>600.5</li_max_score></score></scores>"));
		assertEquals(1, scores.size()); // 缺一项分数的行记为 0，照常列出
		assertEquals(0f, scores.get(0).getWen_max_score(), 0f);
		assertEquals(600.5f, scores.get(0).getLi_max_score(), 0f);

		try {
			// The id tag inside news is never closed, so the XML is ill-formed. The parser must
			// report that as AppException, which the empty catch accepts.
			NewsList.parse(xml("<news_list><news><id>1</news>"));
			fail("malformed reply must throw AppException");
		} catch (AppException e) {
		}
	}
}
