/*
 * Central place for screen navigation and small UI tasks. Most methods build an Intent for one
 * activity, attach extras under fixed string keys and start it. Three of them start an activity
 * for a result, using the request codes declared at the top, so the result comes back to the given
 * activity's onActivityResult. It also shows the login prompt dialog, loads remote images into
 * ImageViews through the shared ImageLoader, builds back-button listeners, shows short toasts and
 * filters fast repeat clicks with one shared timestamp.
 */
package com.nordarix.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordarix.R;
import com.nordarix.activity.Batch;
import com.nordarix.activity.ChangeAccount;
import com.nordarix.activity.ChangePassword;
import com.nordarix.activity.CollegePage;
import com.nordarix.activity.Forget;
import com.nordarix.activity.InfoAfterRegist;
import com.nordarix.activity.KeyCollege;
import com.nordarix.activity.KeyVocation;
import com.nordarix.activity.Login;
import com.nordarix.activity.Main;
import com.nordarix.activity.Major;
import com.nordarix.activity.MajorPage;
import com.nordarix.activity.MyCollection;
import com.nordarix.activity.MyInfo;
import com.nordarix.activity.MyMessage;
import com.nordarix.activity.MyQA;
import com.nordarix.activity.MyWebView;
import com.nordarix.activity.NewsDetail;
import com.nordarix.activity.PostQA;
import com.nordarix.activity.Province;
import com.nordarix.activity.QADetail;
import com.nordarix.activity.Regist;
import com.nordarix.activity.Search;
import com.nordarix.activity.SearchMyMajor;
import com.nordarix.activity.SearchMySchool;
import com.nordarix.activity.SearchQA;
import com.nordarix.activity.Setting;
import com.nordarix.activity.Test;
import com.nordarix.activity.Tools;
import com.nordarix.activity.UserProtocol;
import com.nordarix.activity.Wiki;
import com.nordarix.app.AppContext;
import com.nordarix.bean.QATopic;
import com.nordarix.bean.URLs;
import com.nordarix.widget.CustomDialog;

/**
 * 应用程序UI工具包：界面跳转、Toast、返回按钮等
 */
public class UIHelper {

	/** 以下请求码与各页面返回的resultCode相同 */
	private static final int REQUEST_POST_QA = 1234;
	private static final int REQUEST_QA_DETAIL = 1236;
	private static final int REQUEST_SEARCH_QA = 4321;

	/** 两次点击的最短间隔(毫秒) */
	private static final long FAST_CLICK_INTERVAL = 500;
	/**
	 * Shared by every caller of isFastClick; it starts at 0, so the very first click is never
	 * counted as fast.
	 */
	private static long lastClickTime;

	private static void showActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/** 打开主页，并关闭当前页面 */
	public static void showMainActivity(Activity activity) {
		// Main starts first, then finish removes the current page from the back stack, so pressing
		// back in Main does not return here.
		showActivity(activity, Main.class);
		activity.finish();
	}

	public static void showLoginActivity(Context context) {
		showActivity(context, Login.class);
	}

	public static void showRegistActivity(Context context) {
		showActivity(context, Regist.class);
	}

	public static void showForgerActivity(Context context) {
		showActivity(context, Forget.class);
	}

	public static void showUserProtocolActivity(Context context) {
		showActivity(context, UserProtocol.class);
	}

	public static void showInfoAfterRegistActivity(Context context) {
		showActivity(context, InfoAfterRegist.class);
	}

	public static void showChangeAccountActivity(Context context) {
		showActivity(context, ChangeAccount.class);
	}

	public static void showChangePasswordActivity(Context context) {
		showActivity(context, ChangePassword.class);
	}

	public static void showProvinceActivity(Context context, String provinceName) {
		Intent intent = new Intent(context, Province.class);
		// Extras go under literal keys, so the receiving activity must read the same strings, here
		// "province_name".
		intent.putExtra("province_name", provinceName);
		context.startActivity(intent);
	}

	public static void showSearchActivity(Context context) {
		showActivity(context, Search.class);
	}

	/** tag为Major.FLAG时以专业搜索模式打开 */
	public static void showSearchActivity(Context context, int tag) {
		Intent intent = new Intent(context, Search.class);
		// The key comes from Major.MAJOR_TAG, so the sender and Search use the same name.
		intent.putExtra(Major.MAJOR_TAG, tag);
		context.startActivity(intent);
	}

	public static void showKeyCollegeActivity(Context context) {
		showActivity(context, KeyCollege.class);
	}

	public static void showKeyVocationActivity(Context context) {
		showActivity(context, KeyVocation.class);
	}

	public static void showMajorActivity(Context context) {
		showActivity(context, Major.class);
	}

	public static void showBatchActivity(Context context) {
		showActivity(context, Batch.class);
	}

	public static void showToolsActivity(Context context) {
		showActivity(context, Tools.class);
	}

	public static void showTestActivity(Context context) {
		showActivity(context, Test.class);
	}

	public static void showWikiActivity(Context context) {
		showActivity(context, Wiki.class);
	}

	public static void showMyInfoActivity(Context context) {
		showActivity(context, MyInfo.class);
	}

	public static void showMyMessageActivity(Context context) {
		showActivity(context, MyMessage.class);
	}

	public static void showMyQAActivity(Context context) {
		showActivity(context, MyQA.class);
	}

	public static void showMyCollectionActivity(Context context) {
		showActivity(context, MyCollection.class);
	}

	public static void showSearchMyMajorActivity(Context context) {
		showActivity(context, SearchMyMajor.class);
	}

	public static void showSettingActivity(Context context) {
		showActivity(context, Setting.class);
	}

	public static void showSearchMySchoolActivity(Context context, int user_class, int area_id) {
		Intent intent = new Intent(context, SearchMySchool.class);
		// user_class and area_id travel as int extras, so the receiver has to read them as ints.
		intent.putExtra("user_class", user_class);
		intent.putExtra("area_id", area_id);
		context.startActivity(intent);
	}

	public static void showMajorPageActivity(Context context, int cata, String major_id, String major_name) {
		Intent intent = new Intent(context, MajorPage.class);
		intent.putExtra("cata", cata);
		// major_id is sent as a string while cata is an int, so the receiver must use the getter
		// of the matching type.
		intent.putExtra("major_id", major_id);
		intent.putExtra("major_name", major_name);
		context.startActivity(intent);
	}

	public static void showCollegePageActivity(Context context, int school_type, String school_id, String school_name) {
		Intent intent = new Intent(context, CollegePage.class);
		intent.putExtra("school_type", school_type);
		// Same split as on the major page: school_type is an int extra and school_id is a string.
		intent.putExtra("school_id", school_id);
		intent.putExtra("school_name", school_name);
		context.startActivity(intent);
	}

	/** media_url、media_img为路径，由MyWebView拼接主机地址 */
	public static void showMyWebViewActivity(Context context, String media_id, String media_url, String media_title,
			String media_img, String media_desc) {
		Intent intent = new Intent(context, MyWebView.class);
		// All five values are put as string extras exactly as passed in.
		intent.putExtra("media_id", media_id);
		intent.putExtra("media_url", media_url);
		intent.putExtra("media_title", media_title);
		intent.putExtra("media_img", media_img);
		intent.putExtra("media_desc", media_desc);
		context.startActivity(intent);
	}

	public static void showNewsDetailActivity(Context context, String url, String id, String title, String img_url,
			String source) {
		Intent intent = new Intent(context, NewsDetail.class);
		// The five string extras are passed through unchanged under their own names.
		intent.putExtra("url", url);
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		intent.putExtra("img_url", img_url);
		intent.putExtra("source", source);
		context.startActivity(intent);
	}

	/** 发表提问，结果(1234)返回给activity */
	public static void showPostQAActivity(Context context, Activity activity) {
		// Started from activity rather than context so the result goes to activity; context is
		// used only to build the Intent.
		activity.startActivityForResult(new Intent(context, PostQA.class), REQUEST_POST_QA);
	}

	public static void showQADetailActivity(Context context, QATopic topic) {
		// A plain start, so no result comes back to the caller.
		context.startActivity(qaDetailIntent(context, topic));
	}

	/** 问答详情，删除结果(1236)返回给activity */
	public static void showQADetailActivity(Context context, QATopic topic, Activity activity) {
		activity.startActivityForResult(qaDetailIntent(context, topic), REQUEST_QA_DETAIL);
	}

	private static Intent qaDetailIntent(Context context, QATopic topic) {
		Intent intent = new Intent(context, QADetail.class);
		// QATopic must be Serializable or Parcelable for this putExtra overload to apply.
		intent.putExtra("qa_topic", topic);
		return intent;
	}

	/** 搜索问答，结果(4321)返回给activity */
	public static void showSearchQAActivity(Context context, Activity activity) {
		activity.startActivityForResult(new Intent(context, SearchQA.class), REQUEST_SEARCH_QA);
	}

	/** 未登录时提示登录 */
	public static void unLoginAction(final Context context) {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("您还没有登录，请先登录");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel only closes the dialog and opens nothing.
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("去登录", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed before the login page opens, so it does not stay on the
				// current screen.
				dialog.dismiss();
				showLoginActivity(context);
			}
		});
		builder.create().show();
	}

	/** 显示用户头像，faceFile为"头像id.png"，服务器按此返回头像 */
	public static void showUserFace(AppContext appContext, ImageView imgFace, String faceFile) {
		// The address is the upload base plus the file name; for example, "12.png" is appended to
		// URLs.UPLOAD_USER_FACE. The male default face serves as both placeholder and fallback.
		showImage(imgFace, URLs.UPLOAD_USER_FACE + faceFile, R.drawable.default_face_male);
	}

	/** 显示专业背景图片(第三个参数调用方均传"") */
	public static void showMajorImage(AppContext appContext, ImageView img, String url, int cata, String major_id) {
		// The address carries cata and major_id as query parameters. For example, cata 2 and
		// major_id "0801" give "?cata=2&major_id=0801" after URLs.UPLOAD_MAJOR_IMAGE.
		showImage(img, URLs.UPLOAD_MAJOR_IMAGE + "?cata=" + cata + "&major_id=" + major_id,
				R.drawable.default_img_loading);
	}

	/** 先显示占位图，再加载网络图片，失败时保留占位图 */
	private static void showImage(ImageView img, String url, int defaultImg) {
		// Setting the placeholder first clears any earlier image in a reused view while the new
		// load runs.
		img.setImageResource(defaultImg);
		// The same default image covers both an empty address and a failed load; loaded images are
		// cached in memory and on disc.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(defaultImg)
				.showImageOnFail(defaultImg)
				.cacheInMemory(true).cacheOnDisc(true).build();
		// ImageLoader must already be initialised with a configuration, or displayImage throws.
		ImageLoader.getInstance().displayImage(url, img, options);
	}

	/** 返回按钮：关闭activity */
	public static View.OnClickListener finish(final Activity activity) {
		// Each call returns a new listener bound to the given activity.
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		};
	}

	public static void ToastMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void ToastMessage(Context context, int msg) {
		// msg is a string resource id, which Toast.makeText resolves.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 与上次点击间隔过短时返回true */
	public static boolean isFastClick() {
		long time = System.currentTimeMillis();
		// For example, with clicks at 1000 ms and 1300 ms the gap is 300, which is under 500, so
		// the second click is fast.
		boolean fast = time - lastClickTime < FAST_CLICK_INTERVAL;
		// Updated even for fast clicks, so clicks that keep arriving every 400 ms are all reported
		// as fast.
		lastClickTime = time;
		return fast;
	}
}
