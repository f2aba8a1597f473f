/*
 * Shows one news item in a WebView and lets the user bookmark or share it. onCreate reads the
 * relative page path, id, title, image path and source from the launching Intent. It then calls
 * initView, which wires the buttons and reads the saved bookmark flag, and then loadWeb. The
 * WebView clients clear isSuccess on a load error and, once progress reaches 100, show either the
 * page or the retry panel. Bookmark state is kept on the server through AppContext and locally in
 * shared preferences under "3_" plus the news id, and collectNews updates both. When opened from a
 * notification, back goes to the main activity instead of finishing.
 */
package com.nordarix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nordarix.R;
import com.nordarix.app.AppConfig;
import com.nordarix.app.AppContext;
import com.nordarix.app.AppException;
import com.nordarix.bean.Collection;
import com.nordarix.bean.Result;
import com.nordarix.common.UIHelper;
import com.nordarix.widget.LoadingDialog;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

/**
 * 新闻详情
 * 
 */

public class NewsDetail extends BaseActivity {
	/**
	 * Self-reference so anonymous listeners can pass this activity to UIHelper.showMainActivity.
	 */
	private NewsDetail activity;
	private Context context;
	private AppContext appContext;
	private WebView mWebView;
	private LinearLayout mLinearLayout_error;
	private ImageButton myButton_back;
	private ImageButton myButton_collection;
	private ImageButton myButton_share;
	private LoadingDialog loadingDialog;
	/**
	 * news_id, url, title, img_url and source come from Intent extras and stay null when an extra
	 * is absent; url and img_url are relative paths appended to the site prefix.
	 */
	private String news_id = null;
	private String url = null;
	private String title = null;
	private String img_url = null;
	private String source = null;
	/**
	 * Mirrors the preference "3_" + news_id; it is read in initView and flipped in collectNews.
	 */
	private boolean isCollected = false;
	/**
	 * Taken from the "fromnf" extra (default false); it decides where both the back button and the
	 * back key lead.
	 */
	private boolean isFromNotification = false;
	/**
	 * Set to true at the start of each loadWeb and to false by onReceivedError; it is read only
	 * when progress hits 100.
	 */
	private boolean isSuccess;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newsdetail);
		context = this;
		activity = this;
		appContext = (AppContext) getApplicationContext();
		url = getIntent().getStringExtra("url");
		news_id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		img_url = getIntent().getStringExtra("img_url");
		source = getIntent().getStringExtra("source");

		isFromNotification = getIntent().getBooleanExtra("fromnf", false);

		initView();
		loadWeb();

		// Sets the share library's static dialog field to a loading dialog bound to this activity.
		Config.dialog = new LoadingDialog(this);

	}

	private void initView() {
		loadingDialog = new LoadingDialog(context);
		myButton_back = (ImageButton) findViewById(R.id.newsdetail_back);
		myButton_collection = (ImageButton) findViewById(R.id.newsdetail_collection);
		myButton_share = (ImageButton) findViewById(R.id.newsdetail_share);
		mWebView = (WebView) findViewById(R.id.newsdetail_wv);
		mLinearLayout_error = (LinearLayout) findViewById(R.id.newsdetail_error);

		// 判断是否已经收藏
		isCollected = AppConfig.getSharedPreferencesBooleanValue(context, "3_"
				+ news_id, false);
		if (isCollected) {
			myButton_collection.setImageResource(R.drawable.collect_presed);
		}

		// From a notification, back opens the main activity; otherwise it simply finishes this
		// one.
		if (isFromNotification) {
			myButton_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.showMainActivity(activity);
				}
			});
		} else {
			myButton_back.setOnClickListener(UIHelper.finish(this));
		}

		myButton_collection.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				collectNews();
			}
		});
		myButton_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Image and target URLs are the site prefix plus img_url and url, the same prefix
				// that loadWeb uses.
				new ShareAction(NewsDetail.this)
						.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,
								SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
								SHARE_MEDIA.WEIXIN_CIRCLE,
								SHARE_MEDIA.WEIXIN_FAVORITE)
						.withTitle(title)
						.withText("去大学，带你去大学的app ")
						.withMedia(
								new UMImage(NewsDetail.this,
										"http://www.campus-news.example" + img_url))
						.withTargetUrl("http://www.campus-news.example" + url)
						.setCallback(umShareListener).open();
			}
		});
		// 重试
		mLinearLayout_error.setOnClickListener(new OnClickListener() {
			// Tapping the error panel reruns loadWeb, which resets isSuccess and shows the loading
			// dialog again.
			@Override
			public void onClick(View v) {
				loadWeb();
			}
		});
	}

	// 三方分享回调
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);
			// A result on WEIXIN_FAVORITE is reported as a bookmark success, and any other
			// platform as a share success.
			if (platform.name().equals("WEIXIN_FAVORITE")) {
				Toast.makeText(NewsDetail.this, "收藏成功", Toast.LENGTH_SHORT)
						.show();
			} else {
				Toast.makeText(NewsDetail.this, "分享成功", Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(NewsDetail.this, "分享失败", Toast.LENGTH_SHORT).show();
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			// A cancel on QQ or QZONE shows nothing; cancels on other platforms show a toast.
			if (platform.name().equals("QQ") || platform.name().equals("QZONE")) {

			} else {
				Toast.makeText(NewsDetail.this, "分享取消", Toast.LENGTH_SHORT)
						.show();
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on to UMShareAPI so a share that went through another app's activity
		// can complete.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	// 加载网页
	private void loadWeb() {
		// 加载出错时置为false
		isSuccess = true;

		// The check avoids showing the dialog twice when loadWeb is rerun while it is still open.
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 设置webview的缓存模式
		mWebView.getSettings().setJavaScriptEnabled(true);
		String ua = mWebView.getSettings().getUserAgentString();
		// The prefix is added only once, so repeated loadWeb calls do not stack it: a second call
		// sees "Campusapp/…" and leaves it unchanged.
		if (!ua.startsWith("Campusapp/"))
			mWebView.getSettings().setUserAgentString("Campusapp/" + ua);
		mWebView.loadUrl("http://www.campus-news.example" + url);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			// 加载失败再这里回调
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Only records the failure; the views switch when onProgressChanged reports 100.
				isSuccess = false;
			}
		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// At 100 the page or the error panel is shown depending on isSuccess, and the
				// dialog is dismissed in both cases.
				if (progress == 100) {
					if (isSuccess) {
						mLinearLayout_error.setVisibility(View.GONE);
						mWebView.setVisibility(View.VISIBLE);
					} else {
						mLinearLayout_error.setVisibility(View.VISIBLE);
						mWebView.setVisibility(View.GONE);
					}
					loadingDialog.dismiss();
				}
			}
		});
	}

	// 收藏
	private void collectNews() {
		// Runs on the UI thread and receives what from the worker thread; only what == 1 sets the
		// flag, the preference and the filled icon.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 1) {
					UIHelper.ToastMessage(context, "收藏成功，可在“我的收藏”中查看");
					isCollected = true;
					AppConfig
							.setSharedPreferencesBooleanValue(context, "3_"
									+ news_id, true);
					myButton_collection
							.setImageResource(R.drawable.collect_presed);
				} else {
					UIHelper.ToastMessage(context, "收藏失败，请稍后重试");
				}
			}
		};

		if (appContext.isLogin()) {
			// 取消收藏

			if (isCollected) {
				isCollected = false;
				try {
					// Removal runs synchronously on this thread; news_id must parse as an integer.
					// The flag, preference and icon are cleared even if the call throws
					// AppException.
					appContext.deleteMyCollection("3", Integer.valueOf(news_id));
				} catch (AppException e) {
					e.printStackTrace();
				}
				myButton_collection.setImageResource(R.drawable.collect);
				AppConfig.setSharedPreferencesBooleanValue(context, "3_"
						+ news_id, false);
			} else {
				// 添加收藏
				new Thread() {
					// A new Message has what 0, so if collection throws, the handler gets 0 and
					// shows the failure toast.
					Message msg = new Message();

					@Override
					public void run() {
						try {
							Collection ct = new Collection();
							ct.setType("3");
							ct.setContent_id(news_id);
							ct.setUser_id(appContext.getLoginUid() + "");
							Result result = appContext.collection(ct);
							msg.what = result.getErrorCode();
						} catch (AppException e) {
							e.printStackTrace();
						}
						handler.sendMessage(msg);
					}
				}.start();
			}
		} else {
			// Without a login, neither add nor remove is attempted.
			UIHelper.unLoginAction(context);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed (true) after navigating; other keys go to the superclass.
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isFromNotification) {
				UIHelper.showMainActivity(activity);
			} else {
				finish();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
