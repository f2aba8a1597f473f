/*
 * Holds one user's account, profile and location data, and builds it from an XML stream. parse
 * walks the pull-parser events once and creates a User when it meets a user element. It then
 * copies the text of each recognised child element into that object through the setters. Numeric
 * text is converted with StringUtils, and the result element fills resultCode, which callers can
 * compare with RESULT_SUCC and RESULT_FAIL. parse closes the stream whether or not parsing
 * succeeds.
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
 * 用户实体类
 *
 */
public class User extends Entity {
	/**
	 * Type codes are ints here, while user_type stores the element's raw text, so comparing the
	 * two needs a conversion.
	 */
	public final static int USER_TYPE_UNIVERSITY = 1; // 大学
	public final static int USER_TYPE_SENIOR = 2; // 中学
	
	/**
	 * Compared with resultCode; a reply without a result element leaves resultCode at its default
	 * 0, which matches neither value.
	 */
	public static final int RESULT_FAIL = -1;
	public static final int RESULT_SUCC = 1;	
	
	// 用户id
	private int id;
	// 用户账号
	private String user_account;
	// 用户密码
	private String user_password;
	// 用户注册时间
	private long user_regist_time;
	/**
	 * Filled from the user_class element, with 2 passed as the fallback argument to
	 * StringUtils.toInt, unlike the 0 used for id and result.
	 */
	private int user_class;
	// 用户昵称
	private String user_name;
	// 用户头像路径
	private String user_face;
	// 用户性别
	private String user_sex;
	// 用户个性签名
	private String user_sign;
	// 用户所属类型 1是大学生，2是中学生
	private String user_type;
	// 用户所属学校名称
	private String user_school;
	/**
	 * Neither parse nor the constructor sets this field, so only setUser_school_id fills it, and
	 * toString leaves it out.
	 */
	private String user_school_id;
	// 用户所属年级
	private String user_grade;
	// 用户所属省份编号
	private int province_id;
	// 用户所属省份名称
	private String province_name;
	// 用户所属城市代码
	private int city_id;
	// 用户所属城市名称
	private String city_name;
	// 用户所属地区
	private int area_id;
	// 用户所属地区名称
	private String area_name;
	/**
	 * Set from the result element of the reply rather than from the user's own data.
	 */
	private int resultCode;
	
	
	public User() {
		super();
	}
	
	/**
	 * Parameter order differs from field order, so positional arguments must follow this list:
	 * user_class comes before user_account, user_name before user_password, and the three ids
	 * before the three names. Every field except user_school_id is assigned.
	 */
	public User(int id, int user_class,String user_account, long user_regist_time,
			String user_name, String user_password, String user_face,
			String user_sex, String user_sign, String user_type,
			String user_school, String user_grade, int province_id,
			int city_id, int area_id, String province_name, String city_name,
			String area_name,int resultCode) {
		super();
		this.id = id;
		this.user_class=user_class;
		this.user_account = user_account;
		this.user_regist_time = user_regist_time;
		this.user_name = user_name;
		this.user_password = user_password;
		this.user_face = user_face;
		this.user_sex = user_sex;
		this.user_sign = user_sign;
		this.user_type = user_type;
		this.user_school = user_school;
		this.user_grade = user_grade;
		this.province_id = province_id;
		this.city_id = city_id;
		this.area_id = area_id;
		this.province_name = province_name;
		this.city_name = city_name;
		this.area_name = area_name;
		this.resultCode=resultCode;
	}

	/**
	 * Overrides the Entity accessor, so code that handles Entity values sees this user's id.
	 */
	@Override
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUser_class() {
		return user_class;
	}

	public void setUser_class(int user_class) {
		this.user_class = user_class;
	}
	public String getUser_account() {
		return user_account;
	}

	public void setUser_account(String user_account) {
		this.user_account = user_account;
	}

	public long getUser_regist_time() {
		return user_regist_time;
	}

	public void setUser_regist_time(long user_regist_time) {
		this.user_regist_time = user_regist_time;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_password() {
		return user_password;
	}

	public void setUser_password(String user_password) {
		this.user_password = user_password;
	}
	public String getUser_sign() {
		return user_sign;
	}

	public void setUser_sign(String user_sign) {
		this.user_sign = user_sign;
	}

	public String getUser_face() {
		return user_face;
	}

	public void setUser_face(String user_face) {
		this.user_face = user_face;
	}

	public String getUser_sex() {
		return user_sex;
	}

	public void setUser_sex(String user_sex) {
		this.user_sex = user_sex;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getUser_school() {
		return user_school;
	}

	public void setUser_school(String user_school) {
		this.user_school = user_school;
	}
	
	

	public String getUser_school_id() {
		return user_school_id;
	}

	public void setUser_school_id(String user_school_id) {
		this.user_school_id = user_school_id;
	}

	public String getUser_grade() {
		return user_grade;
	}

	public void setUser_grade(String user_grade) {
		this.user_grade = user_grade;
	}

	public int getProvince_id() {
		return province_id;
	}

	public void setProvince_id(int province_id) {
		this.province_id = province_id;
	}

	public int getCity_id() {
		return city_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public int getArea_id() {
		return area_id;
	}

	public void setArea_id(int area_id) {
		this.area_id = area_id;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}
	
	public int getResultCode(){
		return resultCode;
	}
	
	public void setResultCode(int resultCode){
		this.resultCode = resultCode;
	}

	/**
	 * Lists the fields in the same order as the constructor parameters.
	 */
	@Override
	public String toString() {
		return "User [id=" + id + ", user_class=" + user_class
				+ ", user_account=" + user_account + ", user_regist_time="
				+ user_regist_time + ", user_name=" + user_name
				+ ", user_password=" + user_password + ", user_face="
				+ user_face + ", user_sex=" + user_sex + ", user_sign="
				+ user_sign + ", user_type=" + user_type + ", user_school="
				+ user_school + ", user_grade=" + user_grade
				+ ", province_id=" + province_id + ", city_id=" + city_id
				+ ", area_id=" + area_id + ", province_name=" + province_name
				+ ", city_name=" + city_name + ", area_name=" + area_name
				+ ", resultCode=" + resultCode + "]";
	}
	
	/**
	 * Returns the User built from the last user element in the stream, or null when no user
	 * element appears. A later user element replaces the earlier object, so fields read before it
	 * are dropped, and elements before the first user element are ignored. Tag names match
	 * case-insensitively. An XmlPullParserException is rethrown through AppException.xml, and an
	 * IOException passes through unchanged.
	 */
	public static User parse(InputStream inStream) throws IOException,
			AppException {
		User user = null;
		// 获得XmlPullParser解析器
		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			xmlParser.setInput(inStream, "UTF-8");
			// 获得解析到的事件类别，这里有开始文档，结束文档，开始标签，结束标签，文本等等事件。
			int evtType = xmlParser.getEventType();
			// 一直循环，直到文档结束
			String tag;
			while (evtType != XmlPullParser.END_DOCUMENT) {
				// getName gives null for text and document events; only the START_TAG branch uses
				// tag, so that null is never dereferenced.
				tag = xmlParser.getName();// 返回当前节点的名称
				switch (evtType) {
				case XmlPullParser.START_DOCUMENT: // 判断当前事件是否为文档开始事件
					break;
				case XmlPullParser.START_TAG: // 判断当前事件是否为标签元素开始事件
					// This is a separate if, not else-if, so the user element itself also enters
					// the block below but matches none of the field names.
					if (tag.equalsIgnoreCase("user")) {
						user = new User();
					}
					if (user != null) {
						if (tag.equalsIgnoreCase("result")) {
							// nextText reads the element's text and leaves the parser on the
							// element's end tag, so the next() at the bottom of the loop moves
							// past that element.
							user.setResultCode(StringUtils.toInt(xmlParser.nextText(),0));
						} else if (tag.equalsIgnoreCase("id")) {
							user.setId(StringUtils.toInt(xmlParser.nextText(),0));
						}else if (tag.equalsIgnoreCase("user_class")) {
							user.setUser_class(StringUtils.toInt(xmlParser.nextText(), 2));
						} else if (tag.equalsIgnoreCase("user_account")) {
							user.setUser_account(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("user_regist_time")) {
							// The registration time goes through the one-argument toLong overload.
							user.setUser_regist_time(StringUtils
									.toLong(xmlParser.nextText()));
						} else if (tag.equalsIgnoreCase("user_name")) {
							user.setUser_name(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("user_password")) {
							user.setUser_password(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("user_face")) {
							user.setUser_face(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("user_sign")) {
							user.setUser_sign(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("user_sex")) {
							user.setUser_sex(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("user_type")) {
							user.setUser_type(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("user_school")) {
							user.setUser_school(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("user_grade")) {
							user.setUser_grade(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("province_id")) {
							// The three location ids use the one-argument toInt, unlike the
							// explicit fallbacks given for result, id and user_class.
							user.setProvince_id(StringUtils.toInt(xmlParser
									.nextText()));
						} else if (tag.equalsIgnoreCase("city_id")) {
							user.setCity_id(StringUtils.toInt(xmlParser
									.nextText()));
						} else if (tag.equalsIgnoreCase("area_id")) {
							user.setArea_id(StringUtils.toInt(xmlParser
									.nextText()));
						} else if (tag.equalsIgnoreCase("province_name")) {
							user.setProvince_name(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("city_name")) {
							user.setCity_name(xmlParser.nextText());
						} else if (tag.equalsIgnoreCase("area_name")) {
							user.setArea_name(xmlParser.nextText());
						}
					}
					break;
				case XmlPullParser.END_TAG: // 判断当前事件是否为标签元素结束事件
					break;
				}
				evtType = xmlParser.next(); // 进入下一个元素并触发相应事件
			}
		} catch (XmlPullParserException e) {
			throw AppException.xml(e);
		} finally {
			// Because parse closes the stream here, callers cannot read from it again after the
			// call.
			inStream.close();
		}
		return user;
	}
}
