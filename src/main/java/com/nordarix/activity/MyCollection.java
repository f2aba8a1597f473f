/*
 * Shows the user's collected items in three switchable lists (question-and-answer topics, news
 * items and colleges) and lets each item be deleted. onCreate binds the views, then loadData fills
 * each list from an object cached in AppContext under a "mycollection_" key. It then replaces each
 * list with a fresh one fetched on a worker thread and handed back through a main-thread Handler.
 * Tapping a header row selects that tab, hides the other two lists and shows or hides the shared
 * empty view by the chosen list's size. The adapters report deletions through the four listener
 * callbacks, which all lead to deleteCollection and its confirmation dialog.
 */
package com.nordarix.activity;

import android.content.Context;
import android.content.DialogInterface;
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

import com.nordarix.R;
import com.nordarix.adapter.NewsAdapter;
import com.nordarix.adapter.ProvinceCollegeAdapter;
import com.nordarix.adapter.QAListAdapter;
import com.nordarix.adapter.WikiAdapter;
import com.nordarix.app.AppConfig;
import com.nordarix.app.AppContext;
import com.nordarix.app.AppException;
import com.nordarix.bean.News;
import com.nordarix.bean.NewsList;
import com.nordarix.bean.QATopic;
import com.nordarix.bean.QATopicList;
import com.nordarix.bean.SchoolItem;
import com.nordarix.bean.SchoolItemList;
import com.nordarix.common.UIHelper;
import com.nordarix.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：我的收藏
 */
public class MyCollection extends BaseActivity implements
		QAListAdapter.onDeleteListener, NewsAdapter.onDeleteListener,
		ProvinceCollegeAdapter.onDeleteListener, WikiAdapter.onDeleteWikiListener {

	/**
	 * Activity reference used for resources, dialogs and launching detail screens from the item
	 * listeners.
	 */
	private Context context;
	private AppContext appContext;
	private ImageButton myButton_back;
	private LinearLayout myRelativeLayout_problem, myRelativeLayout_news,
			myRelativeLayout_college;
	private TextView myTextView_problem, myTextView_news, myTextView_college;
	private ImageView myImageView_problem, myImageView_news, myImageView_college;
	private ListView myListView_problem, myListView_news, myListView_college;
	private LinearLayout myLinearLayout_empty;
	/**
	 * The click listeners and deleteCollection read these fields rather than captured copies, so
	 * positions follow whichever list was last installed with its adapter.
	 */
	private List<QATopic> listDataQA;
	private List<News> listDataNews;
	private List<SchoolItem> listDataCollege;
	private ArrayList<com.nordarix.bean.Wiki> listDataWiki;
	private QAListAdapter qaAdapter;
	private ProvinceCollegeAdapter collegeAdapter;
	private NewsAdapter newsAdapter;
	private WikiAdapter wikiAdapter;
	/**
	 * Same object as context; it is handed to every adapter as the delete listener.
	 */
	private MyCollection myCollection;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be set before loadData, because each adapter receives it as its delete listener.
		myCollection=this;
		context = this;
		appContext = (AppContext) getApplicationContext();// 获取全局缓存的数据内容
		setContentView(R.layout.activity_collection);

		// initView must run before loadData, which installs adapters on the ListViews found here.
		initView();// 初始化按钮和更新控件
		loadData();
	}

	private void initView() {
		myButton_back = (ImageButton) findViewById(R.id.collection_back);
		myRelativeLayout_problem = (LinearLayout) findViewById(R.id.my_collection_rl_problem);
		myRelativeLayout_news = (LinearLayout) findViewById(R.id.my_collection_rl_news);
		myRelativeLayout_college = (LinearLayout) findViewById(R.id.my_collection_rl_college);
		myTextView_problem = (TextView) findViewById(R.id.my_collection_tv_problem);
		myTextView_news = (TextView) findViewById(R.id.my_collection_tv_news);
		myTextView_college = (TextView) findViewById(R.id.my_collection_tv_college);
		myImageView_problem = (ImageView) findViewById(R.id.my_collection_iv_problem);
		myImageView_news = (ImageView) findViewById(R.id.my_collection_iv_news);
		myImageView_college = (ImageView) findViewById(R.id.my_collection_iv_college);
		myListView_problem = (ListView) findViewById(R.id.my_collection_lv_problem);
		myListView_news = (ListView) findViewById(R.id.my_collection_lv_news);
		myListView_college = (ListView) findViewById(R.id.my_collection_lv_college);
		myLinearLayout_empty = (LinearLayout) findViewById(R.id.mycollection_empty);
		// All three lists get the same gray divider, 2 pixels high.
		myListView_problem.setDivider(getResources().getDrawable(
				R.drawable.color_gray));
		myListView_problem.setDividerHeight(2);
		myListView_news.setDivider(getResources().getDrawable(
				R.drawable.color_gray));
		myListView_news.setDividerHeight(2);
		myListView_college.setDivider(getResources().getDrawable(
				R.drawable.color_gray));
		myListView_college.setDividerHeight(2);

		// position indexes listDataQA directly, which matches the rows because the attached
		// adapter was built from the current listDataQA.
		myListView_problem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UIHelper.showQADetailActivity(context,
						listDataQA.get(position));
			}
		});
		myListView_news.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Passes the tapped news item's url, its id as a string, title, image url and
				// source.
				UIHelper.showNewsDetailActivity(context,
						listDataNews.get(position).getUrl(),
						listDataNews.get(position).getId() + "", listDataNews
								.get(position).getTitle(), listDataNews.get(
								position).getImg_url(), listDataNews.get(
								position).getSource());
			}
		});
		myListView_college.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The numeric school id is turned into a string by appending "".
				UIHelper.showCollegePageActivity(context, listDataCollege.get(
						position).getSchool_type(), listDataCollege
						.get(position).getSchool_id()+"", listDataCollege.get(
						position).getSchool_name());
			}
		});
		myButton_back.setOnClickListener(UIHelper.finish(this));
		// Each header click selects its own list and deselects the other two. The size check then
		// overrides the visibility that setNewsViewSelected just set, hiding the list behind the
		// shared empty view when it has no items.
		myRelativeLayout_problem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setNewsViewSelected(myTextView_problem, myImageView_problem,
						myListView_problem);
				resetNewsViewSelected(myTextView_news, myImageView_news,
						myListView_news);
				resetNewsViewSelected(myTextView_college, myImageView_college,
						myListView_college);
				if (listDataQA.size() > 0) {
					myLinearLayout_empty.setVisibility(View.GONE);
					myListView_problem.setVisibility(View.VISIBLE);
				} else {
					myLinearLayout_empty.setVisibility(View.VISIBLE);
					myListView_problem.setVisibility(View.GONE);
				}
			}
		});
		myRelativeLayout_news.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resetNewsViewSelected(myTextView_problem, myImageView_problem,
						myListView_problem);
				setNewsViewSelected(myTextView_news, myImageView_news,
						myListView_news);
				resetNewsViewSelected(myTextView_college, myImageView_college,
						myListView_college);
				if (listDataNews.size() > 0) {
					myLinearLayout_empty.setVisibility(View.GONE);
					myListView_news.setVisibility(View.VISIBLE);
				} else {
					myLinearLayout_empty.setVisibility(View.VISIBLE);
					myListView_news.setVisibility(View.GONE);
				}

			}
		});
		myRelativeLayout_college.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resetNewsViewSelected(myTextView_problem, myImageView_problem,
						myListView_problem);
				resetNewsViewSelected(myTextView_news, myImageView_news,
						myListView_news);
				setNewsViewSelected(myTextView_college, myImageView_college,
						myListView_college);
				if (listDataCollege.size() > 0) {
					myLinearLayout_empty.setVisibility(View.GONE);
					myListView_college.setVisibility(View.VISIBLE);
				} else {
					myLinearLayout_empty.setVisibility(View.VISIBLE);
					myListView_college.setVisibility(View.GONE);
				}

			}
		});
	}

	/**
	 * Marks a tab active with the highlight text color, the blue dot and a visible list; callers
	 * may hide the list again when it is empty.
	 */
	private void setNewsViewSelected(TextView tv, ImageView iv, ListView lv) {
		tv.setTextColor(context.getResources().getColor(
				R.color.item_major_subject_active));
		iv.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.point_blue));
		lv.setVisibility(View.VISIBLE);
	}

	/**
	 * Reverse of setNewsViewSelected: black text, white dot and the list removed from layout.
	 */
	private void resetNewsViewSelected(TextView tv, ImageView iv, ListView lv) {
		tv.setTextColor(context.getResources().getColor(R.color.black));
		iv.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.point_white));
		lv.setVisibility(View.GONE);
	}

	/**
	 * Cached lists give an immediate display. Each of the three background fetches then swaps in
	 * its own result independently, in whatever order they finish.
	 */
	private void loadData() {
		QATopicList qaList = (QATopicList) appContext
				.readObject("mycollection_qa");
		// A missing cache entry, or one whose list is null, becomes an empty list, so size checks
		// and click lookups never meet null.
		if (qaList == null || qaList.getList() == null)
			listDataQA = new ArrayList<QATopic>();
		else
			listDataQA = qaList.getList();
		qaAdapter = new QAListAdapter(myCollection, appContext, context,
				listDataQA ,true);
		myListView_problem.setAdapter(qaAdapter);
		// Only the QA list changes visibility at load; with zero items the views keep the state
		// set by the layout.
		if(listDataQA.size()>0)
		{
			myLinearLayout_empty.setVisibility(View.GONE);
			myListView_problem.setVisibility(View.VISIBLE);
		}

		NewsList newsList = (NewsList) appContext
				.readObject("mycollection_news");
		if (newsList == null || newsList.getList() == null)
			listDataNews = new ArrayList<News>();
		else
			listDataNews = newsList.getList();
		newsAdapter = new NewsAdapter(myCollection, appContext, context,
				listDataNews ,true);
		myListView_news.setAdapter(newsAdapter);

		SchoolItemList collegeList = (SchoolItemList) appContext
				.readObject("mycollection_college");
		if (collegeList == null || collegeList.getList() == null)
			listDataCollege = new ArrayList<SchoolItem>();
		else
			listDataCollege = collegeList.getList();
		collegeAdapter = new ProvinceCollegeAdapter(myCollection, appContext,
				context, listDataCollege ,true);
		myListView_college.setAdapter(collegeAdapter);

		// 获取最新我的收藏
		final Handler handlerQA = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Runs on the main thread because the Handler was created there. The worker's list
				// replaces the field here, together with a new adapter, since the old adapter still
				// holds the previous one.
				listDataQA = (List<QATopic>) msg.obj;
				qaAdapter = new QAListAdapter(myCollection, appContext,
						context, listDataQA,true);
				myListView_problem.setAdapter(qaAdapter);
				if (listDataQA.size() > 0) {
					myLinearLayout_empty.setVisibility(View.GONE);
					myListView_problem.setVisibility(View.VISIBLE);
				}
			}
		};
		// The worker only reads data and posts it; what=1 is ignored by the handler, which uses
		// only obj.
		new Thread() {

			@Override
			public void run() {
				try {
					List<QATopic> list = appContext.getMyQACollection("mycollection_qa");
					// If AppException is thrown, no rebuild is sent, so the field keeps the cached
					// list.
					if (list != null)
						handlerQA.sendMessage(handlerQA.obtainMessage(1, list));
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}.start();

		// Unlike the QA handler, this one leaves visibility alone, so the college list and empty
		// view change only when the college header is next clicked.
		final Handler handlerCollege = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				listDataCollege = (List<SchoolItem>) msg.obj;
				collegeAdapter = new ProvinceCollegeAdapter(myCollection,
						appContext, context, listDataCollege,true);
				myListView_college.setAdapter(collegeAdapter);
			}
		};
		new Thread() {

			@Override
			public void run() {
				try {
					List<SchoolItem> list = appContext
							.getMyCollegeCollection("mycollection_college");
					if (list != null)
						handlerCollege.sendMessage(handlerCollege.obtainMessage(1, list));
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}.start();

		// Same pattern for news: the list and adapter are replaced and visibility is left
		// unchanged.
		final Handler handlerNews = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				listDataNews = (List<News>) msg.obj;
				newsAdapter = new NewsAdapter(myCollection, appContext, context,
						listDataNews,true);
				myListView_news.setAdapter(newsAdapter);
			}
		};
		new Thread() {

			@Override
			public void run() {
				try {
					List<News> list = appContext
							.getMyNewsCollection("mycollection_news");
					if (list != null)
						handlerNews.sendMessage(handlerNews.obtainMessage(1, list));
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 删除收藏
	 * 
	 * @param id
	 * @param position
	 */
	private void deleteCollection(final String type, final int id,
			final int position) {
		// type picks the list: "1" colleges, "2" QA topics, "3" news. id forms the preference key
		// type + "_" + id, so type "2" with id 57 clears "2_57". position is the row index
		// reported when the delete was requested.
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle("是否删除这条收藏？");
		builder.setMessage("删除后将不显示在收藏列表中");
		builder.setPositiveButton("删除",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Created inside the dialog click, so it runs on the main thread where the
						// lists and adapters may be changed.
						final Handler handler = new Handler() {

							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);
								// A type other than "1", "2" or "3" matches no case, so no list
								// changes and only the remote delete call runs.
								switch (type) {
								case "1":// 大学
									AppConfig
											.setSharedPreferencesBooleanValue(
													context, type + "_" + id,
													false);
									// Removes by index against the list as it stands when the
									// message is handled.
									listDataCollege.remove(position);
									if (listDataCollege == null
											|| listDataCollege.size() == 0) {
										// Emptying the list swaps it for the shared empty view.
										myLinearLayout_empty
												.setVisibility(View.VISIBLE);
										myListView_college
												.setVisibility(View.GONE);
									}
									// Redraws the college rows after the removal.
									collegeAdapter.notifyDataSetChanged();
									break;
								case "2": // 问答
									AppConfig
											.setSharedPreferencesBooleanValue(
													context, type + "_" + id,
													false);
									listDataQA.remove(position);
									if (listDataQA == null
											|| listDataQA.size() == 0) {
										myLinearLayout_empty
												.setVisibility(View.VISIBLE);
										myListView_problem
												.setVisibility(View.GONE);
									}
									qaAdapter.notifyDataSetChanged();
									break;
								case "3": // 新闻
									AppConfig
											.setSharedPreferencesBooleanValue(
													context, type + "_" + id,
													false);
									listDataNews.remove(position);
									if (listDataNews == null
											|| listDataNews.size() == 0) {
										myLinearLayout_empty
												.setVisibility(View.VISIBLE);
										myListView_news
												.setVisibility(View.GONE);
									}
									newsAdapter.notifyDataSetChanged();
									break;
								}
							}
						};
						// The UI message is sent before deleteMyCollection, so the row disappears
						// at once and stays removed even if that call throws AppException.
						new Thread() {
							@Override
							public void run() {
								try {
									handler.sendEmptyMessage(1);
									appContext.deleteMyCollection(type, id);
								} catch (AppException e) {
									e.printStackTrace();
								}
							}
						}.start();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Each of the four callbacks swaps (position, id) into deleteCollection's (id, position)
	 * order.
	 */
	@Override
	public void onDelete(String type, int position, int id) {
		deleteCollection(type,id,position);
	}

	@Override
	public void onDeleteNews(String type, int position, int id) {
		deleteCollection(type,id,position);
	}

	@Override
	public void onDeleteProvince(String type, int position, int id) {
		deleteCollection(type,id,position);
	}

	@Override
	public void onDeleteWiki(String type, int position, int id) {
		deleteCollection(type,id,position);
		
	}
	
}
