/*
 * Hosts the app's main screen: a four-page ViewPager (home, QA, news, my) whose bottom menu icons
 * are kept in step with the selected page by viewChange. The home page carries a five-image banner
 * that a single-thread scheduled executor advances every 5 seconds by posting to a main-thread
 * Handler. The QA and news lists first show pages cached through appContext.readObject, then fetch
 * from the network on background threads, and the results come back through Handlers that append
 * or replace the list data and keep page counters. The my page binds the login info and polls
 * message counts in a chain of requests that the myMessagePoll round number can stop. onCreate
 * must inflate the pages in initViews before any other init method looks up views inside them.
 */
package com.nordarix.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordarix.R;
import com.nordarix.adapter.NewsAdapter;
import com.nordarix.adapter.PictureViewPagerAdapter;
import com.nordarix.adapter.QAListAdapter;
import com.nordarix.app.AppConfig;
import com.nordarix.app.AppContext;
import com.nordarix.app.AppException;
import com.nordarix.app.AppManager;
import com.nordarix.bean.HomeBannerData;
import com.nordarix.bean.HomeBannerDataList;
import com.nordarix.bean.News;
import com.nordarix.bean.NewsList;
import com.nordarix.bean.QATopic;
import com.nordarix.bean.QATopicList;
import com.nordarix.bean.User;
import com.nordarix.common.StringUtils;
import com.nordarix.common.UIHelper;
import com.nordarix.common.UpdateManager;
import com.nordarix.widget.AnimationUtil;
import com.nordarix.widget.LoadingDialog;
import com.nordarix.widget.RefreshLayout;
import com.nordarix.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The activity is the click listener for the province tiles and the QA toggle, and onClick
 * dispatches on the clicked view's id. Every other control gets its own anonymous listener.
 */
public class Main extends BaseActivity implements OnClickListener {
	
	/**
	 * Number of banner pages and dots. Cached banner data is used only when its list has exactly
	 * this many items, and the timer wraps its index modulo this value.
	 */
	private static final int PictureViewPagerSIZE = 5;
	/**
	 * SharedPreferences key that records which QA list is visible: TOGGLE_LEFT shows the zuixin
	 * list and TOGGLE_RIGHT shows the zuire list.
	 */
	private static final String TOGGLE_KEY = "TOGGLE_KEY";
	/**
	 * Static, so it is shared by every instance of the activity; each use reads it again from
	 * preferences first.
	 */
	private static int toggle_qa = 0;
	private static final int TOGGLE_LEFT = 0;
	private static final int TOGGLE_RIGHT = 1;
	/**
	 * These values are both the menu ids and the ViewPager page indexes, so they must match the
	 * order in which initViews adds the pages to myViewList.
	 */
	private static final int MENU_ITEM_HOME = 0;
	private static final int MENU_ITEM_QA = 1;
	private static final int MENU_ITEM_NEWS = 2;
	private static final int MENU_ITEM_MY = 3;
	
	/**
	 * Both context and main refer to this activity. main is passed where an activity is needed, so
	 * results of the started screens come back to onActivityResult.
	 */
	private Context context;
	private Main main;
	private AppContext appContext;
	private Resources resources;
	private LoadingDialog mLoadingDialog;
	/**
	 * Time in milliseconds of the last back press that showed the exit toast. 0 makes the next
	 * press show the toast.
	 */
	private long exitTime = 0;

	private View myView_home;
	private View myView_qa;
	private View myView_news;
	private View myView_my;
	private PagerAdapter myViewAdapter;
	private ViewPager myViewPager;
	/**
	 * The four page views in page-index order. The pager adapter hands out these same instances,
	 * so no page is ever re-created.
	 */
	private List<View> myViewList;
	/**
	 * Last selected page, written by viewChange and restored by onResume.
	 */
	private int currentPage = 0;

	private ViewPager myPictureViewPager;
	private View myPictureViewPagerDot1;
	private View myPictureViewPagerDot2;
	private View myPictureViewPagerDot3;
	private View myPictureViewPagerDot4;
	private View myPictureViewPagerDot5;
	/**
	 * currPageIndex is the page the timer moves to next, and it is also written by manual swipes.
	 * oldPageIndex is the dot to un-highlight on the next page change.
	 */
	private int currPageIndex;
	private int oldPageIndex;

	private LinearLayout myLinearLayout_btn_home;
	private LinearLayout myLinearLayout_btn_qa;
	private LinearLayout myLinearLayout_btn_news;
	private LinearLayout myLinearLayout_btn_my;
	private ImageView myImageView_btn_home;
	private ImageView myImageView_btn_qa;
	private ImageView myImageView_btn_news;
	private ImageView myImageView_btn_my;

	private LinearLayout myLinearLayout_province_beijing;
	private LinearLayout myLinearLayout_province_tianjin;
	private LinearLayout myLinearLayout_province_hebei;
	private LinearLayout myLinearLayout_province_shanxi2;
	private LinearLayout myLinearLayout_province_neimenggu;
	private LinearLayout myLinearLayout_province_liaoning;
	private LinearLayout myLinearLayout_province_jiling;
	private LinearLayout myLinearLayout_province_heilongjiang;
	private LinearLayout myLinearLayout_province_shanghai;
	private LinearLayout myLinearLayout_province_jiangsu;
	private LinearLayout myLinearLayout_province_zhejiang;
	private LinearLayout myLinearLayout_province_anhui;
	private LinearLayout myLinearLayout_province_fujian;
	private LinearLayout myLinearLayout_province_jiangxi;
	private LinearLayout myLinearLayout_province_shandong;
	private LinearLayout myLinearLayout_province_henan;
	private LinearLayout myLinearLayout_province_hubei;
	private LinearLayout myLinearLayout_province_hunan;
	private LinearLayout myLinearLayout_province_guangdong;
	private LinearLayout myLinearLayout_province_guangxi;
	private LinearLayout myLinearLayout_province_hainan;
	private LinearLayout myLinearLayout_province_chongqin;
	private LinearLayout myLinearLayout_province_sichuan;
	private LinearLayout myLinearLayout_province_guizhou;
	private LinearLayout myLinearLayout_province_yunnan;
	private LinearLayout myLinearLayout_province_xizang;
	private LinearLayout myLinearLayout_province_shanxi1;
	private LinearLayout myLinearLayout_province_gansu;
	private LinearLayout myLinearLayout_province_qinghai;
	private LinearLayout myLinearLayout_province_ningxia;
	private LinearLayout myLinearLayout_province_xinjiang;

	private LinearLayout myLinearLayout_home_search;
	private LinearLayout myLinearLayout_home_zddx;
	private LinearLayout myLinearLayout_home_gzmx;
	private LinearLayout myLinearLayout_home_zydq;
	private LinearLayout myLinearLayout_home_batch;

	private RelativeLayout myRelativeLayout_qa_toggle;
	private Button myButton_qa_toggle;
	private RefreshLayout myRefreshLayout_qa_zuixin;
	private RefreshLayout myRefreshLayout_qa_zuire;
	private ImageButton myImageButton_qa_search;
	private ImageButton myImageButton_qa_write;
	private ListView myListView_qa_zuixin;
	private ListView myListView_qa_zuire;

	private RefreshLayout myRefreshLayout_news;
	private ListView myListView_news;

	private ImageButton myImageButton_my_unlogin_setting;
	private Button myButton_my_unlogin_login;
	private Button myButton_my_unlogin_regist;

	private ImageButton myImageButton_my_login_setting;
	private TextView myTextView_my_login_username;
	private TextView myTextView_my_login_account;
	private TextView myTextView_my_login_sign;
	private ImageView myImageView_my_message_notice_point;
	private TextView myTextView_my_login_count_notice;
	private TextView myTextView_my_login_count_tiwen;
	private TextView myTextView_my_login_count_shoucang;
	private TextView myTextView_my_login_school;
	private TextView myTextView_my_login_type_title;
	private TextView myTextView_my_login_type;
	private TextView myTextView_my_login_grade;
	private TextView myTextView_my_login_place;
	private ImageButton myImageButton_my_login_tools;
	private RelativeLayout myRelativeLayout_my_login_btn_message;
	private RelativeLayout myRelativeLayout_my_login_btn_qa;
	private RelativeLayout myRelativeLayout_my_login_btn_collection;

	private RoundImageView myRoundImageView_my_login_face;
	private ImageView myImageView_my_login_sex;

	/**
	 * The adapters wrap the list objects below. initQA and initNews may replace those lists with
	 * cached ones before the adapters are built.
	 */
	private NewsAdapter newsAdapter;
	private QAListAdapter qaAdapter_zuixin;
	private QAListAdapter qaAdapter_zuire;
	/**
	 * Backing lists for the adapters. The load handlers mutate them in place (clear/addAll), so
	 * the adapters only need notifyDataSetChanged, except where an adapter is rebuilt.
	 */
	private List<News> listNewsData;
	private List<QATopic> listQAData_zuixin;
	private List<QATopic> listQAData_zuire;

	/**
	 * Cache key for the banner data, used both by the background fetch and by readObject in
	 * initPictureViewer.
	 */
	private final String keyschools = "home_banner_schools";
	/**
	 * Number of items loaded so far in each QA list. The next page index is derived from it as
	 * count / 20.
	 */
	private int lvQASumData_zuixin = 0;
	private int lvQASumData_zuire = 0;
	private int curQAPageIndex_zuixin = 0;
	private int curQAPageIndex_zuire = 0;
	/**
	 * Set to true when a pull refresh starts and set back to false when that refresh's result
	 * arrives.
	 */
	private boolean isQARefresh_zuixin = false;
	private boolean isQARefresh_zuire = false;
	/**
	 * Cleared when a page comes back with fewer than 20 items, and set again by a pull refresh.
	 * While false, load-more stops fetching and shows the no-more footer.
	 */
	private boolean hasMoreQA_zuixin = true;
	private boolean hasMoreQA_zuire = true;
	private int lvNewsSumData = 0;
	private int curNewsPageIndex = 0;
	private boolean isNewsRefresh = false;
	private boolean hasMoreNews = true;
	/**
	 * Ensure the "no more" footer is added to each list only once, however many times load-more
	 * fires after the last page.
	 */
	private boolean footerViewAdded_qa_zuixin = false;
	private boolean footerViewAdded_qa_zuire = false;
	private boolean footerViewAdded_news = false;
	
	/**
	 * Created once by the first successful initPictureViewer and kept across banner rebuilds.
	 * onDestroy shuts the executor down.
	 */
	private MyPictureViewPagerTask task = null;
	private ScheduledExecutorService scheduled = null;

	/** 消息数轮询的轮次：每次 initMy 开始新的一轮，旧的一轮随之停止；界面销毁时全部停止 */
	private int myMessagePoll = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The init calls below depend on this order: login info decides which my layout is
		// inflated, and every later init looks up views in the pages that initViews inflates.
		setContentView(R.layout.activity_main);
		main = this;
		context = this;
		appContext = (AppContext) getApplication();
		resources = getBaseContext().getResources();
		exitTime = 0;

		// Only warns; loading still goes ahead, and the list loaders show their own failure
		// toasts.
		if (!appContext.isNetWorkConnected())
			UIHelper.ToastMessage(context, R.string.network_not_connected);

		appContext.initLoginInfo();// 初始化登录信息

		// A single dialog shared by every load-more request; each load handler dismisses it if it
		// is showing.
		mLoadingDialog = new LoadingDialog(context);

		initViews();// 初始化View

		initMenu();// 初始化主导航菜单

		initHome();// 初始化"首页"上的按钮和图标

		initQA();// 初始化"问答"的内容

		initNews();// 初始化"资讯"的内容

		// onResume calls initMy again, which starts a new poll round and so stops the chain
		// started here.
		initMy();// 初始化"我"的内容

		// Builds the banner at once from whatever banner data is cached (or from the bundled
		// drawables). loadPictureViewerData then fetches fresh data and builds it again.
		initPictureViewer();//初始化图片轮播
		
		loadPictureViewerData();//绑定图片数据
		
		UpdateManager.getUpdateManager().checkAppUpdate(this, false);
	}

	
	/** 初始化图片轮播数据**/
	private void loadPictureViewerData() {
		// Created on the main thread, so initPictureViewer runs on the UI thread once the fetch
		// finishes.
		final Handler handler = new Handler() {
			@Override
			@SuppressLint("HandlerLeak")
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				initPictureViewer();
			}

		};
		// The fetch runs off the main thread. On success an empty message triggers
		// initPictureViewer, which reads the banner list back through readObject with the same
		// key. On AppException nothing is sent, so the banner built in onCreate stays.
		new Thread() {

			@Override
			public void run() {
				Message msg = new Message();
				try {
					msg.obj = appContext.getSchoolsToDisplay(keyschools);
					handler.sendEmptyMessage(1);
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when initPictureViewer threw before it created the executor.
		if (scheduled != null)
			scheduled.shutdown();// 结束轮播定时器
		// Any request still in flight then sees its round differ from myMessagePoll, so its
		// handler does not chain another request.
		myMessagePoll++;// 结束消息数轮询
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Resets the double-back window so the first back press after returning shows the toast
		// again.
		exitTime = 0;
		// viewChange is also called directly, so the menu icons match the restored page even if
		// the pager fires no page-change event.
		myViewPager.setCurrentItem(currentPage);
		viewChange(currentPage);

		// 重新设置用户登录信息
		appContext.initLoginInfo();
		// Re-binds the "my" page from the refreshed login info and restarts the message count
		// poll when logged in.
		initMy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Branches on resultCode, not requestCode. data is dereferenced only for RESULT_DELETED, so
		// that result must carry an Intent.
		switch (resultCode) {
		// After a question is posted, the QA page is switched back to the zuixin list if the zuire
		// list was showing, and zuixin is reloaded from page 0.
		case PostQA.RESULT_CODE:
			// Declared in the switch body, so it is also in scope for the RESULT_DELETED case
			// below.
			int deleted_topic_id = 0;
			toggle_qa = AppConfig.getSharedPreferencesIntValue(context, TOGGLE_KEY, TOGGLE_LEFT);
			if (toggle_qa != TOGGLE_LEFT) {
				AppConfig.setSharedPreferencesIntValue(context, TOGGLE_KEY, TOGGLE_LEFT);
				toggle_qa = TOGGLE_LEFT;
				// Reverses the slide done in onClick.
				AnimationUtil.slideView(myButton_qa_toggle, 0, -myRelativeLayout_qa_toggle.getWidth() / 2, 0, 0);
				myButton_qa_toggle.setText("最新");
				myRefreshLayout_qa_zuixin.setVisibility(View.VISIBLE);
				myRefreshLayout_qa_zuire.setVisibility(View.GONE);
			}
			// Shows the spinner by hand; the loadQALvData handler clears it when the result
			// arrives.
			myRefreshLayout_qa_zuixin.setRefreshing(true);
			hasMoreQA_zuixin = true;
			// qaType 1 with isRefresh true clears the zuixin list and gives the list view a new
			// adapter.
			loadQALvData(1, 0, true);
			break;
		// Removes the deleted topic from both QA lists, matching by id. The default id 0 means no
		// id came back, so nothing is removed.
		case QADetail.RESULT_DELETED:
			deleted_topic_id = data.getIntExtra("DELETED_QA_ID", 0);
			if(deleted_topic_id != 0){
				// The loop breaks after the first match, so at most one entry per list is removed.
				// Breaking right after remove also avoids reading past the shifted indexes.
				for (int i = 0; i < listQAData_zuire.size(); i++) {
					if(listQAData_zuire.get(i).getId() == deleted_topic_id){
						listQAData_zuire.remove(i);
						break;
					}
				}
				for (int i = 0; i < listQAData_zuixin.size(); i++) {
					if(listQAData_zuixin.get(i).getId() == deleted_topic_id){
						listQAData_zuixin.remove(i);
						break;
					}
				}
				// Both adapters are notified because a topic can appear in both the zuixin and the
				// zuire list.
				qaAdapter_zuire.notifyDataSetChanged();
				qaAdapter_zuixin.notifyDataSetChanged();
			}
			break;
		case SearchQA.RESULT_CODE:
			// Resets the stored toggle and shows the zuixin list; only the preference and the list
			// visibility are changed here.
			AppConfig.setSharedPreferencesIntValue(context, TOGGLE_KEY, TOGGLE_LEFT);
			toggle_qa = TOGGLE_LEFT;
			myRefreshLayout_qa_zuixin.setVisibility(View.VISIBLE);
			myRefreshLayout_qa_zuire.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	
	/** 初始化主界面**/
	private void initViews() {
		// Pages are inflated with no parent; the pager adapter attaches them to the ViewPager when
		// it asks for them.
		LayoutInflater mInflater = LayoutInflater.from(context);
		myViewList = new ArrayList<View>();

		myViewPager = (ViewPager) findViewById(R.id.app_view_pager);

		myView_home = mInflater.inflate(R.layout.view_home, null);
		myView_qa = mInflater.inflate(R.layout.view_qa, null);
		myView_news = mInflater.inflate(R.layout.view_news, null);
		
		// The my layout is chosen once, from the login state when the activity is created.
		if(appContext.isLogin())
			 myView_my = mInflater.inflate(R.layout.view_my_login, null);
		else 
			myView_my = mInflater.inflate(R.layout.view_my_unlogin, null);
		
		// The add order fixes the page indexes: 0 home, 1 QA, 2 news, 3 my, matching the MENU_ITEM
		// constants.
		myViewList.add(myView_home);
		myViewList.add(myView_qa);
		myViewList.add(myView_news);
		myViewList.add(myView_my);

		// Adapter over the fixed view list. instantiateItem attaches the stored view and returns
		// it as the page key, destroyItem only detaches it, and isViewFromObject can therefore
		// compare by identity. Views keep their state when they scroll out of the pager's range.
		myViewAdapter = new PagerAdapter() {
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(myViewList.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = myViewList.get(position);
				container.addView(view);
				return view;
			}

			@Override
			public int getCount() {
				return myViewList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		};

		myViewPager.setAdapter(myViewAdapter);
		// Keeps the menu icons and currentPage in step when the user swipes between pages.
		myViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				viewChange(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	/** 初始化主导航菜单按钮**/
	private void initMenu() {
		// The menu containers receive the clicks, while the ImageViews inside them show the normal
		// or pressed drawable.
		myLinearLayout_btn_home = (LinearLayout) findViewById(R.id.ll_main_home);
		myLinearLayout_btn_qa = (LinearLayout) findViewById(R.id.ll_main_qa);
		myLinearLayout_btn_news = (LinearLayout) findViewById(R.id.ll_main_news);
		myLinearLayout_btn_my = (LinearLayout) findViewById(R.id.ll_main_my);

		myImageView_btn_home = (ImageView) findViewById(R.id.iv_main_home);
		myImageView_btn_qa = (ImageView) findViewById(R.id.iv_main_qa);
		myImageView_btn_news = (ImageView) findViewById(R.id.iv_main_news);
		myImageView_btn_my = (ImageView) findViewById(R.id.iv_main_my);

		// Highlights home at start; the other icons keep whatever background the layout sets until
		// viewChange resets them.
		setMenuButton(MENU_ITEM_HOME);
		myLinearLayout_btn_home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passing false jumps straight to the page without a smooth scroll; viewChange is
				// called directly so the icons update in the same click.
				myViewPager.setCurrentItem(MENU_ITEM_HOME, false);
				viewChange(MENU_ITEM_HOME);
			}
		});

		myLinearLayout_btn_qa.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myViewPager.setCurrentItem(MENU_ITEM_QA, false);
				viewChange(MENU_ITEM_QA);
			}
		});

		myLinearLayout_btn_news.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myViewPager.setCurrentItem(MENU_ITEM_NEWS, false);
				viewChange(MENU_ITEM_NEWS);
			}
		});

		myLinearLayout_btn_my.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myViewPager.setCurrentItem(MENU_ITEM_MY, false);
				viewChange(MENU_ITEM_MY);
			}
		});
	}

	/**
	 * Sets the pressed drawable for one menu item; a value outside the four constants does
	 * nothing.
	 */
	private void setMenuButton(int item) {
		switch (item) {
		case MENU_ITEM_HOME:
			myImageView_btn_home.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.main_tab_home_pressed));
			break;
		case MENU_ITEM_QA:
			myImageView_btn_qa.setBackgroundDrawable(resources.getDrawable(R.drawable.main_tab_qa_pressed));
			break;
		case MENU_ITEM_NEWS:
			myImageView_btn_news.setBackgroundDrawable(resources.getDrawable(R.drawable.main_tab_news_pressed));
			break;
		case MENU_ITEM_MY:
			myImageView_btn_my.setBackgroundDrawable(resources.getDrawable(R.drawable.main_tab_my_pressed));
			break;
		}
	}

	/**
	 * Puts back the normal drawable for one menu item, the counterpart of setMenuButton.
	 */
	private void resetMenuButton(int item) {
		switch (item) {
		case MENU_ITEM_HOME:
			myImageView_btn_home.setBackgroundDrawable(resources.getDrawable(R.drawable.main_tab_home));
			break;
		case MENU_ITEM_QA:
			myImageView_btn_qa.setBackgroundDrawable(resources.getDrawable(R.drawable.main_tab_qa));
			break;
		case MENU_ITEM_NEWS:
			myImageView_btn_news.setBackgroundDrawable(resources.getDrawable(R.drawable.main_tab_news));
			break;
		case MENU_ITEM_MY:
			myImageView_btn_my.setBackgroundDrawable(resources.getDrawable(R.drawable.main_tab_my));
			break;
		}
	}
	
	/** 初始化切换各个View**/
	private void viewChange(int page) {
		// Records the page for onResume, then highlights exactly one icon and resets the other
		// three. An unknown page only updates currentPage.
		currentPage = page;
		switch (page) {
		case MENU_ITEM_HOME:
			setMenuButton(MENU_ITEM_HOME);
			resetMenuButton(MENU_ITEM_QA);
			resetMenuButton(MENU_ITEM_NEWS);
			resetMenuButton(MENU_ITEM_MY);
			break;
		case MENU_ITEM_QA:
			setMenuButton(MENU_ITEM_QA);
			resetMenuButton(MENU_ITEM_HOME);
			resetMenuButton(MENU_ITEM_NEWS);
			resetMenuButton(MENU_ITEM_MY);
			break;
		case MENU_ITEM_NEWS:
			setMenuButton(MENU_ITEM_NEWS);
			resetMenuButton(MENU_ITEM_QA);
			resetMenuButton(MENU_ITEM_HOME);
			resetMenuButton(MENU_ITEM_MY);
			break;
		case MENU_ITEM_MY:
			setMenuButton(MENU_ITEM_MY);
			resetMenuButton(MENU_ITEM_QA);
			resetMenuButton(MENU_ITEM_NEWS);
			resetMenuButton(MENU_ITEM_HOME);
			break;
		}
	}
	
	/** 初始化图片轮播**/
	private void initPictureViewer() {
		// Runs from onCreate and again after the banner fetch. Each run builds five new
		// ImageViews, a new adapter and a new listener, but finds the same pager and dots by id.
		myPictureViewPager = (ViewPager) myView_home.findViewById(R.id.view_home_picture_pager);
		myPictureViewPagerDot1 = myView_home.findViewById(R.id.view_home_picture_pager_dot1);
		myPictureViewPagerDot2 = myView_home.findViewById(R.id.view_home_picture_pager_dot2);
		myPictureViewPagerDot3 = myView_home.findViewById(R.id.view_home_picture_pager_dot3);
		myPictureViewPagerDot4 = myView_home.findViewById(R.id.view_home_picture_pager_dot4);
		myPictureViewPagerDot5 = myView_home.findViewById(R.id.view_home_picture_pager_dot5);
		// Both indexes go back to 0 because the new adapter starts on page 0 with dot 1.
		currPageIndex = 0;
		oldPageIndex = 0;
				
		// Failed loads and empty URIs fall back to the loading drawable; loaded images are cached
		// in memory and on disc by Universal Image Loader.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_img_loading)
				.showImageOnFail(R.drawable.default_img_loading)
				.cacheInMemory(true).cacheOnDisc(true).build();
		ArrayList<ImageView> imageSource = new ArrayList<ImageView>();
		ArrayList<View> dotSource = new ArrayList<View>();
		// The adapter keeps the imageSource list, which is still empty here; the five views are
		// added to it before setAdapter is called.
		PictureViewPagerAdapter adapter = new PictureViewPagerAdapter(imageSource);

		ImageView image_a = new ImageView(context);
		ImageView image_b = new ImageView(context);
		ImageView image_c = new ImageView(context);
		ImageView image_d = new ImageView(context);
		ImageView image_e = new ImageView(context);
		
		image_a.setScaleType(ScaleType.CENTER_CROP);
		image_b.setScaleType(ScaleType.CENTER_CROP);
		image_c.setScaleType(ScaleType.CENTER_CROP);
		image_d.setScaleType(ScaleType.CENTER_CROP);
		image_e.setScaleType(ScaleType.CENTER_CROP);
		
		try {
			List<HomeBannerData> listDataBannerSchools = new ArrayList<HomeBannerData>();
			// readObject may return null, or a list object whose list is null; either case leaves
			// the empty list, which selects the default images.
			HomeBannerDataList schoolItemList = (HomeBannerDataList) appContext.readObject(keyschools);
			if ((schoolItemList != null) && (schoolItemList.getList() != null)) {
				listDataBannerSchools = schoolItemList.getList();
			} 

			// 没有信息时就展示默认图片
			if (listDataBannerSchools.size() == 0) {
				image_a.setBackgroundResource(R.drawable.test_picture_view_a);
				image_b.setBackgroundResource(R.drawable.test_picture_view_b);
				image_c.setBackgroundResource(R.drawable.test_picture_view_c);
				image_d.setBackgroundResource(R.drawable.test_picture_view_d);
				image_e.setBackgroundResource(R.drawable.test_picture_view_e);
			} else if (listDataBannerSchools.size() == PictureViewPagerSIZE) {
				// Items are final so the click listeners can capture them; item N is shown in the
				// Nth ImageView.
				final HomeBannerData item0 = listDataBannerSchools.get(0);
				final HomeBannerData item1 = listDataBannerSchools.get(1);
				final HomeBannerData item2 = listDataBannerSchools.get(2);
				final HomeBannerData item3 = listDataBannerSchools.get(3);
				final HomeBannerData item4 = listDataBannerSchools.get(4);

				// 图片加载
				if (item0.getData_type() == HomeBannerData.DATA_TYPE_SCHOOL) {
					String imageUrl = "http://www.college-app.example/action/api/college_img?school_type="+ item0.getSchool_type() + "&school_id=" + item0.getSchool_id();
					ImageLoader.getInstance().displayImage(imageUrl, image_a, options);
					image_a.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							UIHelper.showCollegePageActivity(context, item0.getSchool_type(), item0.getSchool_id() + "", item0.getSchool_name());
						}
					});
				} else {
					ImageLoader.getInstance().displayImage("http://www.college-app.example" + item0.getMedia_img(), image_a, options);
					image_a.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							UIHelper.showMyWebViewActivity(context, item0.getId() + "", item0.getMedia_url(),item0.getMedia_title(), item0.getMedia_img(),item0.getMedia_desc());
						}
					});
				}
				// Same school-or-media rule for the second item and image_b.
				if (item1.getData_type() == HomeBannerData.DATA_TYPE_SCHOOL) {
					String imageUrl = "http://www.college-app.example/action/api/college_img?school_type="	+ item1.getSchool_type()+ "&school_id=" + item1.getSchool_id();
					ImageLoader.getInstance().displayImage(imageUrl, image_b, options);
					image_b.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							UIHelper.showCollegePageActivity(context,item1.getSchool_type(), item1.getSchool_id() + "",item1.getSchool_name());
						}
					});
				} else {
					ImageLoader.getInstance().displayImage("http://www.college-app.example" + item1.getMedia_img(),image_b, options);
					image_b.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							UIHelper.showMyWebViewActivity(context, item1.getId() + "", item1.getMedia_url(),item1.getMedia_title(), item1.getMedia_img(),item1.getMedia_desc());
						}
					});
				}
				// Same rule for the third item and image_c.
				if (item2.getData_type() == HomeBannerData.DATA_TYPE_SCHOOL) {
					String imageUrl = "http://www.college-app.example/action/api/college_img?school_type="+ item2.getSchool_type() + "&school_id="+ item2.getSchool_id();
					ImageLoader.getInstance().displayImage(imageUrl, image_c, options);
					image_c.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							UIHelper.showCollegePageActivity(context,item2.getSchool_type(), item2.getSchool_id() + "",item2.getSchool_name());
						}
					});
				} else {
					ImageLoader.getInstance().displayImage("http://www.college-app.example" + item2.getMedia_img(),image_c, options);
					image_c.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							UIHelper.showMyWebViewActivity(context, item2.getId()+ "", item2.getMedia_url(),item2.getMedia_title(), item2.getMedia_img(),item2.getMedia_desc());
						}
					});
				}
				// Same rule for the fourth item and image_d.
				if (item3.getData_type() == HomeBannerData.DATA_TYPE_SCHOOL) {
					String imageUrl = "http://www.college-app.example/action/api/college_img?school_type="+ item3.getSchool_type() + "&school_id=" + item3.getSchool_id();
					ImageLoader.getInstance().displayImage(imageUrl, image_d, options);
					image_d.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							UIHelper.showCollegePageActivity(context, item3.getSchool_type(),item3.getSchool_id() + "", item3.getSchool_name());
						}
					});
				} else {
					ImageLoader.getInstance().displayImage("http://www.college-app.example" + item3.getMedia_img(),image_d, options);
					image_d.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							UIHelper.showMyWebViewActivity(context, item3.getId()+ "", item3.getMedia_url(),item3.getMedia_title(), item3.getMedia_img(),item3.getMedia_desc());
						}
					});
				}
				// Same rule for the fifth item and image_e.
				if (item4.getData_type() == HomeBannerData.DATA_TYPE_SCHOOL) {
					String imageUrl = "http://www.college-app.example/action/api/college_img?school_type="+item4.getSchool_type() + "&school_id="+ item4.getSchool_id();
					ImageLoader.getInstance().displayImage(imageUrl, image_e,options);
					image_e.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							UIHelper.showCollegePageActivity(context, item4.getSchool_type(),item4.getSchool_id() + "", item4.getSchool_name());
						}
					});
				} else {
					ImageLoader.getInstance().displayImage("http://www.college-app.example" + item4.getMedia_img(),image_e, options);
					image_e.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							UIHelper.showMyWebViewActivity(context, item4.getId()+ "", item4.getMedia_url(),item4.getMedia_title(), item4.getMedia_img(),item4.getMedia_desc());
						}
					});
				}
			} 

			// 添加到ImageSource中

			imageSource.add(image_a);
			imageSource.add(image_b);
			imageSource.add(image_c);
			imageSource.add(image_d);
			imageSource.add(image_e);

			// 添加到Dot
			dotSource.add(myPictureViewPagerDot1);
			dotSource.add(myPictureViewPagerDot2);
			dotSource.add(myPictureViewPagerDot3);
			dotSource.add(myPictureViewPagerDot4);
			dotSource.add(myPictureViewPagerDot5);
			
			// 绑定适配器
			myPictureViewPager.setAdapter(adapter);
			
			//执行定时器任务
            if (scheduled == null) {  
                scheduled = Executors.newSingleThreadScheduledExecutor();  
            }  
            if (task == null) {  
                task = new MyPictureViewPagerTask();  
                // The first advance comes 5 seconds after scheduling, then one every 5 seconds; a
                // run that starts late does not shift the later ones.
                scheduled.scheduleAtFixedRate(task, 5, 5, TimeUnit.SECONDS);  
            }  
			
			// 绑定监听器
			// A new listener is set on each rebuild, holding the dots just looked up.
			myPictureViewPager.setOnPageChangeListener(new MyPictureViewPagerListener(dotSource));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Moves the highlighted dot to follow the selected banner page.
	 */
	private class MyPictureViewPagerListener implements OnPageChangeListener {
		
		private ArrayList<View> dotSource;
		
	    public MyPictureViewPagerListener(ArrayList<View> dotSource){
	    	this.dotSource = dotSource;
	    }
	    
	    @Override  
	    public void onPageScrollStateChanged(int state) {  
	    }  
	  
	    @Override  
	    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {  
	    }  
	  
	    @Override  
	    public void onPageSelected(int position) {  
	    	// For example, a change from page 2 to page 3 marks dot 3 current, marks dot 2 as
	    	// other, and stores 3 as the old index.
	    	dotSource.get(position).setBackgroundResource(R.drawable.view_home_image_current);
			dotSource.get(oldPageIndex).setBackgroundResource(R.drawable.view_home_image_other);
			oldPageIndex = position;
			currPageIndex = position;
	    }  

	}  
	
	//定时器任务
	private class MyPictureViewPagerTask implements Runnable {  
        public void run() {  
            // Wraps after the last of the five banner pages, for example 3 -> 4 and 4 -> 0.
            // onPageSelected writes currPageIndex, so after a manual swipe the timer continues from
            // the page the user chose.
            currPageIndex = (currPageIndex + 1) % PictureViewPagerSIZE;  
            handler.sendEmptyMessage(0);  
        }  
    }  
	
	// 定义一个刷新界面的handler  
    private Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {  
            myPictureViewPager.setCurrentItem(currPageIndex);  
        }  
    }; 

	/** 获取更多资讯内容**/
	private void loadNewsLvData(final int pageIndex, final boolean isRefresh) {
		final Handler hanler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// The dialog is shown only by load-more, but it is dismissed for every result,
				// refreshes included.
				if (mLoadingDialog.isShowing())
					mLoadingDialog.dismiss();

				if (msg.what >= 0) {

					// A page of fewer than 20 items is taken as the last one; for example, 12
					// items clear hasMoreNews and the next load-more shows the footer instead of
					// fetching.
					if (msg.what < 20) {
						hasMoreNews = false;
					}

					// A refresh replaces the list and resets the count; a load-more appends and
					// adds the new items to the count.
					if (isRefresh) {
						listNewsData.clear();// 先清除原有数据
						listNewsData.addAll((ArrayList<News>) msg.obj);
						isNewsRefresh = false;
						lvNewsSumData = listNewsData.size();
					} else {
						listNewsData.addAll((ArrayList<News>) msg.obj);
						lvNewsSumData += ((ArrayList<News>) msg.obj).size();
					}
					// The next page index is the loaded count divided by 20 with integer division;
					// for example, 40 items give page 2, and 45 items also give page 2.
					curNewsPageIndex = lvNewsSumData / 20;

					newsAdapter.notifyDataSetChanged();
				} else {
					UIHelper.ToastMessage(context, getResources().getString(R.string.app_load_data_fail));
				}

				// Clears whichever spinner started this load, pull refresh or load-more, for
				// success and failure alike.
				if (myRefreshLayout_news.isRefreshing())
					myRefreshLayout_news.setRefreshing(false);
				if (myRefreshLayout_news.isLoading())
					myRefreshLayout_news.setLoading(false);
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					ArrayList<News> nsList = appContext.getNewsList(pageIndex, isRefresh);
					// An empty list gives what 0; that is still a success and it clears
					// hasMoreNews.
					msg.what = nsList.size();
					msg.obj = nsList;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// A message is sent on both paths, so the spinners are always cleared.
				hanler.sendMessage(msg);
			}
		}.start();
	}

	/** 获取更多问答内容**/
	private void loadQALvData(final int qaType, final int pageIndex, final boolean isRefresh) {
		// qaType 1 loads the zuixin list and 2 the zuire list; for any other value the result is
		// fetched but the handler ignores it. Paging follows the same 20-item rules as
		// loadNewsLvData.
		final Handler hanler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (mLoadingDialog.isShowing())
					mLoadingDialog.dismiss();

				switch (qaType) {
				case 1:
					if (msg.what >= 0) {

						if (msg.what < 20) {
							hasMoreQA_zuixin = false;
						}

						if (isRefresh) {
							listQAData_zuixin.clear();// 先清除原有数据
							listQAData_zuixin.addAll((ArrayList<QATopic>) msg.obj);
							isQARefresh_zuixin = false;
							lvQASumData_zuixin = listQAData_zuixin.size();
							curQAPageIndex_zuixin = lvQASumData_zuixin / 20;
							// A zuixin refresh also builds a new adapter and sets it on the list
							// view, while a load-more only notifies the existing one.
							qaAdapter_zuixin = new QAListAdapter(main, context, appContext, listQAData_zuixin, false);
							myListView_qa_zuixin.setAdapter(qaAdapter_zuixin);
						} else {
							listQAData_zuixin.addAll((ArrayList<QATopic>) msg.obj);
							lvQASumData_zuixin += ((ArrayList<QATopic>) msg.obj).size();
							curQAPageIndex_zuixin = lvQASumData_zuixin / 20;
							qaAdapter_zuixin.notifyDataSetChanged();
						}
					} else {
						UIHelper.ToastMessage(context, getResources().getString(R.string.app_load_data_fail));
					}
					if (myRefreshLayout_qa_zuixin.isRefreshing())
						myRefreshLayout_qa_zuixin.setRefreshing(false);
					if (myRefreshLayout_qa_zuixin.isLoading())
						myRefreshLayout_qa_zuixin.setLoading(false);
					break;
				case 2:
					if (msg.what >= 0) {

						if (msg.what < 20) {
							hasMoreQA_zuire = false;
						}

						if (isRefresh) {
							listQAData_zuire.clear();// 先清除原有数据
							listQAData_zuire.addAll((ArrayList<QATopic>) msg.obj);
							isQARefresh_zuire = false;
							lvQASumData_zuire = listQAData_zuire.size();
						} else {
							listQAData_zuire.addAll((ArrayList<QATopic>) msg.obj);
							lvQASumData_zuire += ((ArrayList<QATopic>) msg.obj).size();
						}
						// Same count / 20 page index as zuixin, computed after both the refresh
						// and the append paths.
						curQAPageIndex_zuire = lvQASumData_zuire / 20;

						// The zuire list keeps its adapter on refresh too; clearing and refilling
						// in place is enough because the adapter wraps the same list object.
						qaAdapter_zuire.notifyDataSetChanged();
					} else {
						UIHelper.ToastMessage(context, getResources().getString(R.string.app_load_data_fail));
					}
					if (myRefreshLayout_qa_zuire.isRefreshing())
						myRefreshLayout_qa_zuire.setRefreshing(false);
					if (myRefreshLayout_qa_zuire.isLoading())
						myRefreshLayout_qa_zuire.setLoading(false);
					break;
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// qaType, pageIndex and isRefresh are passed straight to getQAList; msg.what
					// follows the same count-or--1 convention as the news loader.
					ArrayList<QATopic> qaList = appContext.getQAList(qaType, pageIndex, isRefresh);
					msg.what = qaList.size();
					msg.obj = qaList;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				hanler.sendMessage(msg);
			}
		}.start();
	}

	/** 显示消息计数，并定时从服务器刷新**/
	private void loadMyMessage(final boolean isFirst) {
		// A first call starts a new round by incrementing myMessagePoll, and chained calls keep
		// the round they were started in. For example, initMy raises the round from 3 to 4, and a
		// chain from round 3 then stops at its next result.
		final int poll = isFirst ? ++myMessagePoll : myMessagePoll;
		// Shows the last stored counts at once, before the network answers. A message count of "0"
		// hides the notice dot and any other value shows it.
		if (!StringUtils.isEmpty(AppConfig.getSharedPreferencesValue(context, "count.message", "0"))) {
			myTextView_my_login_count_notice.setText(AppConfig.getSharedPreferencesValue(context, "count.message", "0"));
			if ("0".equals(AppConfig.getSharedPreferencesValue(context, "count.message", "0")))
				myImageView_my_message_notice_point.setVisibility(View.INVISIBLE);
			else
				myImageView_my_message_notice_point.setVisibility(View.VISIBLE);
		}

		if (!StringUtils.isEmpty(AppConfig.getSharedPreferencesValue(context, "count.qa", "0"))) {
			myTextView_my_login_count_tiwen.setText(AppConfig.getSharedPreferencesValue(context, "count.qa", "0"));
		}
		if (!StringUtils.isEmpty(AppConfig.getSharedPreferencesValue(context, "count.collection", "0"))) {
			myTextView_my_login_count_shoucang.setText(AppConfig.getSharedPreferencesValue(context, "count.collection", "0"));
		}

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// On success the three counts are stored in preferences and then read back to
				// update the views, so the stored and shown values stay the same.
				if (msg.what == 1) {
					com.nordarix.bean.Message m = (com.nordarix.bean.Message) msg.obj;

					AppConfig.setSharedPreferencesValue(context, "count.message", m.getCount_message());
					AppConfig.setSharedPreferencesValue(context, "count.qa", m.getCount_qa());
					AppConfig.setSharedPreferencesValue(context, "count.collection", m.getCount_collection());

					if (!StringUtils.isEmpty(AppConfig.getSharedPreferencesValue(context, "count.message", "0"))) {
						myTextView_my_login_count_notice.setText(AppConfig.getSharedPreferencesValue(context, "count.message", "0"));
						if ("0".equals(AppConfig.getSharedPreferencesValue(context, "count.message", "0")))
							myImageView_my_message_notice_point.setVisibility(View.INVISIBLE);
						else
							myImageView_my_message_notice_point.setVisibility(View.VISIBLE);
					}
					if (!StringUtils.isEmpty(AppConfig.getSharedPreferencesValue(context, "count.qa", "0"))) {
						myTextView_my_login_count_tiwen.setText(AppConfig.getSharedPreferencesValue(context, "count.qa", "0"));
					}
					if (!StringUtils.isEmpty(AppConfig.getSharedPreferencesValue(context, "count.collection", "0"))) {
						myTextView_my_login_count_shoucang.setText(AppConfig.getSharedPreferencesValue(context, "count.collection", "0"));
					}

				}

				// Called again, even after a failure, so counts are polled every 3 minutes. Only
				// the latest chain (started by initMy on each onResume while logged in) goes on,
				// and none after the screen is destroyed.
				if (poll == myMessagePoll)
					loadMyMessage(false);

			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// The first request is sent at once; chained requests first sleep 3 minutes on
					// their own background thread.
					if (isFirst) {
						com.nordarix.bean.Message m = appContext.getMyMessage(appContext.getLoginUid());
						msg.what = 1;
						msg.obj = m;
					} else {
						sleep(3 * 60 * 1000);
						com.nordarix.bean.Message m = appContext.getMyMessage(appContext.getLoginUid());
						msg.what = 1;
						msg.obj = m;
					}

				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Sent on every path, which keeps the chain alive after failures.
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		// Ignores a click that UIHelper.isFastClick reports as too soon after the previous one.
		if (UIHelper.isFastClick())
			return;
		switch (v.getId()) {
		// Each province tile id opens the province screen with that province's name; the ids match
		// the tiles registered in initHome.
		case R.id.view_home_province_beijing:
			UIHelper.showProvinceActivity(context, "北京");
			break;
		case R.id.view_home_province_tianjin:
			UIHelper.showProvinceActivity(context, "天津");
			break;
		case R.id.view_home_province_hebei:
			UIHelper.showProvinceActivity(context, "河北");
			break;
		case R.id.view_home_province_shanxi2:
			UIHelper.showProvinceActivity(context, "山西");
			break;
		case R.id.view_home_province_neimenggu:
			UIHelper.showProvinceActivity(context, "内蒙古");
			break;
		case R.id.view_home_province_liaoning:
			UIHelper.showProvinceActivity(context, "辽宁");
			break;
		case R.id.view_home_province_jilin:
			UIHelper.showProvinceActivity(context, "吉林");
			break;
		case R.id.view_home_province_heilongjiang:
			UIHelper.showProvinceActivity(context, "黑龙江");
			break;
		case R.id.view_home_province_shanghai:
			UIHelper.showProvinceActivity(context, "上海");
			break;
		case R.id.view_home_province_jiangsu:
			UIHelper.showProvinceActivity(context, "江苏");
			break;
		case R.id.view_home_province_zhejiang:
			UIHelper.showProvinceActivity(context, "浙江");
			break;
		case R.id.view_home_province_anhui:
			UIHelper.showProvinceActivity(context, "安徽");
			break;
		case R.id.view_home_province_fujian:
			UIHelper.showProvinceActivity(context, "福建");
			break;
		case R.id.view_home_province_jiangxi:
			UIHelper.showProvinceActivity(context, "江西");
			break;
		case R.id.view_home_province_shandong:
			UIHelper.showProvinceActivity(context, "山东");
			break;
		case R.id.view_home_province_henan:
			UIHelper.showProvinceActivity(context, "河南");
			break;
		case R.id.view_home_province_hubei:
			UIHelper.showProvinceActivity(context, "湖北");
			break;
		case R.id.view_home_province_hunan:
			UIHelper.showProvinceActivity(context, "湖南");
			break;
		case R.id.view_home_province_guangdong:
			UIHelper.showProvinceActivity(context, "广东");
			break;
		case R.id.view_home_province_guangxi:
			UIHelper.showProvinceActivity(context, "广西");
			break;
		case R.id.view_home_province_hainan:
			UIHelper.showProvinceActivity(context, "海南");
			break;
		case R.id.view_home_province_chongqing:
			UIHelper.showProvinceActivity(context, "重庆");
			break;
		case R.id.view_home_province_sichuan:
			UIHelper.showProvinceActivity(context, "四川");
			break;
		case R.id.view_home_province_guizhou:
			UIHelper.showProvinceActivity(context, "贵州");
			break;
		case R.id.view_home_province_yunnan:
			UIHelper.showProvinceActivity(context, "云南");
			break;
		case R.id.view_home_province_xizang:
			UIHelper.showProvinceActivity(context, "西藏");
			break;
		case R.id.view_home_province_shanxi1:
			UIHelper.showProvinceActivity(context, "陕西");
			break;
		case R.id.view_home_province_gansu:
			UIHelper.showProvinceActivity(context, "甘肃");
			break;
		case R.id.view_home_province_qinghai:
			UIHelper.showProvinceActivity(context, "青海");
			break;
		case R.id.view_home_province_ningxia:
			UIHelper.showProvinceActivity(context, "宁夏");
			break;
		case R.id.view_home_province_xinjiang:
			UIHelper.showProvinceActivity(context, "新疆");
			break;
		// Reads the stored side, flips it, slides the button by half the toggle container's width,
		// and swaps which list is visible. For example, with a 300 px container the button moves
		// 150 px right, and it moves back 150 px on the next click.
		case R.id.qa_rl_toggle:
			toggle_qa = AppConfig.getSharedPreferencesIntValue(context, TOGGLE_KEY, TOGGLE_LEFT);
			if (toggle_qa == TOGGLE_LEFT) {
				AppConfig.setSharedPreferencesIntValue(context, TOGGLE_KEY, TOGGLE_RIGHT);
				AnimationUtil.slideView(myButton_qa_toggle, 0, myRelativeLayout_qa_toggle.getWidth() / 2, 0, 0);
				myButton_qa_toggle.setText("最热");
				myRefreshLayout_qa_zuixin.setVisibility(View.GONE);
				myRefreshLayout_qa_zuire.setVisibility(View.VISIBLE);
			} else if (toggle_qa == TOGGLE_RIGHT) {
				AppConfig.setSharedPreferencesIntValue(context, TOGGLE_KEY, TOGGLE_LEFT);
				AnimationUtil.slideView(myButton_qa_toggle, 0, -myRelativeLayout_qa_toggle.getWidth() / 2, 0, 0);
				myButton_qa_toggle.setText("最新");
				myRefreshLayout_qa_zuixin.setVisibility(View.VISIBLE);
				myRefreshLayout_qa_zuire.setVisibility(View.GONE);
			}
			break;
		}
	}

	/** 初始化首页**/
	private void initHome() {
		// All lookups are inside the home page view, which is not attached to the window until the
		// pager shows it.
		myLinearLayout_home_search = (LinearLayout) myView_home.findViewById(R.id.view_home_bar_search);
		myLinearLayout_home_zddx = (LinearLayout) myView_home.findViewById(R.id.view_home_zddx);
		myLinearLayout_home_gzmx = (LinearLayout) myView_home.findViewById(R.id.view_home_gzmx);
		myLinearLayout_home_zydq = (LinearLayout) myView_home.findViewById(R.id.view_home_zydq);
		myLinearLayout_home_batch = (LinearLayout) myView_home.findViewById(R.id.view_home_batch);

		myLinearLayout_province_beijing = (LinearLayout) myView_home.findViewById(R.id.view_home_province_beijing);
		myLinearLayout_province_tianjin = (LinearLayout) myView_home.findViewById(R.id.view_home_province_tianjin);
		myLinearLayout_province_hebei = (LinearLayout) myView_home.findViewById(R.id.view_home_province_hebei);
		myLinearLayout_province_shanxi2 = (LinearLayout) myView_home.findViewById(R.id.view_home_province_shanxi2);
		myLinearLayout_province_neimenggu = (LinearLayout) myView_home.findViewById(R.id.view_home_province_neimenggu);
		myLinearLayout_province_liaoning = (LinearLayout) myView_home.findViewById(R.id.view_home_province_liaoning);
		myLinearLayout_province_jiling = (LinearLayout) myView_home.findViewById(R.id.view_home_province_jilin);
		myLinearLayout_province_heilongjiang = (LinearLayout) myView_home.findViewById(R.id.view_home_province_heilongjiang);
		myLinearLayout_province_shanghai = (LinearLayout) myView_home.findViewById(R.id.view_home_province_shanghai);
		myLinearLayout_province_jiangsu = (LinearLayout) myView_home.findViewById(R.id.view_home_province_jiangsu);
		myLinearLayout_province_zhejiang = (LinearLayout) myView_home.findViewById(R.id.view_home_province_zhejiang);
		myLinearLayout_province_anhui = (LinearLayout) myView_home.findViewById(R.id.view_home_province_anhui);
		myLinearLayout_province_fujian = (LinearLayout) myView_home.findViewById(R.id.view_home_province_fujian);
		myLinearLayout_province_jiangxi = (LinearLayout) myView_home.findViewById(R.id.view_home_province_jiangxi);
		myLinearLayout_province_shandong = (LinearLayout) myView_home.findViewById(R.id.view_home_province_shandong);
		myLinearLayout_province_henan = (LinearLayout) myView_home.findViewById(R.id.view_home_province_henan);
		myLinearLayout_province_hubei = (LinearLayout) myView_home.findViewById(R.id.view_home_province_hubei);
		myLinearLayout_province_hunan = (LinearLayout) myView_home.findViewById(R.id.view_home_province_hunan);
		myLinearLayout_province_guangdong = (LinearLayout) myView_home.findViewById(R.id.view_home_province_guangdong);
		myLinearLayout_province_guangxi = (LinearLayout) myView_home.findViewById(R.id.view_home_province_guangxi);
		myLinearLayout_province_hainan = (LinearLayout) myView_home.findViewById(R.id.view_home_province_hainan);
		myLinearLayout_province_chongqin = (LinearLayout) myView_home.findViewById(R.id.view_home_province_chongqing);
		myLinearLayout_province_sichuan = (LinearLayout) myView_home.findViewById(R.id.view_home_province_sichuan);
		myLinearLayout_province_guizhou = (LinearLayout) myView_home.findViewById(R.id.view_home_province_guizhou);
		myLinearLayout_province_yunnan = (LinearLayout) myView_home.findViewById(R.id.view_home_province_yunnan);
		myLinearLayout_province_xizang = (LinearLayout) myView_home.findViewById(R.id.view_home_province_xizang);
		myLinearLayout_province_shanxi1 = (LinearLayout) myView_home.findViewById(R.id.view_home_province_shanxi1);
		myLinearLayout_province_gansu = (LinearLayout) myView_home.findViewById(R.id.view_home_province_gansu);
		myLinearLayout_province_qinghai = (LinearLayout) myView_home.findViewById(R.id.view_home_province_qinghai);
		myLinearLayout_province_ningxia = (LinearLayout) myView_home.findViewById(R.id.view_home_province_ningxia);
		myLinearLayout_province_xinjiang = (LinearLayout) myView_home.findViewById(R.id.view_home_province_xinjiang);

		// The province tiles share the activity as their listener, so onClick must handle each of
		// their ids.
		myLinearLayout_province_beijing.setOnClickListener(this);
		myLinearLayout_province_tianjin.setOnClickListener(this);
		myLinearLayout_province_hebei.setOnClickListener(this);
		myLinearLayout_province_shanxi2.setOnClickListener(this);
		myLinearLayout_province_neimenggu.setOnClickListener(this);
		myLinearLayout_province_liaoning.setOnClickListener(this);
		myLinearLayout_province_jiling.setOnClickListener(this);
		myLinearLayout_province_heilongjiang.setOnClickListener(this);
		myLinearLayout_province_shanghai.setOnClickListener(this);
		myLinearLayout_province_jiangsu.setOnClickListener(this);
		myLinearLayout_province_zhejiang.setOnClickListener(this);
		myLinearLayout_province_anhui.setOnClickListener(this);
		myLinearLayout_province_fujian.setOnClickListener(this);
		myLinearLayout_province_jiangxi.setOnClickListener(this);
		myLinearLayout_province_shandong.setOnClickListener(this);
		myLinearLayout_province_henan.setOnClickListener(this);
		myLinearLayout_province_hubei.setOnClickListener(this);
		myLinearLayout_province_hunan.setOnClickListener(this);
		myLinearLayout_province_guangdong.setOnClickListener(this);
		myLinearLayout_province_guangxi.setOnClickListener(this);
		myLinearLayout_province_hainan.setOnClickListener(this);
		myLinearLayout_province_chongqin.setOnClickListener(this);
		myLinearLayout_province_sichuan.setOnClickListener(this);
		myLinearLayout_province_guizhou.setOnClickListener(this);
		myLinearLayout_province_yunnan.setOnClickListener(this);
		myLinearLayout_province_xizang.setOnClickListener(this);
		myLinearLayout_province_shanxi1.setOnClickListener(this);
		myLinearLayout_province_gansu.setOnClickListener(this);
		myLinearLayout_province_qinghai.setOnClickListener(this);
		myLinearLayout_province_ningxia.setOnClickListener(this);
		myLinearLayout_province_xinjiang.setOnClickListener(this);

		// The search bar and the four shortcut tiles each open a separate screen through UIHelper.
		myLinearLayout_home_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showSearchActivity(context);
			}
		});

		myLinearLayout_home_zddx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showKeyCollegeActivity(context);
			}
		});

		myLinearLayout_home_gzmx.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showKeyVocationActivity(context);
			}
		});

		myLinearLayout_home_zydq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showMajorActivity(context);
			}
		});

		myLinearLayout_home_batch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showBatchActivity(context);
			}
		});
	}

	/** 初始化问答**/
	private void initQA() {
		// Resets the stored toggle to the left side on every creation, so the zuixin list is shown
		// first whatever was stored before.
		AppConfig.setSharedPreferencesIntValue(context, TOGGLE_KEY, TOGGLE_LEFT);
		toggle_qa = AppConfig.getSharedPreferencesIntValue(context, TOGGLE_KEY, TOGGLE_LEFT);

		myRelativeLayout_qa_toggle = (RelativeLayout) myView_qa.findViewById(R.id.qa_rl_toggle);
		myButton_qa_toggle = (Button) myView_qa.findViewById(R.id.qa_btn_toggle);
		myRefreshLayout_qa_zuixin = (RefreshLayout) myView_qa.findViewById(R.id.qa_refeshlayout_zuixin);
		myRefreshLayout_qa_zuire = (RefreshLayout) myView_qa.findViewById(R.id.qa_refeshlayout_zuire);
		myImageButton_qa_search = (ImageButton) myView_qa.findViewById(R.id.qa_search);
		myImageButton_qa_write = (ImageButton) myView_qa.findViewById(R.id.qa_write);
		myListView_qa_zuixin = (ListView) myView_qa.findViewById(R.id.qa_lv_zuixin);
		myListView_qa_zuire = (ListView) myView_qa.findViewById(R.id.qa_lv_zuire);

		myListView_qa_zuixin.setDivider(getResources().getDrawable(R.drawable.color_gray));// 设置分隔线
		myListView_qa_zuixin.setDividerHeight(2);// 分隔线高度

		myListView_qa_zuire.setDivider(getResources().getDrawable(R.drawable.color_gray));// 设置分隔线
		myListView_qa_zuire.setDividerHeight(2);// 分隔线高度

		myRelativeLayout_qa_toggle.setOnClickListener(this);
		myImageButton_qa_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showSearchQAActivity(context, main);
			}
		});
		myImageButton_qa_write.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (appContext.isLogin())
					UIHelper.showPostQAActivity(context, main);
				else
					UIHelper.unLoginAction(context);
			}
		});

		// 初始化listview_zuixin
		listQAData_zuixin = new ArrayList<QATopic>();
		// Cache key is "qa_1_" plus the page index, which is 0 here, so "qa_1_0".
		String key = "qa_1_" + curQAPageIndex_zuixin;
		QATopicList qaItemList = (QATopicList) appContext.readObject(key);
		if (qaItemList != null && qaItemList.getList() != null) {
			listQAData_zuixin = qaItemList.getList();
		}

		qaAdapter_zuixin = new QAListAdapter(main, context, appContext, listQAData_zuixin, false);
		myListView_qa_zuixin.setAdapter(qaAdapter_zuixin);
		// The cached list is shown at once, then a refresh from the same page index replaces it
		// with network data.
		loadQALvData(1, curQAPageIndex_zuixin, true);

		// listview点击事件
		myListView_qa_zuixin.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Passes main so a deletion in the detail screen returns to onActivityResult;
				// qaMutual is then called with the tapped topic's id.
				UIHelper.showQADetailActivity(context, listQAData_zuixin.get(position), main);
				QAListAdapter.qaMutual(1, appContext.getLoginUid(), listQAData_zuixin.get(position).getId());
			}
		});

		// 下拉刷新数据
		myRefreshLayout_qa_zuixin.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull refresh on this list reloads both QA lists from page 0 and resets both
				// hasMore flags.
				isQARefresh_zuire = true;
				hasMoreQA_zuire = true;
				loadQALvData(2, 0, true);
				isQARefresh_zuixin = true;
				hasMoreQA_zuixin = true;
				loadQALvData(1, 0, true);
			}
		});

		// 加载更多
		myRefreshLayout_qa_zuixin.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@SuppressLint("NewApi")
			@Override
			public void onLoad() {
				// With more pages, the next page is curQAPageIndex_zuixin. Without more pages and
				// online, the "no more" footer is added once and the loading state is cleared.
				// When offline, a toast is shown and the loading state is cleared too.
				if (hasMoreQA_zuixin) {
					mLoadingDialog.show();// 在加载的过程中会显示旋转的小菊花
					loadQALvData(1, curQAPageIndex_zuixin, false);
				} else if (appContext.isNetWorkConnected()) {
					if (!footerViewAdded_qa_zuixin) {
						// 把“没有更多”页脚设置进去
						View nomore_v = LayoutInflater.from(context).inflate(R.layout.listview_footer_nomore, null);
						myListView_qa_zuixin.addFooterView(nomore_v, null, false);
						myListView_qa_zuixin.setFooterDividersEnabled(false);
						myListView_qa_zuixin.setOverscrollFooter(getResources().getDrawable(R.drawable.color_gray));
						footerViewAdded_qa_zuixin = true;
					}
					myRefreshLayout_qa_zuixin.setLoading(false);
				} else {
					UIHelper.ToastMessage(context, getResources().getString(R.string.app_load_data_fail_network));
					myRefreshLayout_qa_zuixin.setLoading(false); // 结束加载状态
				}
			}
		});

		// 初始化listview_zuire
		listQAData_zuire = new ArrayList<QATopic>();
		// Both page indexes are 0 at this point, so the key is "qa_2_0".
		String key_zuire = "qa_2_" + curQAPageIndex_zuixin;
		QATopicList qaItemList_zuire = (QATopicList) appContext.readObject(key_zuire);
		if (qaItemList_zuire != null && qaItemList_zuire.getList() != null) {
			listQAData_zuire = qaItemList_zuire.getList();
		}

		qaAdapter_zuire = new QAListAdapter(main, context, appContext, listQAData_zuire, false);
		myListView_qa_zuire.setAdapter(qaAdapter_zuire);
		// Same show-cached-then-refresh sequence as the zuixin list.
		loadQALvData(2, curQAPageIndex_zuire, true);

		// listview点击事件
		myListView_qa_zuire.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the detail screen for the tapped zuire topic, the same way as the zuixin
				// list.
				UIHelper.showQADetailActivity(context, listQAData_zuire.get(position), main);
				QAListAdapter.qaMutual(1, appContext.getLoginUid(), listQAData_zuire.get(position).getId());
			}
		});

		// 下拉刷新数据
		myRefreshLayout_qa_zuire.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Same two-list refresh as the zuixin list's pull refresh.
				isQARefresh_zuire = true;
				hasMoreQA_zuire = true;
				loadQALvData(2, 0, true);
				isQARefresh_zuixin = true;
				hasMoreQA_zuixin = true;
				loadQALvData(1, 0, true);
			}
		});

		// 加载更多
		myRefreshLayout_qa_zuire.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@SuppressLint("NewApi")
			@Override
			public void onLoad() {
				// Same three cases as the zuixin load-more, applied to the zuire list, its flag
				// and its footer.
				if (hasMoreQA_zuire) {
					mLoadingDialog.show();// 在加载的过程中会显示旋转的小菊花
					loadQALvData(2, curQAPageIndex_zuire, false);
				} else if (appContext.isNetWorkConnected()) {
					if (!footerViewAdded_qa_zuire) {
						// 把“没有更多”页脚设置进去
						View nomore_v = LayoutInflater.from(context).inflate(R.layout.listview_footer_nomore, null);
						myListView_qa_zuire.addFooterView(nomore_v, null, false);
						myListView_qa_zuire.setFooterDividersEnabled(false);
						myListView_qa_zuire.setOverscrollFooter(getResources().getDrawable(R.drawable.color_gray));
						footerViewAdded_qa_zuire = true;
					}
					myRefreshLayout_qa_zuire.setLoading(false);
				} else {
					UIHelper.ToastMessage(context, getResources().getString(R.string.app_load_data_fail_network));
					myRefreshLayout_qa_zuire.setLoading(false); // 结束加载状态
				}
			}
		});

	}

	/** 初始化资讯**/
	private void initNews() {
		// Lookups are inside the news page view inflated by initViews.
		myRefreshLayout_news = (RefreshLayout) myView_news.findViewById(R.id.news_refeshlayout);
		myListView_news = (ListView) myView_news.findViewById(R.id.news_lv);

		myListView_news.setDivider(getResources().getDrawable(R.drawable.color_gray));// 设置分隔线
		myListView_news.setDividerHeight(2);// 分隔线高度

		// 初始化listview
		listNewsData = new ArrayList<News>();
		// Cache key is "news_" plus the page index, 0 at creation, so "news_0".
		String key = "news_" + curNewsPageIndex;
		NewsList nItemList = (NewsList) appContext.readObject(key);
		if (nItemList != null && nItemList.getList() != null) {
			listNewsData = nItemList.getList();
		}

		newsAdapter = new NewsAdapter(appContext, context, listNewsData, false);
		myListView_news.setAdapter(newsAdapter);
		// The cached news is shown first, then replaced by the network refresh.
		loadNewsLvData(curNewsPageIndex, true);

		// listview点击事件
		myListView_news.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the detail screen with the tapped item's fields, then reports the view
				// through newsMutual with the current login uid.
				UIHelper.showNewsDetailActivity(context, listNewsData.get(position).getUrl(), listNewsData.get(position).getId() + "",
						listNewsData.get(position).getTitle(), listNewsData.get(position).getImg_url(), listNewsData.get(position).getSource());
				newsAdapter.newsMutual(1, appContext.getLoginUid(), listNewsData.get(position).getId());
			}
		});

		// 下拉刷新数据
		myRefreshLayout_news.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull refresh restarts from page 0 and re-enables load-more.
				isNewsRefresh = true;
				hasMoreNews = true;
				loadNewsLvData(0, true);
			}
		});

		// 加载更多
		myRefreshLayout_news.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@SuppressLint("NewApi")
			@Override
			public void onLoad() {
				// Same paging rules as the QA lists. Offline gives a toast.
				if (hasMoreNews) {
					mLoadingDialog.show();// 在加载的过程中会显示旋转的小菊花
					loadNewsLvData(curNewsPageIndex, false);
				} else if (appContext.isNetWorkConnected()) {
					if (!footerViewAdded_news) {
						// 把“没有更多”页脚设置进去
						View nomore_v = LayoutInflater.from(context).inflate(R.layout.listview_footer_nomore, null);
						myListView_news.addFooterView(nomore_v, null, false);
						myListView_news.setFooterDividersEnabled(false);
						myListView_news.setOverscrollFooter(getResources().getDrawable(R.drawable.color_gray));
						footerViewAdded_news = true;
					}
					myRefreshLayout_news.setLoading(false);
				} else {
					UIHelper.ToastMessage(context, getResources().getString(R.string.app_load_data_fail_network));
					myRefreshLayout_news.setLoading(false); // 结束加载状态
				}
			}
		});

	}

	/** 初始化我**/
	private void initMy() {

		// Runs from onCreate and again on every onResume; the lookups use the my layout inflated
		// once in initViews.
		if (appContext.isLogin()) {
			myImageButton_my_login_setting = (ImageButton) myView_my.findViewById(R.id.my_login_setting);
			myRoundImageView_my_login_face = (RoundImageView) myView_my.findViewById(R.id.my_login_face);

			myTextView_my_login_username = (TextView) myView_my.findViewById(R.id.my_login_name);
			myImageView_my_login_sex = (ImageView) myView_my.findViewById(R.id.my_login_sex);
			myTextView_my_login_account = (TextView) myView_my.findViewById(R.id.my_login_account);
			myTextView_my_login_sign = (TextView) myView_my.findViewById(R.id.my_login_sign);
			myImageView_my_message_notice_point = (ImageView) myView_my.findViewById(R.id.my_login_message_notice);

			myRelativeLayout_my_login_btn_message = (RelativeLayout) myView_my.findViewById(R.id.my_login_btn_message);
			myRelativeLayout_my_login_btn_qa = (RelativeLayout) myView_my.findViewById(R.id.my_login_btn_qa);
			myRelativeLayout_my_login_btn_collection = (RelativeLayout) myView_my.findViewById(R.id.my_login_btn_collection);

			myTextView_my_login_count_notice = (TextView) myView_my.findViewById(R.id.my_login_count_message);
			myTextView_my_login_count_tiwen = (TextView) myView_my.findViewById(R.id.my_count_tiwen);
			myTextView_my_login_count_shoucang = (TextView) myView_my.findViewById(R.id.my_count_shoucang);

			myTextView_my_login_type_title = (TextView) myView_my.findViewById(R.id.my_type_title);
			myTextView_my_login_school = (TextView) myView_my.findViewById(R.id.my_login_school);
			myTextView_my_login_type = (TextView) myView_my.findViewById(R.id.my_login_type);
			myTextView_my_login_grade = (TextView) myView_my.findViewById(R.id.my_login_grade);
			myTextView_my_login_place = (TextView) myView_my.findViewById(R.id.my_login_place);
			myImageButton_my_login_tools = (ImageButton) myView_my.findViewById(R.id.my_login_tools);

			myImageButton_my_login_setting.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.showSettingActivity(context);
				}
			});

			myImageButton_my_login_tools.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.showToolsActivity(context);
				}
			});

			myRoundImageView_my_login_face.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.showMyInfoActivity(context);
				}
			});

			// Must come after the count views are looked up, because it writes to them at once.
			// Each call starts a new poll round.
			loadMyMessage(true);

			myRelativeLayout_my_login_btn_message.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					UIHelper.showMyMessageActivity(context);
				}
			});

			myRelativeLayout_my_login_btn_qa.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					UIHelper.showMyQAActivity(context);
				}
			});

			myRelativeLayout_my_login_btn_collection.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					UIHelper.showMyCollectionActivity(context);
				}
			});

			// 设置用户头像
			UIHelper.showUserFace(appContext, myRoundImageView_my_login_face, appContext.getProperty("user.user_face") + ".png");

			User user = appContext.getLoginInfo();
			// Empty user fields are either left as the layout sets them (name, sex) or replaced by
			// fixed placeholder text.
			if(!StringUtils.isEmpty(user.getUser_name()))
				myTextView_my_login_username.setText(user.getUser_name());
			if(!StringUtils.isEmpty(user.getUser_sex())){
				if(user.getUser_sex().equals("男"))
					myImageView_my_login_sex.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.my_male));
				else
					myImageView_my_login_sex.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.my_female));
			}
			// The concatenation is never an empty string, so the account line is always set.
			if(!StringUtils.isEmpty(user.getId()+""))
				myTextView_my_login_account.setText("去大学号：" + user.getId());
			if(!StringUtils.isEmpty(user.getUser_sign()))
				myTextView_my_login_sign.setText(user.getUser_sign());
			else 
				myTextView_my_login_sign.setText("去大学，能带你去大学的App");
			if(!StringUtils.isEmpty(user.getUser_school()))
				myTextView_my_login_school.setText(user.getUser_school());
			else
				myTextView_my_login_school.setText("信息未完善");
			// A user_class that StringUtils.toInt turns into 2 selects one title text; every other
			// value selects the other.
			if(StringUtils.toInt(user.getUser_class()) == 2)
				myTextView_my_login_type_title.setText("学科：");
			else
				myTextView_my_login_type_title.setText("专业：");				
			if(!StringUtils.isEmpty(user.getUser_type()))
				myTextView_my_login_type.setText(user.getUser_type());
			else
				myTextView_my_login_type.setText("信息未完善");
			if(!StringUtils.isEmpty(user.getUser_grade()))
				myTextView_my_login_grade.setText(user.getUser_grade());
			else
				myTextView_my_login_grade.setText("信息未完善");
			// Joins province, city and area with "-", for example "A-B-C"; only the province is
			// checked for emptiness.
			if(!StringUtils.isEmpty(user.getProvince_name()))
				myTextView_my_login_place.setText(user.getProvince_name() + "-" + user.getCity_name() + "-" + user.getArea_name());
			else
				myTextView_my_login_place.setText("信息未完善");
			
		} else {
			// Logged-out layout: only the settings, login and register buttons are wired.
			myImageButton_my_unlogin_setting = (ImageButton) myView_my.findViewById(R.id.my_unlogin_setting);
			myButton_my_unlogin_login = (Button) myView_my.findViewById(R.id.my_unlogin_login);
			myButton_my_unlogin_regist = (Button) myView_my.findViewById(R.id.my_unlogin_regist);

			myImageButton_my_unlogin_setting.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.showSettingActivity(context);
				}
			});

			myButton_my_unlogin_login.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.showLoginActivity(context);
				}
			});

			myButton_my_unlogin_regist.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UIHelper.showRegistActivity(context);
				}
			});
		}

	}

	/**
	 * 双击返回键退出程序
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press shows a toast and records the time; a second press within 2000 ms
		// exits through AppManager. For example, presses at 10000 and 11500 ms exit, while a
		// second press at 12500 ms shows the toast again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				UIHelper.ToastMessage(context, "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				AppManager.getAppManager().AppExit(context);
			}

			// Consuming the back key stops the default handling from finishing the activity.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
