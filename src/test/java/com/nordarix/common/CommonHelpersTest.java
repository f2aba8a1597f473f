/*
 * Checks DBManager lookups on the province table and on mbit.db, and checks that CyptoUtils.encode
 * gives the same output for the same input and changes with the key.
 */
package com.nordarix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nordarix.TestSupport;
import com.nordarix.bean.MBIT_Question;
import com.nordarix.bean.MBIT_Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DBManager（从assets建库后的查询）和 CyptoUtils */
@RunWith(RobolectricTestRunner.class)
public class CommonHelpersTest extends TestSupport {

	@Test
	public void lookupsAndCipher() {
		Context context = RuntimeEnvironment.getApplication();
		// With a null name the manager answers province lookups. 北京 maps to 1 and 新疆 to 31, and a
		// name not in the table gives 0.
		DBManager provinces = DBManager.getDBManager(context, null);
		assertEquals(1, provinces.queryProvinceIdByName("北京"));
		assertEquals(31, provinces.queryProvinceIdByName("新疆"));
		assertEquals(0, provinces.queryProvinceIdByName("高校列表"));
		assertEquals(DataUtils.getProvinceIdByName("广西"), provinces.queryProvinceIdByName("广西"));

		DBManager mbit = DBManager.getDBManager(context, "mbit.db");
		// MAXID is used as the id of the last question, and both of its options must carry letters
		// from EISNTFJP.
		MBIT_Question q = mbit.getMBIT_QuestionById(MBIT_Question.MAXID);
		assertTrue(q.getTitle().length() > 0);
		assertTrue("EISNTFJP".contains(q.getItem_a_type()) && "EISNTFJP".contains(q.getItem_b_type()));
		MBIT_Result r = mbit.getMBIT_ResultByCode("INFP");
		assertEquals("INFP", r.getCode());
		assertTrue(r.getTypename().length() > 0 && r.getOccupation().contains("&"));

		String encoded = CyptoUtils.encode("key1", "123456");
		// The same key and text give the same output, another key gives another output, and the
		// output differs from the plain text.
		assertEquals(encoded, CyptoUtils.encode("key1", "123456"));
		assertNotEquals(encoded, CyptoUtils.encode("key2", "123456"));
		assertNotEquals("123456", encoded);
	}
}
