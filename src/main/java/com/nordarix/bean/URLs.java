/*
 * Collects the server addresses the app calls, all built from one host, and also serves as a small
 * serializable holder for an object's id, key and type. Each API constant is the host base
 * followed by an action/api path. The web resource and share prefixes end with a slash or a query
 * key, so an id or file name can be appended. formatURL turns a bare address into one with an http
 * scheme.
 */
package com.nordarix.bean;

import com.nordarix.common.StringUtils;

import java.io.Serializable;
import java.net.URLEncoder;

public class URLs implements Serializable {

	/**
	 * objId and objType are set through the setters; objType takes the URL_OBJ_TYPE codes below.
	 */
	private int objId;
	/**
	 * objKey starts non-null, so getObjKey returns a String until setObjKey is given null.
	 */
	private String objKey = "";
	private int objType;

	public int getObjId() {
		return objId;
	}

	public void setObjId(int objId) {
		this.objId = objId;
	}

	public String getObjKey() {
		return objKey;
	}

	public void setObjKey(String objKey) {
		this.objKey = objKey;
	}

	public int getObjType() {
		return objType;
	}

	public void setObjType(int objType) {
		this.objType = objType;
	}

	/**
	 * Both prefixes serve for building addresses and for the scheme check in formatURL.
	 */
	public static final String HTTP = "http://";
	public static final String HTTPS = "https://";
	public static final String HOST = "www.college-guide.example";
	private final static String URL_API_HOST = HTTP + HOST + "/";
	public final static String URL_SPLITTER = "/";
	public final static String URL_UNDERLINE = "_";
	/**
	 * Codes for objType: news is 1, anything else is 0.
	 */
	public final static int URL_OBJ_TYPE_NEWS = 0x01;
	public final static int URL_OBJ_TYPE_OTHER = 0x00;
	/** 版本更新 */
	public final static String UPDATE_VERSION = URL_API_HOST + "action/api/update";
	/** 反馈意见 */
	public final static String UPLOAD_FEEDBACK = URL_API_HOST + "action/api/upload_feedback";
	/** 登录 */
	public final static String USER_LOGIN = URL_API_HOST + "action/api/user_login";
	/** 注册 */
	public final static String USER_REGIST = URL_API_HOST + "action/api/user_regist";
	/** 验证注册 */
	public final static String USER_REGIST_VALIDATE = URL_API_HOST + "action/api/user_regist_validate";
	/** 消息评论数 */
	public final static String MESSAGE_COUNT = URL_API_HOST + "action/api/message_count";
	/** 回复问答 */
	public final static String QA_REPLY = URL_API_HOST + "action/api/qa_reply";
	/** 发帖问答 */
	public final static String POST_QA = URL_API_HOST + "action/api/qa_post";
	/** 回复问答的回复 */
	public final static String POST_QA_REPLY = URL_API_HOST + "action/api/qa_post_reply";
	/** 问答列表 */
	public final static String QA_LIST = URL_API_HOST + "action/api/qa_list";
	/** 学院问答列表 */
	public final static String COLLEGE_QA_LIST = URL_API_HOST + "action/api/college_qa_list";
	/** 我的问答列表 */
	public final static String MYQA_LIST = URL_API_HOST + "action/api/myqa_list";
	/** 删除我的问答 */
	public final static String DELETE_MY_QA = URL_API_HOST + "action/api/delete_myqa";
	/** 问答点赞 */
	public final static String QA_MUTUAL = URL_API_HOST + "action/api/qa_mutual";
	/** 问答搜索 */
	public final static String QA_SEARCH = URL_API_HOST + "action/api/qa_search";
	/** 问答的图片上传 */
	public final static String QA_PHOTO = URL_API_HOST + "action/api/qa_photo";
	/** 回复点赞 */
	public final static String REPLY_LIKE = URL_API_HOST + "action/api/reply_like";
	/** 百科列表 */
	public final static String WIKI_LIST = URL_API_HOST + "action/api/wiki_list";
	/**百科的图片上传*/
	public final static String WIKI_PHOTO = URL_API_HOST + "action/api/wiki_photo";
	/** 百科的内容 */
	public final static String WIKI_CONTENT = URL_API_HOST + "action/api/wiki_content";
	/** 首页Banner条目的数据 */
	public final static String HOME_BANNER_DATA = URL_API_HOST + "action/api/home_banner_data";
	/** 记录使用记录 */
	public final static String USE_RECORD = URL_API_HOST + "action/api/use_record";
	/** 修改密码 */
	public final static String CHANGE_PASSWORD = URL_API_HOST + "action/api/change_password";
	/** 找回密码 */
	public final static String ALERT_PASSWORD = URL_API_HOST + "action/api/alert_password";
	/** 更换账号 */
	public final static String CHANGE_ACCOUNT = URL_API_HOST + "action/api/change_account";
	/** 上传头像 */
	public final static String UPLOAD_USER_FACE = URL_API_HOST + "action/api/user_face?face_id=";
	/** 更新头像 */
	public final static String PORTRAIT_UPDATE = URL_API_HOST + "action/api/portrait_update";
	/** 上传用户信息 */
	public final static String UPLOAD_USER_INFO = URL_API_HOST + "action/api/upload_user_info";
	/** 学校的历年分数 */
	public final static String COLLEGE_SCORE = URL_API_HOST + "action/api/college_score";	
	/** 学校的照片册 */
	public final static String COLLEGE_PHOTOALBUM = URL_API_HOST + "action/api/college_photoalbum";
	/** 学校头像 */
	public final static String COLLEGE_PHOTO = URL_API_HOST + "action/api/college_photo";
	/** 搜索分数线 */
	public final static String SEARCH_SCORE = URL_API_HOST + "action/api/search_score";
	/** 搜索学校 */
	public final static String SEARCH_SCHOOL = URL_API_HOST + "action/api/search_school";
	/** 搜索专业 */
	public final static String SEARCH_MAJOR = URL_API_HOST + "action/api/search_major";
	/** 搜索我的母校 */
	public final static String SEARCH_MY_SCHOOL = URL_API_HOST + "action/api/search_my_school";
	/** 获取本省的高校 */
	public final static String PROVINCE_SCHOOL = URL_API_HOST + "action/api/province_school";
	/** 关注高校 */
	public final static String COLLECTION = URL_API_HOST + "action/api/collection";
	/**获取我的关注（高校）*/
	public final static String MY_COLLECTION_COLLEGE = URL_API_HOST + "action/api/mycollection_college";
	/** 取消我的关注 */
	public final static String DELETE_COLLECTION = URL_API_HOST + "action/api/delete_collection";
	/**获取我的关注（问答）*/
	public final static String MY_COLLECTION_QA = URL_API_HOST + "action/api/mycollection_qa";
	/**获取我的关注（百科）*/
	public final static String MY_COLLECTION_WIKI = URL_API_HOST + "action/api/mycollection_wiki";
	/**获取我的关注（新闻）*/
	public final static String MY_COLLECTION_NEWS = URL_API_HOST + "action/api/mycollection_news";
	/** 管理上传大学图片 */
	public final static String UPLOAD_COLLEGE_IMG = URL_API_HOST + "action/api/college_img";
	/** 上传学校的徽章 */
	public final static String UPLOAD_SCHOOL_BADGE = URL_API_HOST + "action/api/school_badge";
	/** 管理上传专业图片 */
	public final static String UPLOAD_MAJOR_IMAGE = URL_API_HOST + "action/api/major_image";
	/** 上传用户的device token */
	public final static String RECORD_DEVICE_TOKEN = URL_API_HOST+"action/api/device_token";
	/** 获取我的消息*/
	public final static String MY_MESSAGE = URL_API_HOST + "action/api/my_message";
	/** 记录模拟测试结果 */
	public final static String ADD_MBIT_RESULT = URL_API_HOST +"action/api/add_user_test_record";
	/** 加载模拟测试结果 */
	public final static String LOAD_MBIT_RESULT = URL_API_HOST + "action/api/load_user_test_record";
	
	/** 获取学校简介 */
	public final static String COLLEGE_PAGE_INTRO = URL_API_HOST + "action/api/college_page_intro";
	
	/** 获取专业简介 */
	public final static String MAJOR_PAGE_INTRO = URL_API_HOST + "action/api/major_page_intro";
	
	/** 获取专业类别 */
	public final static String MAJORTYLE_LIST = URL_API_HOST + "action/api/major_type_list";
	/** 学科选科科目*/
	public final static String SUBJECT_LIST = URL_API_HOST + "action/api/subject_list";
	
	/** 专业的学校 */
	public final static String MAJOR_PAGE_COLLEGE = URL_API_HOST + "action/api/major_page_college";
	/** 新闻首页列表 */
	public final static String NEWS_LIST = URL_API_HOST + "action/api/news_list";	
	/** 新闻 mutual */
	public final static String NEWS_MUTUAL = URL_API_HOST + "action/api/news_mutual";
	/** 获得热门高校 */
	public final static String KEY_COLLEGE_LIST = URL_API_HOST+"action/api/keycollege";
	/** 获得热门专业 */
	public final static String KEY_VOCATION_LIST = URL_API_HOST+"action/api/keyvocation";
	
	/**
	 * Image folders on the host; each ends with a slash so a file name is appended directly.
	 */
	public static final String WEB_RESOURCE_IMG_COLLEGEPAGE_IMG = HTTP + HOST + "/webresource/img_collegepage_img/";
	public static final String WEB_RESOURCE_IMG_MAJOR_IMG = HTTP + HOST + "/webresource/img_major_img/";
	public static final String WEB_RESOURCE_IMG_SCHOOL_BADGE = HTTP + HOST + "/webresource/img_school_badge_white/";
	
	/**
	 * Share pages end with uuid= so the entity's uuid is concatenated as the query value.
	 */
	public static final String SHARE_COLLEGE = HTTP + HOST + "/web/college/college-detial.jsp?uuid=";
	public static final String SHARE_MAJOR = HTTP + HOST + "/web/major/major-detial.jsp?uuid=";
	
	/**
	 * The batch page takes a value appended after pid=.
	 */
	public static final String WEB_BATCH = HTTP + HOST + "/web/batch/batch.jsp?pid=";

	public static final URLs parseURL(String url) {
		if (StringUtils.isEmpty(url))
			return null;
		url = formatURL(url);

		return null;
	}

	private static final String formatURL(String url) {
		String str = "";
		// url must be non-null; parseURL rejects empty input before calling here.
		if (!(url.startsWith(HTTP) || url.startsWith(HTTPS))) {
			str = HTTP + URLEncoder.encode(url);
		} else {
			str = url;
		}

		return str;
	}
}
