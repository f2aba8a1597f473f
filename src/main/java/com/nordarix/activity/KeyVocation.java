/*
 * Shows a paged list of schools fetched through AppContext.getKeyVocationSchoolList, with
 * pull-to-refresh and load-more. Each load runs on a worker thread and posts a Message to the
 * handler field. The message's what carries the returned page size, or -1 on AppException, and its
 * obj carries the list or the exception. The handler appends to or replaces listData, which the
 * adapter shares, and derives curPageIndex for the next load-more. isRefresh, hasMore and
 * curPageIndex carry state between the refresh and load listeners and the handler.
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

public class KeyVocation extends BaseActivity {

	private Context context;
	private RefreshLayout myRefreshLayout;
	private ListView myListView;
	private ImageButton myButton_back;
	private LinearLayout myLinearLayout_search;

	/**
	 * The adapter receives this same list, so it is changed in place and followed by
	 * notifyDataSetChanged rather than reassigned.
	 */
	private List<SchoolItem> listData;
	private KeyCollegeAdapter adapter;

	private AppContext appContext;
	/**
	 * Running total of the counts reported by loaded pages; curPageIndex is derived from it after
	 * every successful reply.
	 */
	private int lvSumData = 0;
	private int curPageIndex = 0;
	/**
	 * Set by pull-to-refresh and cleared by the handler after it replaces the data; it tells the
	 * handler to clear rather than append.
	 */
	private boolean isRefresh = false;
	/**
	 * Cleared once a reply reports a page size under 20; only pull-to-refresh sets it back to
	 * true.
	 */
	private boolean hasMore = true;
	/**
	 * Keeps the "no more" footer from being added a second time on later load-more gestures.
	 */
	private boolean footerViewAdded = false;
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		appContext = (AppContext) getApplicationContext();
		setContentView(R.layout.activity_key_vocation);
		mLoadingDialog = new LoadingDialog(context);
		initView();
		initListViewData();
	}

	private void initView() {
		myButton_back = (ImageButton) findViewById(R.id.key_vocation_back);
		myLinearLayout_search = (LinearLayout) findViewById(R.id.key_vocation_search);
		myRefreshLayout = (RefreshLayout) findViewById(R.id.key_vocation_rl);
		myListView = (ListView) findViewById(R.id.key_vocation_lv);

		myListView.setDivider(getResources().getDrawable(R.drawable.color_gray));
		myListView.setDividerHeight(2);

		myButton_back.setOnClickListener(UIHelper.finish(this));
		myLinearLayout_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.showSearchActivity(context);
			}
		});

		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UIHelper.showCollegePageActivity(
						context,
						2,
						listData.get(position).getSchool_id() + "",
						listData.get(position).getSchool_name());
			}
		});

		myRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Marking a refresh before loading page 0 makes the handler clear the
						// list, and resetting hasMore re-enables load-more after an earlier short
						// page.
						isRefresh = true;
						hasMore = true;
						loadLvData(0, true, handler);
					}
				});

		myRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

			@Override
			public void onLoad() {
				// The next page requested is curPageIndex, which the handler computed from
				// lvSumData on the previous reply.
				if (hasMore) {
					mLoadingDialog.show();
					loadLvData(curPageIndex, false, handler);
				} else {
					// With no more pages, a connected device gets the footer and an offline one
					// gets a toast; both branches end the loading state so the spinner does not
					// stay up.
					if (appContext.isNetWorkConnected()) {
						if (!footerViewAdded) {
							View footerView = LayoutInflater.from(context)
									.inflate(R.layout.listview_footer_nomore,
											null);
							myListView.addFooterView(footerView, null, false);
							myListView.setFooterDividersEnabled(false);
							myListView.setOverscrollFooter(getResources()
									.getDrawable(R.drawable.color_gray));
							footerViewAdded = true;
						}
						myRefreshLayout.setLoading(false);
					} else {
						UIHelper.ToastMessage(
								context,
								getResources().getString(
										R.string.app_load_data_fail_network));
						myRefreshLayout.setLoading(false); // 结束加载状态
					}
				}
			}
		});
	}

	private void initListViewData() {
		listData = new ArrayList<SchoolItem>();
		if (listData.isEmpty()) {
			mLoadingDialog.show();
			loadLvData(0, false, handler);
		}
		adapter = new KeyCollegeAdapter(appContext, context, listData);
		myListView.setAdapter(adapter);
	}

	private void loadLvData(final int pageIndex, final boolean isRefersh,
			final Handler handler) {
		// A refresh already shows the layout's own spinner, so the dialog is only shown for
		// non-refresh loads.
		if (!isRefersh)
			mLoadingDialog.show();
		new Thread() {
			public void run() {
				Message msg = new Message();
				SchoolItemList list;
				try {
					list = appContext.getKeyVocationSchoolList(pageIndex,
							isRefersh);
					// A page size is never negative, which lets the handler tell success from the
					// -1 failure code.
					msg.what = list.getPageSize();
					msg.obj = list;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// The handler was built on the main thread, so handleMessage runs there and may
				// touch listData and the views.
				handler.sendMessage(msg);
			}
		}.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mLoadingDialog.isShowing())
				mLoadingDialog.dismiss();
			if (msg.what >= 0) {
				// A full page of 20 leaves hasMore true; a short page such as 12 marks the end of
				// the list.
				if (msg.what < 20) {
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
				// Integer division of the running count, e.g. lvSumData 45 gives curPageIndex 2,
				// the page the next load-more requests.
				curPageIndex = lvSumData / 20;
				adapter.notifyDataSetChanged();
			} else {
				UIHelper.ToastMessage(context, "加载数据失败");
			}
			// Both indicators are cleared on success and on failure, so neither stays active after
			// a reply.
			if (myRefreshLayout.isRefreshing()) {
				myRefreshLayout.setRefreshing(false);
			}
			if (myRefreshLayout.isLoading()) {
				myRefreshLayout.setLoading(false);
			}
		}
	};
}
