/*
 * Shows a paged list of key colleges with pull-to-refresh and load-more. loadLvData fetches one
 * page on a background thread and posts a Message whose what is the page's school count, or -1 on
 * failure. The shared handler then either replaces or appends listData, updates lvSumData and
 * curPageIndex, and stops both refresh spinners. A page with fewer than 20 schools clears hasMore,
 * and after that load-more adds a "no more" footer once instead of fetching. Tapping a row opens
 * that school's page by its id and name.
 */
package com.nordarix.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nordarix.R;
import com.nordarix.adapter.KeyCollegeAdapter;
import com.nordarix.app.AppContext;
import com.nordarix.app.AppException;
import com.nordarix.bean.SchoolItem;
import com.nordarix.bean.SchoolItemList;
import com.nordarix.common.UIHelper;
import com.nordarix.widget.LoadingDialog;
import com.nordarix.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class KeyCollege extends BaseActivity {

	private Context context;
	private AppContext appContext;
	private LoadingDialog mLoadingDialog;
	private RefreshLayout myRefreshLayout;
	private ListView myListView;
	private ImageButton myButton_back;
	private LinearLayout myLinearLayout_search;
	private KeyCollegeAdapter adapter;
	private List<SchoolItem> listData;
	/**
	 * Number of schools loaded so far; the next page index is derived from it.
	 */
	private int lvSumData = 0;
	private int curPageIndex = 0;
	private boolean isRefresh = false;
	/**
	 * Cleared when a page returns fewer than 20 schools, and set again on pull-to-refresh.
	 */
	private boolean hasMore = true;
	private boolean footerViewAdded = false;

	// 线程handler
	private Handler handler = new Handler() {
		// Runs on the activity's thread, so it can change listData and notify the adapter without
		// extra locking.
		@Override
		public void handleMessage(Message msg) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
			if (msg.what >= 0) {
				if (msg.what < 20) {
					// A short page marks the end; for example, pages of 20 and then 7 leave
					// hasMore false after the second load.
					hasMore = false;
				}
				if (isRefresh) {
					listData.clear();
					listData.addAll(((SchoolItemList) msg.obj).getList());
					isRefresh = false;
					lvSumData = ((SchoolItemList) msg.obj).getSchoolCount();
				} else {
					listData.addAll(((SchoolItemList) msg.obj).getList());
					lvSumData += ((SchoolItemList) msg.obj).getSchoolCount();
				}
				// Integer division by the page size: 20 loaded gives page 1, and 27 loaded still
				// gives 1.
				curPageIndex = lvSumData / 20;
				adapter.notifyDataSetChanged();
			} else {
				UIHelper.ToastMessage(context, getResources().getString(R.string.app_load_data_fail));
			}
			// Both spinners are stopped whether the load succeeded or failed.
			if (myRefreshLayout.isRefreshing()) {
				myRefreshLayout.setRefreshing(false);
			}
			if (myRefreshLayout.isLoading()) {
				myRefreshLayout.setLoading(false);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		this.appContext = (AppContext) getApplicationContext();
		setContentView(R.layout.activity_key_college);
		this.mLoadingDialog = new LoadingDialog(context);
		initView();
		initListViewData();
	}

	private void initView() {
		// 初始化元素
		myButton_back = (ImageButton) findViewById(R.id.key_college_back);
		myLinearLayout_search = (LinearLayout) findViewById(R.id.key_college_search);
		myRefreshLayout = (RefreshLayout) findViewById(R.id.key_college_rl);
		myListView = (ListView) findViewById(R.id.key_college_lv);
		myListView.setDivider(getResources().getDrawable(R.drawable.color_gray));
		myListView.setDividerHeight(2);
		// 设置返回按钮和搜索
		myButton_back.setOnClickListener(UIHelper.finish(KeyCollege.this));
		myLinearLayout_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.showSearchActivity(context);
			}
		});
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UIHelper.showCollegePageActivity(context, 1, listData.get(position).getSchool_id() + "", listData.get(position).getSchool_name());
			}
		});
		// 下拉刷新监听
		myRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Tells the handler to clear the list before adding, and re-enables paging from
				// page 0.
				isRefresh = true;
				hasMore = true;
				loadLvData(0, true, handler);
			}
		});
		// 上拉加载监听
		myRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				if (hasMore) {
					mLoadingDialog.show();
					loadLvData(curPageIndex, false, handler);
				} else {
					if (appContext.isNetWorkConnected()) {
						// Keeps the footer from being added more than once across repeated load
						// attempts.
						if (!footerViewAdded) {
							View footerView = LayoutInflater.from(context).inflate(R.layout.listview_footer_nomore, null);
							myListView.addFooterView(footerView, null, false);
							myListView.setFooterDividersEnabled(false);
							myListView.setOverscrollFooter(getResources().getDrawable(R.drawable.color_gray));
							footerViewAdded = true;
						}
						myRefreshLayout.setLoading(false);
					} else {
						UIHelper.ToastMessage(context, getResources().getString(R.string.app_load_data_fail_network));
						myRefreshLayout.setLoading(false); // 结束加载状态
					}
				}
			}
		});
	}

	/**
	 * 初始化学校数据并填充到listview中
	 */
	private void initListViewData() {
		// Created empty just above, so the first page is requested here; the adapter holds this
		// same list, which the handler later fills.
		this.listData = new ArrayList<SchoolItem>();
		if (listData.isEmpty()) {
			mLoadingDialog.show();
			loadLvData(0, false, handler);
		}
		adapter = new KeyCollegeAdapter(appContext, context, listData);
		myListView.setAdapter(adapter);
	}

	/**
	 * 获得列表信息
	 * 
	 * @param pageIndex
	 */
	private void loadLvData(final int pageIndex, final boolean isRefersh, final Handler handler) {
		// A refresh skips the dialog because the swipe spinner already shows progress.
		if (!isRefersh) {
			mLoadingDialog.show();
		}
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					SchoolItemList entities = appContext.getKeyCollegeSchoolList(pageIndex, isRefersh);
					msg.what = entities.getSchoolCount();
					msg.obj = entities;
				} catch (AppException e) {
					e.printStackTrace();
					// A negative what makes the handler show the load-failure toast instead of
					// reading obj as a SchoolItemList.
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
