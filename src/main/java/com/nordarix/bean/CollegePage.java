/*
 * Holds the profile of one school, mostly as strings, and builds one from an XML stream through
 * the static parse method. parse walks the pull-parser events in order. For each start tag whose
 * name matches a known field name, ignoring case, it reads that element's text with nextText and
 * hands it to the matching setter. Matching ignores nesting, so a matching tag anywhere in the
 * document fills the field, and a repeated tag overwrites the earlier value. Fields whose tag
 * never appears keep their defaults: 0 for the ints and null for the strings.
 */
package com.nordarix.bean;

import android.util.Xml;

import com.nordarix.app.AppException;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CollegePage extends Entity {
	private int id;//学校id
	private int province_id;//省份id
	private String province_name;//省份名称
	private int city_id;//城市id
	private String school_name;//学校名称
	private String school_address;//学校地址

	private String school_motto;//学校校训
	private String school_type;//学校性质（综合类、理工类、艺术类、师范类、语言类、军事类、政法类、体育类、农业类、财经类、医药类、民族类、林业类、其他类）

	/**
	 * Stored as given: parse converts the tag text with Integer.valueOf and checks no range, so
	 * any integer, not only 0 or 1, can end up in is_985 and is_211.
	 */
	private int is_985;//是否是985 0：否，1：是
	private int is_211;//是否是211 0：否，1：是

	/**
	 * All intro_ fields stay strings, so any units or formatting in the source text are kept as
	 * sent; nothing here converts them to numbers.
	 */
	private String intro_main;//学校简介
	private String intro_tuition;///学校学费 元/年
	private String intro_graduate;//学校毕业率
	private String intro_employ;//学校就业率
	private String intro_wages;//学校毕业生平均薪资 元/月
	private String intro_students_num;//在校生人数
	private String intro_area;//学校占地面积
	private String intro_build_time;///学校建校时间
	private String intro_libary;//学校图书馆藏书量
	private String intro_sex_radio;//男女比例
	private String intro_lab_num;//实验室数目
	private String intro_leibie;// Major_XXX--->专业类别简介
	/**
	 * Filled from the uuid tag as text and kept apart from the int id; parse sets the two
	 * independently, from different tags.
	 */
	private String uuid;//高校id


	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getProvince_id() {
		return province_id;
	}

	public void setProvince_id(int province_id) {
		this.province_id = province_id;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public int getCity_id() {
		return city_id;
	}

	public void setCity_id(int city_id) {
		this.city_id = city_id;
	}

	public String getSchool_name() {
		return school_name;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public String getSchool_address() {
		return school_address;
	}

	public void setSchool_address(String school_address) {
		this.school_address = school_address;
	}

	public String getSchool_motto() {
		return school_motto;
	}

	public void setSchool_motto(String school_motto) {
		this.school_motto = school_motto;
	}

	public String getSchool_type() {
		return school_type;
	}

	public void setSchool_type(String school_type) {
		this.school_type = school_type;
	}

	public int getIs_985() {
		return is_985;
	}

	public void setIs_985(int is_985) {
		this.is_985 = is_985;
	}

	public int getIs_211() {
		return is_211;
	}

	public void setIs_211(int is_211) {
		this.is_211 = is_211;
	}

	public String getIntro_main() {
		return intro_main;
	}

	public void setIntro_main(String intro_main) {
		this.intro_main = intro_main;
	}

	public String getIntro_tuition() {
		return intro_tuition;
	}

	public void setIntro_tuition(String intro_tuition) {
		this.intro_tuition = intro_tuition;
	}

	public String getIntro_graduate() {
		return intro_graduate;
	}

	public void setIntro_graduate(String intro_graduate) {
		this.intro_graduate = intro_graduate;
	}

	public String getIntro_employ() {
		return intro_employ;
	}

	public void setIntro_employ(String intro_employ) {
		this.intro_employ = intro_employ;
	}

	public String getIntro_wages() {
		return intro_wages;
	}

	public void setIntro_wages(String intro_wages) {
		this.intro_wages = intro_wages;
	}

	public String getIntro_students_num() {
		return intro_students_num;
	}

	public void setIntro_students_num(String intro_students_num) {
		this.intro_students_num = intro_students_num;
	}

	public String getIntro_area() {
		return intro_area;
	}

	public void setIntro_area(String intro_area) {
		this.intro_area = intro_area;
	}

	public String getIntro_build_time() {
		return intro_build_time;
	}

	public void setIntro_build_time(String intro_build_time) {
		this.intro_build_time = intro_build_time;
	}

	public String getIntro_libary() {
		return intro_libary;
	}

	public void setIntro_libary(String intro_libary) {
		this.intro_libary = intro_libary;
	}

	public String getIntro_sex_radio() {
		return intro_sex_radio;
	}

	public void setIntro_sex_radio(String intro_sex_radio) {
		this.intro_sex_radio = intro_sex_radio;
	}

	public String getIntro_lab_num() {
		return intro_lab_num;
	}

	public void setIntro_lab_num(String intro_lab_num) {
		this.intro_lab_num = intro_lab_num;
	}

	public String getIntro_leibie() {
		return intro_leibie;
	}

	public void setIntro_leibie(String intro_leibie) {
		this.intro_leibie = intro_leibie;
	}


	/**
	 * Reads the whole stream into a single CollegePage. A document with none of the known tags
	 * still returns an object holding only defaults, not null.
	 */
	public static CollegePage parse(InputStream inputStream) throws IOException, AppException {

		CollegePage cp = new CollegePage();

		XmlPullParser xmlParser = Xml.newPullParser();
		try {
			xmlParser.setInput(inputStream, "UTF-8");

			int evtType = xmlParser.getEventType();
			while (evtType != XmlPullParser.END_DOCUMENT) {
				// getName is null for text and document events, but tag is only compared inside
				// the START_TAG branch, where it always has a name.
				String tag = xmlParser.getName();
				switch (evtType) {
				case XmlPullParser.START_TAG:
					// Names compare ignoring case, so an <ID> or <Id> element also fills id.
					if (tag.equalsIgnoreCase("id")) {
						// Integer.valueOf does not trim, so text such as " 12" or an empty element
						// throws NumberFormatException. That is not an XmlPullParserException, so
						// it leaves parse unwrapped, although the finally block still closes the
						// stream.
						cp.setId(Integer.valueOf(xmlParser.nextText()));
					}
					else if (tag.equalsIgnoreCase("province_id")) {
						cp.setProvince_id(Integer.valueOf(xmlParser.nextText()));
					}

					else if (tag.equalsIgnoreCase("province_name")) {
						// nextText leaves the parser on this element's end tag, so the next() at
						// the bottom of the loop moves past it. An element that holds child
						// elements makes nextText throw XmlPullParserException.
						cp.setProvince_name(xmlParser.nextText());
					}
					
					else if (tag.equalsIgnoreCase("city_id")) {
						cp.setCity_id(Integer.valueOf(xmlParser.nextText()));
					}
					
					else if (tag.equalsIgnoreCase("school_name")) {
						cp.setSchool_name(xmlParser.nextText());
					}

					else if (tag.equalsIgnoreCase("school_address")) {
						cp.setSchool_address(xmlParser.nextText());
					}
					
					else if (tag.equalsIgnoreCase("school_motto")) {
						cp.setSchool_motto(xmlParser.nextText());
					}
					
					else if (tag.equalsIgnoreCase("school_type")) {
						cp.setSchool_type(xmlParser.nextText());
					}
					
					else if (tag.equalsIgnoreCase("is_985")) {
						cp.setIs_985(Integer.valueOf(xmlParser.nextText()));
					}
					
					else if (tag.equalsIgnoreCase("is_211")) {
						cp.setIs_211(Integer.valueOf(xmlParser.nextText()));	
					}
					
					else if (tag.equalsIgnoreCase("intro_main")) {
						cp.setIntro_main(xmlParser.nextText());
					}
					
					else if (tag.equalsIgnoreCase("intro_tuition")) {
						cp.setIntro_tuition(xmlParser.nextText());
					}   
					
					else if (tag.equalsIgnoreCase("intro_graduate")) {
						cp.setIntro_graduate(xmlParser.nextText()); 
					}   
					
					else if (tag.equalsIgnoreCase("intro_employ")) {
						cp.setIntro_employ(xmlParser.nextText()); 
					}   
					
					else if (tag.equalsIgnoreCase("intro_wages")) {
						cp.setIntro_wages(xmlParser.nextText());
					} 
					
					else if (tag.equalsIgnoreCase("intro_students_num")) {
						cp.setIntro_students_num(xmlParser.nextText());
					} 
					
					else if (tag.equalsIgnoreCase("intro_area")) {
						cp.setIntro_area(xmlParser.nextText());
					} 
					
					else if (tag.equalsIgnoreCase("intro_build_time")) {
						cp.setIntro_build_time(xmlParser.nextText());
					} 
					
					else if (tag.equalsIgnoreCase("intro_libary")) {
						cp.setIntro_libary(xmlParser.nextText());
					}
					
					else if (tag.equalsIgnoreCase("intro_sex_radio")) {
						cp.setIntro_sex_radio(xmlParser.nextText());
					}   
					
					else if (tag.equalsIgnoreCase("intro_lab_num")) {
						cp.setIntro_lab_num(xmlParser.nextText());
					}   
					
					else if (tag.equalsIgnoreCase("intro_leibie")) {
						cp.setIntro_leibie(xmlParser.nextText());
					} 
					
					else if (tag.equalsIgnoreCase("uuid")) {
						cp.setUuid(xmlParser.nextText());
					} 
			
					// Only START_TAG events have a case. End tags, text and all other events match
					// nothing in the switch and are skipped.
					break;
				}
				evtType = xmlParser.next();
			}
		} catch (XmlPullParserException e) {
			// Parser errors are rethrown as AppException built from the original exception;
			// IOException passes straight through, as declared.
			throw AppException.xml(e);
		} finally {
			// Closing here means parse takes over the caller's stream. It is closed after success,
			// after a parser error and after a NumberFormatException alike.
			inputStream.close();
		}
		return cp;
	}
}
