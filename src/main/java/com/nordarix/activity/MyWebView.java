/*
 * Opens a page path passed in the intent under a fixed site host in a WebView, and lets the user
 * share it through the social share library. loadWeb builds the full address, refuses any address
 * that fails isPortalUrl, and then loads it. The WebViewClient records load errors in the shared
 * isSuccess flag, and the WebChromeClient reads that flag at 100% progress to choose between
 * showing the page and the error panel. Tapping the error panel retries loadWeb. Back navigation
 * goes to the main screen when the activity was opened from a notification and otherwise finishes
 * the activity.
 */
package com.nordarix.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nordarix.R;
import com.nordarix.app.AppContext;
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
 * 用于App跳转外链使用
 *
 */
public class MyWebView  extends BaseActivity{
	
	private Context context;
	private AppContext appContext;
	
	private MyWebView activity;
	
	private LoadingDialog loadingDialog;
	
	private TextView mTextView_title;
	
	private ImageButton myButton_back;
	private ImageButton myButton_share;
	
	private WebView mWebView;
	
	private LinearLayout mLinearLayout_error;
	
	/**
	 * Intent extras: media_url and media_img are paths appended to the site host, while the title
	 * and description fill the header and the share card.
	 */
	private String media_id = null;
	private String media_url = null;
	private String media_title = null;
	private String media_img = null;
	private String media_desc = null;
	
	/**
	 * Read from the "fromnf" extra; both the back button and the back key branch on it.
	 */
	private boolean isFromNotification = false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mywebview);
		
		context = this;
		activity = this;
		
		appContext = (AppContext) getApplicationContext();
		
		media_id = getIntent().getStringExtra("media_id");
		//url是除去域名之后的字符
		media_url = getIntent().getStringExtra("media_url");
		media_title = getIntent().getStringExtra("media_title");
		media_img = getIntent().getStringExtra("media_img");
		media_desc = getIntent().getStringExtra("media_desc");
		
		//是否是从Notification跳转
		isFromNotification = getIntent().getBooleanExtra("fromnf", false);
		
		initView();
		loadWeb();
		
		// Gives the share library's Config.dialog field a LoadingDialog bound to this activity.
		Config.dialog = new LoadingDialog(this);

	}
	
	
	private void initView() {
		loadingDialog = new LoadingDialog(context);
		mTextView_title = (TextView) findViewById(R.id.mywebview_title);
		myButton_back = (ImageButton) findViewById(R.id.mywebview_back);
		myButton_share = (ImageButton) findViewById(R.id.mywebview_share);
		mWebView = (WebView) findViewById(R.id.mywebview_wv);
		mLinearLayout_error = (LinearLayout) findViewById(R.id.mywebview_error);
		
		mTextView_title.setText(media_title);
		
		//返回
		if(isFromNotification)
			myButton_back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UIHelper.showMainActivity(activity);
				}
			});
		else
			myButton_back.setOnClickListener(UIHelper.finish(this));
		
		//分享
		myButton_share.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The image and target addresses use the same host prefix as loadWeb. A null extra
				// becomes the literal text "null" when joined to the prefix.
				new ShareAction(MyWebView.this).setDisplayList( SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
						SHARE_MEDIA.WEIXIN_FAVORITE )
	            .withTitle(media_title)
	            .withText(media_desc)
	            .withMedia(new UMImage(MyWebView.this, "http://www.campus-portal.example" + media_img))
	            .withTargetUrl("http://www.campus-portal.example" + media_url)
	            .setCallback(umShareListener)
	            .open();
			}
		});
		
		//加载出错
		mLinearLayout_error.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadWeb();
			}
		});
		
		
	}
	
	private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
        	com.umeng.socialize.utils.Log.d("plat","platform"+platform);
        	// A WEIXIN_FAVORITE result shows a "saved to favorites" toast; every other platform
        	// shows a share-success toast.
        	if(platform.name().equals("WEIXIN_FAVORITE")) {
        		Toast.makeText(MyWebView.this,"收藏成功",Toast.LENGTH_SHORT).show();
        	} else {
        		Toast.makeText(MyWebView.this,"分享成功",Toast.LENGTH_SHORT).show();
        	}
        	 
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(MyWebView.this,"分享失败",Toast.LENGTH_SHORT).show();
            if(t!=null){
                com.umeng.socialize.utils.Log.d("throw","throw:"+t.getMessage());
            }
        }
        // Cancelling on QQ or QZONE shows nothing; cancelling on any other platform shows a cancel
        // toast.
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        	//QQ/空间 取消时不提示
        	if(platform.name().equals("QQ") || platform.name().equals("QZONE")) {
        		
        	} else {
        		Toast.makeText(MyWebView.this,"分享取消",Toast.LENGTH_SHORT).show();
        	}
            
        }
    };
    
    /** 完成回调处理
     * 注意 需在调用分享的Activity或Fragment中重写onActivityResult方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding the result to UMShareAPI is what lets the share outcome reach
        // umShareListener.
        super.onActivityResult(requestCode, resultCode, data);
        /**接收回调 ActivityResult*/
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
	
	
	/**
	 * Shared by loadWeb and both web clients: it is reset to true at the start of each load, set
	 * false on any load error, and read when progress reaches 100.
	 */
	private boolean isSuccess;
	
	/**
	 * Accepts an address only when its host equals the site host, ignoring case, and it has no
	 * user-info part. An address with a user name before "@" is rejected, and so is a relative
	 * path, which has no host.
	 */
	private boolean isPortalUrl(String url) {
		Uri uri = Uri.parse(url);
		return "www.campus-portal.example".equalsIgnoreCase(uri.getHost()) && uri.getUserInfo() == null;
	}
	
	private void loadWeb() {
		isSuccess = true;
		
		// For example, a media_url of "/news/1.html" gives the site host followed by that path. A
		// null media_url appends "null" to the host text, so the host no longer matches and the
		// error panel is shown.
		String pageUrl = "http://www.campus-portal.example" + media_url;
		if(!isPortalUrl(pageUrl)){
			isSuccess = false;
			mLinearLayout_error.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);
			return;
		}
		
		//如果没有显示，则显示进度框
		if(!loadingDialog.isShowing())
			loadingDialog.show();
		
		//设置缓存模式
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		//启用支持Javascript
		mWebView.getSettings().setJavaScriptEnabled(true);
		
		//设置UA
		String ua = mWebView.getSettings().getUserAgentString();
		// The app name is prefixed, once, to the WebView's default user agent string instead of
		// replacing it.
		if(!ua.startsWith("Nordarix/"))
			mWebView.getSettings().setUserAgentString("Nordarix/" + ua);

		//加载需要显示的网页
		mWebView.loadUrl(pageUrl);
		
		//设置Web视图
		mWebView.setWebViewClient(new WebViewClient(){
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true means the WebView never follows a link by itself. Only a link
				// (a full address) that passes isPortalUrl is loaded, and any other link does
				// nothing.
				if(isPortalUrl(url))
					view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				
				// An error only clears the flag; the views are switched later, when progress
				// reaches 100.
				isSuccess = false;
			}
		});
		
		//设置进度条
		mWebView.setWebChromeClient(new WebChromeClient(){
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				//加载完毕
				if(newProgress == 100){
					
					// For example, an error during the load leaves isSuccess false, so the error
					// panel is shown and the WebView hidden. The progress dialog is dismissed in
					// either case.
					if(isSuccess){
						mLinearLayout_error.setVisibility(View.GONE);
						mWebView.setVisibility(View.VISIBLE);
					} else {
						mLinearLayout_error.setVisibility(View.VISIBLE);
						mWebView.setVisibility(View.GONE);
					}

					//关闭进度框
					loadingDialog.dismiss();
				}
			}
		});
	}
	
	
	//监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Both back-key branches return true, which consumes the key. All other keys go to the
		// default handling.
		boolean isBack = false;
		
		switch (keyCode) {
		
		case KeyEvent.KEYCODE_BACK:
			
			//说明是从通知栏跳转进来的，强制回主界面
			if(isFromNotification){
				
				// The notification path opens the main screen without calling finish on this
				// activity.
				UIHelper.showMainActivity(this);
				isBack = true;
			}
			else{
				finish();
				isBack = true;
			}
		
			break;

		default:
			isBack = super.onKeyDown(keyCode, event);
			break;
		
		}
		
		return isBack;
	}

}
