/*
 * Shows one wiki entry using the id, title and img_url passed as Intent extras. initView shows a
 * loading dialog and restores the collected state from shared preferences under "4_" + id. It then
 * fetches the body text on a worker thread and loads the header image with Universal Image Loader.
 * The collect button toggles the entry for a logged-in user, using the same "4" as the collection
 * type, while a logged-out user is sent to UIHelper.unLoginAction.
 */
package com.nordarix.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nordarix.R;
import com.nordarix.app.AppConfig;
import com.nordarix.app.AppContext;
import com.nordarix.app.AppException;
import com.nordarix.bean.Collection;
import com.nordarix.bean.Result;
import com.nordarix.common.UIHelper;
import com.nordarix.widget.LoadingDialog;
import com.nordarix.widget.RoundRectImageView;

public class WikiDetail extends BaseActivity {
	private Context context;

	private AppContext appContext;
	private LoadingDialog mLoadingDialog;

	private String id, title, img_url;
	private RoundRectImageView mImage;
	private ImageButton myButton_back, mImageButton_collect;
	private TextView mTextView_title, mTextView_content;

	/**
	 * Mirrors the shared-preference flag "4_" + id, and decides in collectWiki whether a tap
	 * removes or adds the entry.
	 */
	private boolean isCollected = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wikidetail);
		context = this;

		appContext = (AppContext) getApplicationContext();
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		img_url = getIntent().getStringExtra("img_url");

		initView();
	}
	
	private void initView() {
		mLoadingDialog = new LoadingDialog(context);
		myButton_back = (ImageButton) findViewById(R.id.wikidetail_back);
		mImageButton_collect = (ImageButton) findViewById(R.id.wikidetail_collection);
		mTextView_title = (TextView) findViewById(R.id.wikidetail_title);
		mTextView_content = (TextView) findViewById(R.id.wikidetail_content);
		mImage = (RoundRectImageView) findViewById(R.id.wikidetail_img);
		// The handler in getWikiContent dismisses this dialog on both success and failure.
		mLoadingDialog.show();
		isCollected = AppConfig.getSharedPreferencesBooleanValue(context, "4_" + id,false);
		if(isCollected)
		{
			mImageButton_collect.setImageResource(R.drawable.collect_presed);
		}
		myButton_back.setOnClickListener(UIHelper.finish(this));
		mTextView_title.setText(title);
		mImageButton_collect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				collectWiki();
			}
		});
		// Integer.valueOf throws NumberFormatException if the "id" extra is missing or not
		// numeric.
		getWikiContent(Integer.valueOf(id));
		// Shows the "nothing" drawable for an empty URI or a failed load, and caches on disk only.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.nothing)
				.showImageOnFail(R.drawable.nothing).cacheInMemory(false)
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.build();
		ImageLoader.getInstance().displayImage(
				"http://www.campus-app.example/action/api/wiki_photo?url="
						+ img_url, mImage, options);
	}
	
	
	public void getWikiContent(final int wiki_id) {
		final Handler hanlder = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				// msg.what is 1 on success and -1 after an AppException. All spaces are stripped
				// and each '$' becomes a blank line plus an indent. For example, "a b$c" is shown
				// as "        ab\n\n        c".
				if (msg.what == 1) {
					String str = (String) msg.obj;
					str = str.replaceAll(" ", "").replaceAll("\\$",
							"\n\n        ");
					mTextView_content.setText("        " + str);
				} else {// 有异常-弹出错误消息
					UIHelper.ToastMessage(
							context,
							getResources().getString(
									R.string.app_load_data_fail));
				}
			}
		};

		new Thread() {
			Message msg = new Message();

			@Override
			public void run() {
				String wiki;
				try {
					wiki = appContext.getWikiContent(wiki_id);
					msg.what = 1;
					msg.obj = wiki;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				hanlder.sendMessage(msg);
			}
		}.start();
	}

	private void collectWiki() {// 收藏

		final Handler hanlder = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// msg.what carries the server error code, and only 1 counts as success. If
				// collection threw, msg.what keeps its default 0, so the failure toast is shown.
				// On success the flag, the preference and the icon are all updated together.
				if (msg.what == 1) {

					UIHelper.ToastMessage(context, "收藏成功，可在“我的收藏”中查看");
					isCollected = true;
					AppConfig.setSharedPreferencesBooleanValue(context, "4_" + id, true);
					mImageButton_collect.setImageResource(R.drawable.collect_presed);
				} else {// 收藏失败-弹出错误消息
					UIHelper.ToastMessage(context, "收藏失败，请稍后重试");
				}
			}
		};
		if (appContext.isLogin()) {
			// Removal is sent in the background. The local flag, the icon and the cached value
			// are cleared whatever its result.
			if (isCollected)
			{
				isCollected = false;
				try {
					appContext.deleteMyCollection("4", Integer.valueOf(id));
				} catch (AppException e) {
					e.printStackTrace();
				}
				mImageButton_collect.setImageResource(R.drawable.collect);
				AppConfig.setSharedPreferencesBooleanValue(context, "4_" + id, false);
			}
			else
			{
				new Thread() {
					Message msg = new Message();
		
					@Override
					public void run() {
						try {
							// The request carries type "4", this entry's id and the logged-in
							// user's id as strings.
							Collection ct = new Collection();
							ct.setType("4");
							ct.setContent_id(id);
							ct.setUser_id(appContext.getLoginUid() + "");
							Result result = appContext.collection(ct);
							msg.what = result.getErrorCode();
						} catch (AppException e) {
							e.printStackTrace();
						}
						hanlder.sendMessage(msg);
					}
				}.start();
			}
		} else {
			UIHelper.unLoginAction(context);
		}

	}
}
