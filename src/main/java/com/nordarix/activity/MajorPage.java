/*
 * Shows one major's detail screen. It reads a category, a major id and a name from the launching
 * intent, then starts two background threads: one fetches the major's introduction, the other the
 * colleges that offer it. Each thread posts its result as a Message to its own Handler, which runs
 * on the main thread and fills the views. The intro result is also kept in the major field, which
 * gates sharing. Two tab headers swap visibility between the intro panel and the college list,
 * while the list, its adapter and the item-click handler all share the single listDataCollege
 * instance.
 */
package com.nordarix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordarix.R;
import com.nordarix.adapter.ProvinceCollegeAdapter;
import com.nordarix.app.AppContext;
import com.nordarix.app.AppException;
import com.nordarix.bean.SchoolItem;
import com.nordarix.bean.SchoolItemList;
import com.nordarix.common.UIHelper;
import com.nordarix.widget.LoadingDialog;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;

public class MajorPage extends BaseActivity {

	private Context context;
	private AppContext appContext;
	
	private ImageButton myButton_back;  //返回按钮
	private ImageButton myImageButton_share;  //分享按钮
	private TextView myTextView_title;  //标题
	private ImageView myImageView_img;  //专业图片
	
	private LinearLayout myLinearLayout_intro;   //专业简介
	private LinearLayout myLinearLayout_colleges;  //开设本专业的大学
	
	private TextView myTextView_intro;   //专业简介（标签一）
	private TextView myTextView_colleges;   //开设本专业的大学（标签二）
	
	private ImageView myImageView_intro;  //小点注释按钮（标签一）
	private ImageView myImageView_colleges;  //小点注释按钮（标签二）
	
	private LinearLayout myLinearLayout_intro_content;  //专业简介内容（标签一）
	private ListView myListView_colleges;  //开设本专业的大学列表（标签二）
	
	private TextView myTextView_content_intro;  //专业介绍
	private TextView myTextView_content_course;  //主修课程
	private TextView myTextView_content_job;  //就业方向
	
	private ArrayList<SchoolItem> listDataCollege;
	private ProvinceCollegeAdapter adapter;
	
	/**
	 * Category passed on to the data calls and to the college page; it defaults to CATA_COLLEGE
	 * when the intent carries no value.
	 */
	private int cata;
	private String major_id;
	private String major_name;
	private LoadingDialog mLoadingDialog;
	
	private static final int CATA_COLLEGE = 1;
	private static final int CATA_VOCATION = 2;
	
	/**
	 * Stays null until the intro load succeeds, so the share button checks it before reading the
	 * major's name and uuid.
	 */
	private com.nordarix.bean.MajorPage major = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_majorpage);
		this.context = this;
		appContext = (AppContext) getApplicationContext();
		// Created here, before initData, because loadMajorPageIntroData shows it and
		// handlerMajorIntro dismisses it.
		mLoadingDialog = new LoadingDialog(context);
		//获取传来的数据
		Intent intent = getIntent();
		this.cata = intent.getIntExtra("cata", CATA_COLLEGE);
		this.major_id = intent.getStringExtra("major_id");
		this.major_name = intent.getStringExtra("major_name");
		// initView must run before initData, because the load threads may post results at once and
		// their handlers write into views and the adapter that initView sets up.
		initView();
		initData();

		Config.dialog = new LoadingDialog(this);

	}

	/**
	 * 初始化组件
	 */
	private void initView() {

		myButton_back = (ImageButton)findViewById(R.id.majorpage_back);
		myImageButton_share = (ImageButton)findViewById(R.id.majorpage_share);
		
		myTextView_title = (TextView)findViewById(R.id.majorpage_title);
		myImageView_img = (ImageView)findViewById(R.id.majorpage_img);
		
		myLinearLayout_intro = (LinearLayout)findViewById(R.id.majorpage_ll_intro);
		myLinearLayout_colleges = (LinearLayout)findViewById(R.id.majorpage_ll_colleges);
		
		myTextView_intro = (TextView)findViewById(R.id.majorpage_tv_intro);
		myTextView_colleges = (TextView)findViewById(R.id.majorpage_tv_colleges);
		
		myImageView_intro = (ImageView)findViewById(R.id.majorpage_point_intro);
		myImageView_colleges = (ImageView)findViewById(R.id.majorpage_point_colleges);
		
		myLinearLayout_intro_content = (LinearLayout)findViewById(R.id.majorpage_intro_ll);
		myListView_colleges = (ListView)findViewById(R.id.majorpage_colleges_lv);
		
		myTextView_content_intro = (TextView)findViewById(R.id.majorpage_tv_content_intro);
		myTextView_content_course = (TextView)findViewById(R.id.majorpage_tv_content_course);
		myTextView_content_job = (TextView)findViewById(R.id.majorpage_tv_content_job);

		myListView_colleges.setDivider(getResources().getDrawable(R.drawable.color_gray));
		myListView_colleges.setDividerHeight(2);
		listDataCollege = new ArrayList<SchoolItem>();
		// The adapter receives the same list object that handlerMajorCollege appends to, so
		// notifying it is enough to show new rows.
		adapter = new ProvinceCollegeAdapter(appContext, context, listDataCollege, false);
		myListView_colleges.setAdapter(adapter);

		myListView_colleges.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes listDataCollege directly, which matches the adapter because
				// both share one list; concatenation with an empty string turns the school id into
				// a string.
				UIHelper.showCollegePageActivity(context, cata, listDataCollege.get(position).getSchool_id()+"", listDataCollege.get(position).getSchool_name());
			}
		});
		
		//==========返回按钮================
		myButton_back.setOnClickListener(UIHelper.finish(MajorPage.this));
		//==========标题=====================
		myTextView_title.setText(major_name);
		//==========分享按钮触发=============
		myImageButton_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing needs the loaded major's uuid for the image and target links, so until
				// handlerMajorIntro has stored it the user only gets a still-loading message.
				if(major == null){
					UIHelper.ToastMessage(context, getResources().getString(R.string.share_loading));
				}else{
					new ShareAction(MajorPage.this)
					.setDisplayList(
							SHARE_MEDIA.SINA,
							SHARE_MEDIA.QQ,
							SHARE_MEDIA.QZONE, 
							SHARE_MEDIA.WEIXIN, 
							SHARE_MEDIA.WEIXIN_CIRCLE,
							SHARE_MEDIA.WEIXIN_FAVORITE)
							.withTitle(major.getMajor_name())
							.withText("去大学，带你去大学的app ")
							.withMedia(new UMImage(MajorPage.this,"http://www.campus-app.example/webresource/img_major_img//"+major.getUuid()+".png"))
							.withTargetUrl("http://www.campus-app.example/web/major/major-detial.jsp?uuid="+major.getUuid())
							.setCallback(umShareListener).open();
				}
			}
		});
		//==========专业背景图片=============
		UIHelper.showMajorImage(appContext, myImageView_img, "", cata, major_id);
		

		//==========标签一：专业简介=========
		myLinearLayout_intro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Highlights the intro tab and un-highlights the other before swapping which
				// content is visible; the college tab handler mirrors this with the roles
				// reversed.
				setViewSeleted(myTextView_intro, myImageView_intro);
				resetView(myTextView_colleges, myImageView_colleges);
				myLinearLayout_intro_content.setVisibility(View.VISIBLE);
				myListView_colleges.setVisibility(View.GONE);
			}
		});
		//==========标签二：开设本专业大学=========
		myLinearLayout_colleges.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setViewSeleted(myTextView_colleges, myImageView_colleges);
				resetView(myTextView_intro, myImageView_intro);
				myListView_colleges.setVisibility(View.VISIBLE);
				myLinearLayout_intro_content.setVisibility(View.GONE);
				
			}
		});
		
		
	}
	
	/**
	 * On success the favorite target gets a collected message and every other platform a shared
	 * message; on failure the throwable's message is logged when one is given.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			com.umeng.socialize.utils.Log.d("plat","platform"+platform);

			if(platform.name().equals("WEIXIN_FAVORITE")){
				Toast.makeText(MajorPage.this,"收藏成功",Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(MajorPage.this,"分享成功",Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(MajorPage.this,"分享失败",Toast.LENGTH_SHORT).show();
			if(t!=null){
				com.umeng.socialize.utils.Log.d("throw","throw:"+t.getMessage());}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			// Cancelling on the two platforms named here shows no toast; every other platform gets
			// a cancelled message.
			if(platform.name().equals("QQ") || platform.name().equals("QZONE") ){

			}else{
				Toast.makeText(MajorPage.this,"分享取消",Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * 加载数据
	 */
	private void initData () {
		// Both loads start at once on separate threads, so their results may arrive in either
		// order; each handler only touches its own views and data.
		loadMajorPageIntroData(cata, major_id, handlerMajorIntro);
		loadMajorPageCollegeData(cata, major_id, handlerMajorCollege);
	}
	
	/**
	 * Handler属性
	 * 这是专业介绍的数据
	 */
	private Handler handlerMajorIntro = new Handler() {
		// Built without a Looper, so it binds to the thread that creates the activity, the main
		// thread, which makes the view updates here legal.
		@Override
		public void handleMessage(Message msg) {
			// Dismisses the dialog shown by loadMajorPageIntroData whether the load succeeded or
			// failed.
			if(mLoadingDialog.isShowing())
				mLoadingDialog.dismiss();
			// what is 1 only for a non-null result with a non-null major name; every other case,
			// an AppException included, shows the load-failure toast.
			if(msg.what == 1){
				major = (com.nordarix.bean.MajorPage) msg.obj;
				// The leading spaces indent the first line of each text block.
				myTextView_content_intro.setText("        " + major.getMajor_intro());
				myTextView_content_course.setText("        " + major.getMajor_course());
				myTextView_content_job.setText("        " + major.getMajor_job());
			}else{
				UIHelper.ToastMessage(context, getResources().getString(R.string.app_load_data_fail));
			}
		}
	};

	/**
	 * Handler属性
	 * 这是开设本专业大学的数据
	 */
	private Handler handlerMajorCollege = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The what check has to come first. On failure obj holds an AppException, and the
			// short-circuit stops the SchoolItemList cast below from running on it. Results are
			// appended, not swapped in, so the list only grows while this activity lives.
			if(msg.what>=0 && msg.obj != null){
				listDataCollege.addAll(((SchoolItemList) msg.obj).getList());
				// Needed because the list was changed in place; without it the ListView keeps
				// showing the old row count.
				adapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * 分线程加载
	 * @param cata
	 * @param major_id
	 */
	private void loadMajorPageIntroData(final int cata, final String major_id, final Handler handler) {
		// Shown on the calling thread before the worker starts, since dialogs must be handled on
		// the UI thread.
		mLoadingDialog.show();
		new Thread() {
			// The Message is created with the thread object, filled inside run, and handed to the
			// handler once.
			Message msg = new Message();
			public void run() {
				try {
					com.nordarix.bean.MajorPage mResult = appContext.getMajorIntroData(cata, major_id);
					if(mResult != null){
						if(mResult.getMajor_name() != null){
							msg.what = 1;
							msg.obj = mResult;
						}else{
							msg.what = -1;
						}
					}else{
						msg.what = -1;
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// sendMessage queues the message on the handler's thread, so the result is
				// processed on the main thread rather than here.
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 分线程加载
	 * @param cata
	 * @param major_id
	 */
	private void loadMajorPageCollegeData(final int cata, final String major_id, final Handler handler) {
		// No loading dialog is shown for this call; only the intro load drives it.
		new Thread() {
			Message msg = new Message();
			public void run() {
				try {
					SchoolItemList mResult = appContext.getMajorCollegeData(cata, major_id);
					// what is set to 1 even if the result is null; handlerMajorCollege's null
					// check on obj covers that case.
					msg.what = 1;
					msg.obj = mResult;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}


	/**
	 * 设置组件选择
	 * @param tv 文字组件
	 * @param iv 选择小点
	 */
	private void setViewSeleted (TextView tv, ImageView iv) {
		// Selected state is theme-colored text with a blue point; resetView restores black text
		// and a white point.
		tv.setTextColor(context.getResources().getColor(R.color.theme_color));
		iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.point_blue));
	}

	/**
	 * 重置组件
	 * @param tv 文字组件
	 * @param iv 选择小点
	 */
	private void resetView (TextView tv, ImageView iv) {
		tv.setTextColor(context.getResources().getColor(R.color.black));
		iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.point_white));
	}
	
	
}
