/*
 * Application object that keeps the logged-in user's id, account, password, type and province in
 * fields loaded from a private "login" preference store, and offers every server call the screens
 * use. Requests go through ApiClient, the bean classes parse the responses, and any failure
 * reaches the caller as an AppException. Several list calls also store their parsed result as a
 * serialized file so it can be served from cache later. The in-memory login fields change only
 * through the two setters or when initLoginInfo rereads the store, which happens at startup and
 * after logout.
 */
package com.nordarix.app;

import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.nordarix.bean.Collection;
import com.nordarix.bean.CollegePage;
import com.nordarix.bean.HomeBannerData;
import com.nordarix.bean.HomeBannerDataList;
import com.nordarix.bean.MBIT_Record;
import com.nordarix.bean.Major;
import com.nordarix.bean.MajorTypeList;
import com.nordarix.bean.News;
import com.nordarix.bean.NewsList;
import com.nordarix.bean.PhotoAlbum;
import com.nordarix.bean.QATopic;
import com.nordarix.bean.QATopicList;
import com.nordarix.bean.Reply;
import com.nordarix.bean.Result;
import com.nordarix.bean.SchoolItem;
import com.nordarix.bean.SchoolItemList;
import com.nordarix.bean.Score;
import com.nordarix.bean.SearchMySchoolEntity;
import com.nordarix.bean.SearchQAEntity;
import com.nordarix.bean.SubjectList;
import com.nordarix.bean.URLs;
import com.nordarix.bean.User;
import com.nordarix.bean.Wiki;
import com.nordarix.common.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 全局应用程序类：登录信息、本地缓存和所有网络接口
 */
public class AppContext extends Application {

	/**
	 * File name for the saved MBIT_Record; cleanLoginInfo deletes it on logout.
	 */
	private static final String KEY_MBIT_RECORD = "mbit_record";

	/**
	 * Cached copies of the login store; saveLoginInfo does not update them, so isLogin and
	 * getLoginUid keep their old values until initLoginInfo runs again.
	 */
	private int loginUid;
	private String loginUaccount;
	private String loginUpassword;
	private int userType;
	private int user_province_id;

	@Override
	public void onCreate() {
		super.onCreate();
		// 所有列表图片都经 ImageLoader 显示，默认使用内存和磁盘缓存
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
		// The loader is initialized here, before any adapter calls
		// ImageLoader.getInstance().displayImage; the default options enable memory and disk
		// caching for every display call that passes no options of its own.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build());
		// Loads the fields from the saved store so login state is known as soon as the app starts.
		initLoginInfo();
	}

	/* ---------------- 登录信息 ---------------- */

	private SharedPreferences loginPreferences() {
		// A store separate from the default preferences, so logout can clear it wholesale without
		// touching app settings.
		return getSharedPreferences("login", MODE_PRIVATE);
	}

	public String getProperty(String key) {
		// Returns null when the key is absent; numeric values are stored as strings and parsed by
		// callers.
		return loginPreferences().getString(key, null);
	}

	public void setProperty(String key, String value) {
		loginPreferences().edit().putString(key, value).apply();
	}

	/**
	 * 从保存的属性重新读取登录信息；user.id 大于 0 即为已登录
	 */
	public void initLoginInfo() {
		// 0 is the default handed to toInt, and isLogin counts only ids above 0 as logged in.
		loginUid = StringUtils.toInt(getProperty("user.id"), 0);
		loginUaccount = getProperty("user.user_account");
		loginUpassword = getProperty("user.user_password");
		userType = StringUtils.toInt(getProperty("user.class"), 0);
		user_province_id = StringUtils.toInt(getProperty("user.province_id"), 0);
	}

	public boolean isLogin() {
		return loginUid > 0;
	}

	public int getLoginUid() {
		return loginUid;
	}

	public String getLoginUaccount() {
		return loginUaccount;
	}

	public void setLoginUaccount(String loginUaccount) {
		// Changes only the in-memory value and saves nothing; newUserRegist reads these fields.
		this.loginUaccount = loginUaccount;
	}

	public String getLoginUpassword() {
		return loginUpassword;
	}

	public void setLoginUpassword(String loginUpassword) {
		this.loginUpassword = loginUpassword;
	}

	/** 用户类别：1 大学生，2 高中生 */
	public int getUserType() {
		return userType;
	}

	public int getUser_province_id() {
		return user_province_id;
	}

	/**
	 * 每次返回一个新的 User
	 */
	public User getLoginInfo() {
		// Reads the store directly rather than the cached fields, so it reflects values saved
		// since the last initLoginInfo, such as a new user_face from updatePortrait.
		User user = new User();
		user.setId(StringUtils.toInt(getProperty("user.id"), 0));
		user.setUser_class(StringUtils.toInt(getProperty("user.class"), 0));
		user.setUser_account(getProperty("user.user_account"));
		user.setUser_regist_time(StringUtils.toLong(getProperty("user.user_regist_time")));
		user.setUser_name(getProperty("user.user_name"));
		user.setUser_password(getProperty("user.user_password"));
		user.setUser_face(getProperty("user.user_face"));
		user.setUser_sign(getProperty("user.user_sign"));
		user.setUser_sex(getProperty("user.user_sex"));
		user.setUser_type(getProperty("user.user_type"));
		user.setUser_school(getProperty("user.user_school"));
		user.setUser_school_id(getProperty("user.user_school_id"));
		user.setUser_grade(getProperty("user.user_grade"));
		user.setProvince_id(StringUtils.toInt(getProperty("user.province_id"), 0));
		user.setCity_id(StringUtils.toInt(getProperty("user.city_id"), 0));
		user.setArea_id(StringUtils.toInt(getProperty("user.area_id"), 0));
		user.setProvince_name(getProperty("user.province_name"));
		user.setCity_name(getProperty("user.city_name"));
		user.setArea_name(getProperty("user.area_name"));
		return user;
	}

	/**
	 * 保存登录用户的全部信息（值为 null 的项被删除）
	 */
	public void saveLoginInfo(User user) {
		// Numbers are stored as strings; the cached login fields are not reloaded, so for isLogin
		// to change, initLoginInfo has to run afterwards.
		loginPreferences().edit().putString("user.id", String.valueOf(user.getId()))
				.putString("user.class", String.valueOf(user.getUser_class()))
				.putString("user.user_account", user.getUser_account())
				.putString("user.user_regist_time", String.valueOf(user.getUser_regist_time()))
				.putString("user.user_name", user.getUser_name())
				.putString("user.user_password", user.getUser_password())
				.putString("user.user_face", user.getUser_face())
				.putString("user.user_sign", user.getUser_sign())
				.putString("user.user_sex", user.getUser_sex())
				.putString("user.user_type", user.getUser_type())
				.putString("user.user_school", user.getUser_school())
				.putString("user.user_school_id", user.getUser_school_id())
				.putString("user.user_grade", user.getUser_grade())
				.putString("user.province_id", String.valueOf(user.getProvince_id()))
				.putString("user.city_id", String.valueOf(user.getCity_id()))
				.putString("user.area_id", String.valueOf(user.getArea_id()))
				.putString("user.province_name", user.getProvince_name())
				.putString("user.city_name", user.getCity_name())
				.putString("user.area_name", user.getArea_name()).apply();
	}

	/**
	 * 退出登录：清除保存的用户信息，和本账号留在本机的数据（计数、收藏和点赞标记、测试进度和结果、我的问答和收藏缓存）
	 */
	public void cleanLoginInfo() {
		// Clearing the login store first means the initLoginInfo call at the end resets every
		// cached field to its default.
		loginPreferences().edit().clear().apply();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		// matches tests the whole key: for example 12_liked, count.news, Test-1 and
		// qa_reply_liked_7 are removed, while a key like volume stays.
		for (String key : prefs.getAll().keySet())
			if (key.matches("\\d+_.*|count\\..*|Test-.*|qa_reply_liked_.*"))
				editor.remove(key);
		editor.apply();
		// Only per-account files go: names like myqa_1, mycollection_news, Test- files and the
		// MBIT_Record file are deleted, while shared caches such as news_1 or qa_1_1 are kept.
		for (String file : fileList())
			if (file.matches("(myqa|mycollection)_.*|Test-.*") || file.equals(KEY_MBIT_RECORD))
				deleteFile(file);
		initLoginInfo();
	}

	/* ---------------- 本地存储 ---------------- */

	/**
	 * 读取 saveObject 保存的对象，没有或读取失败时返回 null
	 */
	public Serializable readObject(String key) {
		try {
			// Any failure, including a missing file or a class that cannot be read back, returns
			// null.
			ObjectInputStream in = new ObjectInputStream(openFileInput(key));
			try {
				return (Serializable) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public void saveObject(Serializable obj, String key) {
		try {
			// openFileOutput in MODE_PRIVATE replaces any earlier file under the same key;
			// failures are only printed, so callers cannot tell whether the cache was written.
			ObjectOutputStream out = new ObjectOutputStream(openFileOutput(key, MODE_PRIVATE));
			try {
				out.writeObject(obj);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 最近一次的测试结果，没有时返回 null */
	public MBIT_Record getLocalMBIT_Record() {
		return (MBIT_Record) readObject(KEY_MBIT_RECORD);
	}

	public void addLocalMBIT_Record(MBIT_Record record) {
		saveObject(record, KEY_MBIT_RECORD);
	}

	public boolean isNetWorkConnected() {
		NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// A network that is still connecting counts as connected.
		return info != null && info.isConnectedOrConnecting();
	}

	public String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Returns an empty string when the package info cannot be read.
			return "";
		}
	}

	/**
	 * 刷新且有网络时返回 null（需请求网络），否则返回缓存（可能为 null）
	 */
	private Serializable cache(String key, boolean isRefresh) {
		// Example: isRefresh=true and online gives null, forcing a request; isRefresh=true but
		// offline, or isRefresh=false, gives the stored list, and if nothing is stored the null
		// still sends callers to the network.
		return isRefresh && isNetWorkConnected() ? null : readObject(key);
	}

	/* ---------------- 网络接口 ---------------- */

	private Result result(InputStream in) throws AppException {
		// ApiClient.error converts parse errors, so callers see only AppException.
		try {
			return Result.parse(in);
		} catch (Exception e) {
			throw ApiClient.error(e);
		}
	}

	/** 提交并要求成功；结果码不为 1 时抛出 AppException */
	private void send(String url, Object... params) throws AppException {
		Result result = result(ApiClient.post(url, params));
		// The server's error code becomes the exception's code, the same channel used for HTTP
		// status codes.
		if (!result.OK())
			throw AppException.http(result.getErrorCode());
	}

	/** 在后台线程提交，供 UI 线程上不关心结果的调用使用 */
	private void sendInBackground(final String url, final Object... params) {
		// Runs on a new thread per call; errors are printed and never reported to the caller.
		new Thread() {
			public void run() {
				try {
					send(url, params);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public Result uploadFeedback(String content, String qq, int uid) throws AppException {
		// Unlike send, returns the Result without checking it, so the caller must inspect OK
		// itself.
		return result(ApiClient.post(URLs.UPLOAD_FEEDBACK, "content", content, "qq", qq, "uid", uid));
	}

	/**
	 * 不返回 null：没有 user 元素时返回结果码为 0 的 User
	 */
	public User userLogin(String username, String password) throws AppException {
		try {
			User user = User.parse(ApiClient.post(URLs.USER_LOGIN, "username", username,
					"password", password));
			return user != null ? user : new User();
		} catch (Exception e) {
			throw ApiClient.error(e);
		}
	}

	public Result accountValidate(String phone_num) throws AppException {
		return result(ApiClient.post(URLs.USER_REGIST_VALIDATE, "phone_num", phone_num));
	}

	/**
	 * 账号和密码取自 accountValidate 成功后设置的 loginUaccount/loginUpassword
	 */
	public Result newUserRegist(int user_class, String nameStr) throws AppException {
		// ApiClient leaves null values out, so when accountValidate has not set these fields, the
		// account or password is missing from the request.
		return result(ApiClient.post(URLs.USER_REGIST, "user_class", user_class, "nameStr", nameStr,
				"phone_num", loginUaccount, "password", loginUpassword));
	}

	public Result changePassword(int user_type, String loginUaccount, String encode)
			throws AppException {
		return result(ApiClient.post(URLs.CHANGE_PASSWORD, "user_type", user_type, "loginUaccount",
				loginUaccount, "encode", encode));
	}

	public Result alertPassword(String phoneStr, String password) throws AppException {
		return result(ApiClient.post(URLs.ALERT_PASSWORD, "phoneStr", phoneStr, "password", password));
	}

	public Result changeBindingAccount(int user_type, String loginUaccount, String phoneStr,
			String encode) throws AppException {
		return result(ApiClient.post(URLs.CHANGE_ACCOUNT, "user_type", user_type, "loginUaccount",
				loginUaccount, "phoneStr", phoneStr, "encode", encode));
	}

	public Result uploadUserInfo(User user) throws AppException {
		// ApiClient omits null text fields rather than sending them empty.
		return result(ApiClient.post(URLs.UPLOAD_USER_INFO, "uid", user.getId(), "user_name",
				user.getUser_name(), "user_sex", user.getUser_sex(), "user_sign", user.getUser_sign(),
				"user_type", user.getUser_type(), "user_school", user.getUser_school(),
				"user_school_id", user.getUser_school_id(), "user_grade", user.getUser_grade(),
				"province_id", user.getProvince_id(), "city_id", user.getCity_id(), "area_id",
				user.getArea_id(), "province_name", user.getProvince_name(), "city_name",
				user.getCity_name(), "area_name", user.getArea_name()));
	}

	/** 消息、问答、收藏的数目 */
	public com.nordarix.bean.Message getMyMessage(int uid) throws AppException {
		try {
			return com.nordarix.bean.Message.parse(ApiClient.get(URLs.MESSAGE_COUNT, "uid", uid));
		} catch (Exception e) {
			throw ApiClient.error(e);
		}
	}

	/** 我的消息：别人对我的问答的回复 */
	public List<QATopic> getMyMessageList(int uid) throws AppException {
		// Parsed as a topic list and only the inner list is returned; nothing is cached.
		return qaTopics(ApiClient.get(URLs.MY_MESSAGE, "uid", uid)).getList();
	}

	/** 清空我的消息（在后台线程提交） */
	public void clearMyMessage(int uid) {
		// Uses the same address as getMyMessageList but as a POST, and returns at once without
		// waiting for the reply.
		sendInBackground(URLs.MY_MESSAGE, "uid", uid);
	}

	/**
	 * 首页 Banner 数据，同时保存到缓存 key（Main 从缓存读取）
	 */
	public List<HomeBannerData> getSchoolsToDisplay(String key) throws AppException {
		try {
			HomeBannerDataList list = HomeBannerDataList.parse(ApiClient.get(URLs.HOME_BANNER_DATA));
			// Saved before returning, so the cache holds the latest banner list even if the caller
			// discards the result.
			saveObject(list, key);
			return list.getList();
		} catch (Exception e) {
			throw ApiClient.error(e);
		}
	}

	public ArrayList<News> getNewsList(int pageIndex, boolean isRefresh) throws AppException {
		// One cache file per page; for example page 2 is stored as news_2.
		String key = "news_" + pageIndex;
		NewsList list = (NewsList) cache(key, isRefresh);
		if (list == null) {
			list = newsList(ApiClient.get(URLs.NEWS_LIST, "pageIndex", pageIndex));
			// Only network results are saved back, so a cached list is never rewritten here.
			saveObject(list, key);
		}
		return list.getList();
	}

	/** qaType：1 最新，2 最热 */
	public ArrayList<QATopic> getQAList(int qaType, int pageIndex, boolean isRefresh)
			throws AppException {
		// For example qaType 2 and page 1 cache under qa_2_1; these files survive logout.
		String key = "qa_" + qaType + "_" + pageIndex;
		QATopicList list = (QATopicList) cache(key, isRefresh);
		if (list == null) {
			list = qaTopics(ApiClient.get(URLs.QA_LIST, "qaType", qaType, "pageIndex", pageIndex));
			saveObject(list, key);
		}
		return list.getList();
	}

	public ArrayList<QATopic> getMyQAList(int pageIndex, boolean isRefresh) throws AppException {
		// The key carries no uid, so these files are shared by every account on the device until
		// cleanLoginInfo deletes the myqa_ files.
		String key = "myqa_" + pageIndex;
		QATopicList list = (QATopicList) cache(key, isRefresh);
		if (list == null) {
			list = qaTopics(ApiClient.get(URLs.MYQA_LIST, "uid", loginUid, "pageIndex", pageIndex));
			saveObject(list, key);
		}
		return list.getList();
	}

	public void deleteMyQA(int qa_id) throws AppException {
		send(URLs.DELETE_MY_QA, "uid", loginUid, "qa_id", qa_id);
	}

	/**
	 * 发布问答：图片（imgs 中非空的本地路径）以 img0..img2 上传
	 */
	public Result postQATopic(QATopic topic) throws AppException {
		Map<String, File> files = new HashMap<String, File>();
		// Index i is kept as given, so imgs {a, empty, c} upload as img0 and img2; the text fields
		// precede the files in the body.
		for (int i = 0; i < topic.getImgs().length; i++) {
			if (!StringUtils.isEmpty(topic.getImgs()[i]))
				files.put("img" + i, new File(topic.getImgs()[i]));
		}
		return result(ApiClient.upload(URLs.POST_QA, files, "user_id", topic.getUser_id(),
				"content", topic.getContent()));
	}

	/** type：1 打开 */
	public void qaMutual(int type, int user_id, int qa_id) throws AppException {
		send(URLs.QA_MUTUAL, "type", type, "user_id", user_id, "qa_id", qa_id);
	}

	/** type：1 点击，2 分享，3 收藏 */
	public void newsMutual(int type, int user_id, int news_id) throws AppException {
		send(URLs.NEWS_MUTUAL, "type", type, "user_id", user_id, "news_id", news_id);
	}

	/** type：1 点赞，2 取消 */
	public void replyLike(int type, int rid) throws AppException {
		send(URLs.REPLY_LIKE, "type", type, "rid", rid);
	}

	public SchoolItemList getKeyCollegeSchoolList(int pageIndex, boolean isRefresh)
			throws AppException {
		return schools(ApiClient.get(URLs.KEY_COLLEGE_LIST, "pageIndex", pageIndex));
	}

	public SchoolItemList getKeyVocationSchoolList(int pageIndex, boolean isRefresh)
			throws AppException {
		return schools(ApiClient.get(URLs.KEY_VOCATION_LIST, "pageIndex", pageIndex));
	}

	/** cata：1 本科，2 高职 */
	public SchoolItemList getProvinceCollegeSchoolList(String province_id, int cata, int pageIndex,
			boolean isRefresh) throws AppException {
		return schools(ApiClient.get(URLs.PROVINCE_SCHOOL, "province_id", province_id, "cata", cata,
				"pageIndex", pageIndex));
	}

	public SubjectList getSubjectListData(int cata) throws AppException {
		try {
			return SubjectList.parse(ApiClient.get(URLs.SUBJECT_LIST, "cata", cata));
		} catch (Exception e) {
			throw ApiClient.error(e);
		}
	}

	public MajorTypeList getMajorTypeListData(int cata, String subject_id) throws AppException {
		try {
			return MajorTypeList.parse(ApiClient.get(URLs.MAJORTYLE_LIST, "cata", cata, "subject_id",
					subject_id));
		} catch (Exception e) {
			throw ApiClient.error(e);
		}
	}

	public com.nordarix.bean.MajorPage getMajorIntroData(int cata, String major_id)
			throws AppException {
		try {
			return com.nordarix.bean.MajorPage.parse(ApiClient.get(URLs.MAJOR_PAGE_INTRO, "cata", cata,
					"major_id", major_id));
		} catch (Exception e) {
			throw ApiClient.error(e);
		}
	}

	public SchoolItemList getMajorCollegeData(int cata, String major_id) throws AppException {
		return schools(ApiClient.get(URLs.MAJOR_PAGE_COLLEGE, "cata", cata, "major_id", major_id));
	}

	public List<SchoolItem> searchSchool(String searchStr) throws AppException {
		return schools(ApiClient.get(URLs.SEARCH_SCHOOL, "searchStr", searchStr)).getList();
	}

	public List<Major> searchMajor(String searchStr) throws AppException {
		try {
			return Major.parse(ApiClient.get(URLs.SEARCH_MAJOR, "searchStr", searchStr));
		} catch (Exception e) {
			throw ApiClient.error(e);
		}
	}

	/**
	 * 按分数查学校；空字符串的筛选条件表示不限
	 */
	public List<SchoolItem> searchScore(int score, String userLocation, String userSubject,
			String diqu, String leixin, String pici, String xueke, int pageIndex, int pageSize)
			throws AppException {
		// Empty strings are still sent as empty values; only null values would be dropped from the
		// query.
		return schools(ApiClient.get(URLs.SEARCH_SCORE, "score", score, "userLocation", userLocation,
				"userSubject", userSubject, "diqu", diqu, "leixin", leixin, "pici", pici, "xueke",
				xueke, "pageIndex", pageIndex, "pageSize", pageSize)).getList();
	}

	/** 收藏：type 1 高校，2 问答，3 新闻，4 百科 */
	public Result collection(Collection c) throws AppException {
		return result(ApiClient.post(URLs.COLLECTION, "type", c.getType(), "content_id",
				c.getContent_id(), "user_id", c.getUser_id()));
	}

	/**
	 * 取消收藏；也在 UI 线程上调用，所以总在后台线程提交，失败只打印
	 */
	public void deleteMyCollection(String type, int id) throws AppException {
		sendInBackground(URLs.DELETE_COLLECTION, "uid", loginUid, "type", type, "id", id);
	}

	public List<QATopic> getMyQACollection(String key) throws AppException {
		// Always fetches from the network and saves under the caller's key; at logout only keys
		// starting with mycollection_ or myqa_ are removed.
		QATopicList list = qaTopics(ApiClient.get(URLs.MY_COLLECTION_QA, "uid", loginUid));
		saveObject(list, key);
		return list.getList();
	}

	public List<SchoolItem> getMyCollegeCollection(String key) throws AppException {
		SchoolItemList list = schools(ApiClient.get(URLs.MY_COLLECTION_COLLEGE, "uid", loginUid));
		saveObject(list, key);
		return list.getList();
	}

	public List<News> getMyNewsCollection(String key) throws AppException {
		NewsList list = newsList(ApiClient.get(URLs.MY_COLLECTION_NEWS, "uid", loginUid));
		saveObject(list, key);
		return list.getList();
	}

	public ArrayList<Wiki> getWikiList(int pageIndex, boolean isRefresh) throws AppException {
		try {
			return Wiki.parse(ApiClient.get(URLs.WIKI_LIST, "pageIndex", pageIndex));
		} catch (Exception e) {
			throw ApiClient.error(e);
		}
	}

	/** 百科正文（纯文本，段落以 $ 分隔） */
	public String getWikiContent(int wiki_id) throws AppException {
		try {
			// Read as one UTF-8 string and returned unsplit.
			return ApiClient.text(ApiClient.get(URLs.WIKI_CONTENT, "wiki_id", wiki_id));
		} catch (Exception e) {
			throw ApiClient.error(e);
		}
	}

	/** 没有记录时返回的 MBIT_Record 的 id 为 -1 */
	public MBIT_Record loadUserMBITResult(String uid) throws AppException {
		try {
			return MBIT_Record.parse(ApiClient.get(URLs.LOAD_MBIT_RESULT, "uid", uid));
		} catch (Exception e) {
			throw ApiClient.error(e);
		}
	}

	public void uploadUserMBITResult(String uid, String code) throws AppException {
		send(URLs.ADD_MBIT_RESULT, "uid", uid, "code", code);
	}

	/* ---- 学校主页、问答详情、搜索问答、搜索母校、头像、版本更新 ---- */

	/** school_type：1 本科，2 高职 */
	public CollegePage getCollegePageIntro(int school_type, String school_id) throws AppException {
		try {
			return CollegePage.parse(ApiClient.get(URLs.COLLEGE_PAGE_INTRO, "school_type", school_type,
					"school_id", school_id));
		} catch (Exception e) {
			throw ApiClient.error(e);
		}
	}

	/** 该校在 province_id 省的历年分数线 */
	public ArrayList<Score> getCollegeScore(int school_type, String school_id, int province_id)
			throws AppException {
		try {
			return Score.parse(ApiClient.get(URLs.COLLEGE_SCORE, "school_type", school_type,
					"school_id", school_id, "province_id", province_id));
		} catch (Exception e) {
			throw ApiClient.error(e);
		}
	}

	public PhotoAlbum getCollegePhotoAlbum(int school_type, String school_id) throws AppException {
		try {
			return PhotoAlbum.parse(ApiClient.get(URLs.COLLEGE_PHOTOALBUM, "school_type", school_type,
					"school_id", school_id));
		} catch (Exception e) {
			throw ApiClient.error(e);
		}
	}

	public ArrayList<QATopic> getCollegeQAList(int school_type, String school_id, int pageIndex)
			throws AppException {
		return qaTopics(ApiClient.get(URLs.COLLEGE_QA_LIST, "school_type", school_type, "school_id",
				school_id, "pageIndex", pageIndex)).getList();
	}

	/** 问答的全部回复 */
	public List<Reply> getQAReplyList(int qa_id) throws AppException {
		try {
			return Reply.parse(ApiClient.get(URLs.QA_REPLY, "qa_id", qa_id));
		} catch (Exception e) {
			throw ApiClient.error(e);
		}
	}

	/** reply_id：0 回答问题，否则为被回复的回复 id */
	public Result postQAReply(int qa_id, int reply_id, String reply_body) throws AppException {
		// Takes the uid from the cached field, so it sends 0 when no one is logged in.
		return result(ApiClient.post(URLs.POST_QA_REPLY, "uid", loginUid, "qa_id", qa_id, "reply_id",
				reply_id, "reply_body", reply_body));
	}

	public List<SearchQAEntity> searchQA(String searchStr) throws AppException {
		try {
			return SearchQAEntity.parse(ApiClient.get(URLs.QA_SEARCH, "searchStr", searchStr));
		} catch (Exception e) {
			throw ApiClient.error(e);
		}
	}

	/** searchStr 为空时返回 area_id 附近的推荐学校 */
	public List<SearchMySchoolEntity> searchMySchool(int user_class, int area_id, String searchStr)
			throws AppException {
		try {
			return SearchMySchoolEntity.parse(ApiClient.get(URLs.SEARCH_MY_SCHOOL, "user_class",
					user_class, "area_id", area_id, "searchStr", searchStr));
		} catch (Exception e) {
			throw ApiClient.error(e);
		}
	}

	/**
	 * 上传新头像；成功时把返回的头像 id 保存为 user.user_face
	 */
	public Result updatePortrait(File portrait) throws AppException {
		Map<String, File> files = new HashMap<String, File>();
		files.put("portrait", portrait);
		// The file goes up as the multipart part named portrait, with uid as a text field.
		Result result = result(ApiClient.upload(URLs.PORTRAIT_UPDATE, files, "uid", loginUid));
		if (result.OK())
			setProperty("user.user_face", result.getErrorMessage());
		return result;
	}

	/** 服务器上的最新版本名（纯文本） */
	public String getUpdateVersion() throws AppException {
		try {
			// Trimmed so surrounding whitespace or a trailing newline is not part of the name.
			return ApiClient.text(ApiClient.get(URLs.UPDATE_VERSION)).trim();
		} catch (Exception e) {
			throw ApiClient.error(e);
		}
	}

	/**
	 * The three helpers below parse a response stream into a list bean and map any failure to
	 * AppException.
	 */
	private QATopicList qaTopics(InputStream in) throws AppException {
		try {
			return QATopicList.parse(in);
		} catch (Exception e) {
			throw ApiClient.error(e);
		}
	}

	private NewsList newsList(InputStream in) throws AppException {
		try {
			return NewsList.parse(in);
		} catch (Exception e) {
			throw ApiClient.error(e);
		}
	}

	private SchoolItemList schools(InputStream in) throws AppException {
		try {
			return SchoolItemList.parse(in);
		} catch (Exception e) {
			throw ApiClient.error(e);
		}
	}
}
