/*
 * Pages a list of wiki entries from AppContext.getWikiList into a ListView, with pull-to-refresh
 * and load-more handled by RefreshLayout. loadLvData fetches on a worker thread and posts the
 * result to a Handler on the main thread. That Handler merges the data, updates the paging state
 * in lvSumData, curPageIndex and hasMore, and ends the refresh and loading indicators. A refresh
 * reloads page 0 and replaces the list. Load-more appends the next page until a short page clears
 * hasMore, after which a "no more" footer is shown instead.
 */
package com.nordarix.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.nordarix.R;
import com.nordarix.adapter.WikiAdapter;
import com.nordarix.app.AppContext;
import com.nordarix.app.AppException;
import com.nordarix.common.UIHelper;
import com.nordarix.widget.LoadingDialog;
import com.nordarix.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class Wiki extends BaseActivity {
	private Context context;
	private ListView myListView;
	private WikiAdapter adapter;
	private List<com.nordarix.bean.Wiki> listData;
	private LoadingDialog mLoadingDialog;
	private RefreshLayout mRefreshLayout;
	private AppContext appContext;
	private int lvSumData = 0;
	/**
	 * Derived in the handler as item count / 20, so it always names the next page to request.
	 */
	private int curPageIndex = 0;
	/**
	 * Passed to getWikiList while a pull-to-refresh is in flight, and cleared once the refreshed
	 * data replaces the list.
	 */
	private boolean isRefresh = false;
	private boolean hasMore = true;
	private boolean footerViewAdded = false;
	private View footerView;// “没有更多”页脚，刷新时去掉
	private ImageButton myButton_back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		appContext = (AppContext) getApplicationContext();
		setContentView(R.layout.activity_wiki);
		initView();
	}

	private void initView() {
		mLoadingDialog = new LoadingDialog(context);
		myButton_back=(ImageButton) findViewById(R.id.wiki_back);
		mRefreshLayout = (RefreshLayout) findViewById(R.id.wiki_rl);
		myListView = (ListView) findViewById(R.id.wiki_lv);
		myListView.setDivider(getResources().getDrawable(R.drawable.color_white));
		myListView.setDividerHeight(5);
		myListView.setSelector(getResources().getDrawable(R.drawable.color_white));
		myButton_back.setOnClickListener(UIHelper.finish(this));
		listData = new ArrayList<com.nordarix.bean.Wiki>();
		// The first load starts before the adapter exists. This works because the handler runs on
		// the main looper, which cannot dispatch until initView has returned and the adapter is
		// set.
		loadLvData(curPageIndex, false);
		adapter = new WikiAdapter(context, listData, false);
		myListView.setAdapter(adapter);
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Builds the web page path, share title and image path from the tapped entry's id
				// and title.
				UIHelper.showMyWebViewActivity(context, listData.get(position).getId()+"", "/web/wiki/wiki.jsp?wikiid="+listData.get(position).getId(), "高考百科："+listData.get(position).getTitle(), "/web/wiki/images/"+listData.get(position).getId()+".jpg", "去大学，带你去大学的app");
			}
		});

		mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Resets hasMore and removes the footer so load-more works again after the list is
				// replaced from page 0.
				isRefresh = true;
				hasMore = true;
				if (footerViewAdded) {
					myListView.removeFooterView(footerView);
					footerViewAdded = false;
				}
				loadLvData(0, true);
			}
		});

		mRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@SuppressLint("NewApi")
			@Override
			public void onLoad() {
				if (hasMore) {
					mLoadingDialog.show();
					// Requests curPageIndex. For example, after 40 items the handler has set it to
					// 2.
					loadLvData(curPageIndex, false);
				} else {
					if (appContext.isNetWorkConnected()) {
						// The "no more" footer is added at most once until a refresh removes it,
						// guarded by footerViewAdded.
						if (!footerViewAdded) {
							footerView = LayoutInflater.from(context)
									.inflate(R.layout.listview_footer_nomore,
											null);
							myListView.addFooterView(footerView, null, false);
							myListView.setFooterDividersEnabled(false); // 将footer去分割线
							myListView
									.setOverscrollFooter(getResources()
											.getDrawable(R.drawable.nothing));
							footerViewAdded = true;
						}
						mRefreshLayout.setLoading(false); // 结束加载状态
					} else {
						UIHelper.ToastMessage(context, getResources().getString(
								R.string.app_load_data_fail_network));
						mRefreshLayout.setLoading(false); // 结束加载状态
					}
				}
			}
		});
	}

	/**
	 * 加载内容列表
	 * 
	 * @param pageIndex 当前页面
	 * @param isDataRefresh 是否替换原有数据
	 */
	private void loadLvData(final int pageIndex,
			final boolean isDataRefresh) {

		// Created on the calling main thread, so handleMessage can safely touch listData, the
		// adapter and the dialog.
		final Handler hanler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
				// msg.what holds the fetched item count, or -1 after an AppException. Any count
				// under 20, including 0, marks the last page. For example, 13 items clears
				// hasMore.
				if (msg.what >= 0) {
					if (msg.what < 20) {
						hasMore = false;
					}
					if (isDataRefresh) {
						listData.clear();// 先清除原有数据
						listData.addAll((ArrayList<com.nordarix.bean.Wiki>) msg.obj);
						isRefresh = false;
						lvSumData = listData.size();
					} else {
						listData.addAll((ArrayList<com.nordarix.bean.Wiki>) msg.obj);
						lvSumData = listData.size();
					}

					// For example, 20 items give page 1 and 33 give page 1 again through integer
					// division. By then hasMore is already false, so no further load-more request
					// is made.
					curPageIndex = lvSumData / 20;
					adapter.notifyDataSetChanged();
				} else {// 有异常-弹出错误消息
					UIHelper.ToastMessage(context,
							getResources().getString(
									R.string.app_load_data_fail));
				}
				if (mRefreshLayout.isRefreshing()) {
					mRefreshLayout.setRefreshing(false);
				}

				if (mRefreshLayout.isLoading()) {
					mRefreshLayout.setLoading(false);
				}
			}

		};

		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					ArrayList<com.nordarix.bean.Wiki> wiki = appContext
							.getWikiList(pageIndex, isRefresh);
					msg.what = wiki.size();
					msg.obj = wiki;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				hanler.sendMessage(msg);
			}
		}.start();
	}
}
