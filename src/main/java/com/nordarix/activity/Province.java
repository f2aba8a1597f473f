/*
 * Shows two paged lists of schools for one province, category 1 and category 2, in one shared
 * ListView with one RefreshLayout and one "no more" footer. Two tab areas choose which list and
 * adapter are shown. The province id is looked up from the name passed in the Intent, and then
 * both lists start loading at once. Each load runs getProvinceCollegeSchoolList on a new thread
 * and posts a Message to that category's Handler, where what holds the item count, or -1 on
 * failure. The handler appends or replaces list data, sets the next page index and whether more
 * pages exist, and ends the loading and refresh indicators.
 */
package com.nordarix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nordarix.R;
import com.nordarix.adapter.ProvinceCollegeAdapter;
import com.nordarix.app.AppConfig;
import com.nordarix.app.AppContext;
import com.nordarix.app.AppException;
import com.nordarix.bean.SchoolItem;
import com.nordarix.bean.SchoolItemList;
import com.nordarix.common.DBManager;
import com.nordarix.common.UIHelper;
import com.nordarix.widget.LoadingDialog;
import com.nordarix.widget.RefreshLayout;

import java.util.ArrayList;

public class Province extends BaseActivity {

	/**
	 * Category codes are passed to the loader and to showCollegePageActivity. currCata holds one
	 * of them and decides which list, adapter, handler and counters each listener uses.
	 */
	private final static int CATA_COLLEGE = 1;//高校为1
	private final static int CATA_VOCATION = 2;//高职（专科，高专）为2
	//data
	private ArrayList<SchoolItem> listDataCollege;
	private ArrayList<SchoolItem> listDataVocation;
	private ProvinceCollegeAdapter adapterCollege;
	private ProvinceCollegeAdapter adapterVocation;
	private AppContext appContext;
	private String province_name;
	private int province_id;
	/**
	 * Running count of items received for category 1, which the handler divides by the page size
	 * of 20 to get the next page index. A refresh resets it to the refreshed page's count.
	 */
	private int lvSumDataCollege = 0;
	private int curPageIndexCollege = 0;
	private int lvSumDataVocation = 0;
	private int curPageIndexVocation = 0;
	private boolean isRefreshCollege = false;
	private boolean hasMoreCollege = true;
	private boolean isRefreshVocation = false;//判断刷新与下拉加载更多
	private boolean hasMoreVocation = true;//当前listview是否有更多数据
	private int currCata;
	
	private Context context;
	//view 
	private ListView myListView;
	private RefreshLayout mRefreshLayout;
	private View footerView;//listview底部视图,用于加载完成后无数据显示
	/**
	 * One footer view is shared by both tabs, so this flag records whether it is attached to the
	 * ListView, so that it is not added twice or removed when absent.
	 */
	private boolean hasFooterViewAdded = false;
	private ImageButton myButton_back;
	private ImageButton myButton_search;
	private LinearLayout myLinearLayout_benke;
	private LinearLayout myLinearLayout_zhuanke;
	private TextView myTextView_title;
	private TextView myTextView_benke;
	private TextView myTextView_gaozhi;
	private ImageView myImageView_benke;
	private ImageView myImageView_zhuanke;
	
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_province);
		context = this;
		appContext = (AppContext) this.getApplicationContext();
		// initData must run first because initView shows province_name and the loads started in
		// initLvData send province_id. initLvData also needs the dialog and ListView created in
		// initView.
		initData();
		initView();
		initLvData();
	}
	
	private void initData() {
		currCata = CATA_COLLEGE;
		//get the province name from the last page and look up its id
		Intent intent = this.getIntent();
		// A missing extra falls back to a fixed title string, and that string is then also the
		// name used for the id lookup.
		province_name = intent.getStringExtra("province_name") == null ? "高校列表" : 
		                intent.getStringExtra("province_name");
		//数据库操作
		province_id = DBManager.getDBManager(context, null).queryProvinceIdByName(province_name);
	}

	private void initView() {
		loadingDialog = new LoadingDialog(context);
		myTextView_title = (TextView)this.findViewById(R.id.activity_province_title);
		myButton_back = (ImageButton)this.findViewById(R.id.province_back);
		myButton_search = (ImageButton)this.findViewById(R.id.province_search);
		myLinearLayout_benke = (LinearLayout)findViewById(R.id.province_ll_benke);
		myLinearLayout_zhuanke = (LinearLayout)findViewById(R.id.province_ll_gaozhi);
		myTextView_benke = (TextView)findViewById(R.id.province_tv_benke);
		myTextView_gaozhi = (TextView)findViewById(R.id.province_tv_gaozhi);
		myImageView_benke = (ImageView)findViewById(R.id.province_point_benke);
		myImageView_zhuanke = (ImageView)findViewById(R.id.province_point_zhuanke);
		mRefreshLayout = (RefreshLayout)this.findViewById(R.id.province_college_rl);
		myListView = (ListView)this.findViewById(R.id.province_college_lv);
		footerView = LayoutInflater.from(context).inflate(R.layout.listview_footer_nomore,
				null);

		myListView.setDivider(getResources().getDrawable(R.drawable.color_gray));
		myListView.setDividerHeight(2);
		myTextView_title.setText(province_name);
		myButton_back.setOnClickListener(UIHelper.finish(this));
		myButton_search.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				UIHelper.showSearchActivity(context);
			}});
		myLinearLayout_benke.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				currCata = CATA_COLLEGE;
				setViewSeleted(myTextView_benke,myImageView_benke);
				resetView(myTextView_gaozhi,myImageView_zhuanke);
				// Swapping the adapter switches the shared ListView to the other list without
				// reloading, because each category keeps its own data and page counters.
				myListView.setAdapter(adapterCollege);
				// The footer may have been added while the other tab was shown. It is removed only
				// when this tab still has more pages, so it stays visible when this tab has also
				// run out.
				if(hasFooterViewAdded && hasMoreCollege){
					mRefreshLayout.setLoading(false);
					myListView.removeFooterView(footerView);
					hasFooterViewAdded = false;
				}
			}});
		myLinearLayout_zhuanke.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				currCata = CATA_VOCATION;
				setViewSeleted(myTextView_gaozhi,myImageView_zhuanke);
				resetView(myTextView_benke,myImageView_benke);
				myListView.setAdapter(adapterVocation);
				if(hasFooterViewAdded && hasMoreVocation){
					mRefreshLayout.setLoading(false);
					myListView.removeFooterView(footerView);
					hasFooterViewAdded = false;
				}
			}});

		//设置顶部刷新
		mRefreshLayout.setOnRefreshListener(
				new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A pull-down refresh requests page 0 with the refresh flag set, so the
						// handler replaces the list instead of appending. hasMore is reset so that
						// loading further pages works again.
						if(currCata == CATA_COLLEGE){
							isRefreshCollege = true;
							hasMoreCollege = true;
							loadLvData(province_id+"", CATA_COLLEGE,0, true, handlerCollege);
						}else{
							isRefreshVocation = true;
							hasMoreVocation = true;
							loadLvData(province_id+"", CATA_VOCATION, 0,true, handlerVocation);
						}
						// 可以再加载了，去掉“没有更多”页脚
						if(hasFooterViewAdded){
							myListView.removeFooterView(footerView);
							hasFooterViewAdded = false;
						}
						
					}
				});
		//设置底部加载更多
		mRefreshLayout.setOnLoadListener(
				new RefreshLayout.OnLoadListener() {
					@Override
					public void onLoad() {
						if(currCata == CATA_COLLEGE){
							// With more pages, the request uses curPageIndexCollege as set by the
							// last handler call. Otherwise the end of the list is signalled
							// instead of loaded.
							if(hasMoreCollege){
								loadLvData(province_id+"", CATA_COLLEGE,curPageIndexCollege,false, handlerCollege);
							}else{
								
								// The end-of-list footer is shown only when online. Offline,
								// running out of pages is reported with a network failure toast.
								if(appContext.isNetWorkConnected()){
									
									if(!hasFooterViewAdded){
										myListView.addFooterView(footerView,null,false);
										myListView.setFooterDividersEnabled(false);
										myListView.setOverscrollFooter(getResources().getDrawable(R.drawable.color_gray));
										hasFooterViewAdded = true;
									}
									// Below JELLY_BEAN_MR2 a toast is shown as well; from it on,
									// the footer is the only sign of the end.
									if(AppConfig.getAndroidOSVersion() < Build.VERSION_CODES.JELLY_BEAN_MR2){
										UIHelper.ToastMessage(context, getResources().getString(
											R.string.app_load_data_nomore));
									}
								}else{
									UIHelper.ToastMessage(context, 
											getResources().getString(R.string.app_load_data_fail_network));
								}
							}
						}else{
							// Same logic as the category 1 branch, using the category 2 flags,
							// page index and handler.
							if(hasMoreVocation){
								loadLvData(province_id+"",CATA_VOCATION, curPageIndexVocation,false,handlerVocation);
							}else{
								
								if(appContext.isNetWorkConnected()){
									
									if(!hasFooterViewAdded){
										myListView.addFooterView(footerView,null,false);
										myListView.setFooterDividersEnabled(false);
										myListView.setOverscrollFooter(getResources().getDrawable(R.drawable.color_gray));
										hasFooterViewAdded = true;
									}
									if(AppConfig.getAndroidOSVersion() < Build.VERSION_CODES.JELLY_BEAN_MR2){
										UIHelper.ToastMessage(context, getResources().getString(
											R.string.app_load_data_nomore));
									}
								}else{
									UIHelper.ToastMessage(context, 
											getResources().getString(R.string.app_load_data_fail_network));
								}
							}
						}						
					}
				});
		//设置大学列表项的点击监听
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent,View view,int position,long id){
				// position indexes straight into the data list of the category being shown, which
				// matches the adapter set for currCata.
				if(currCata == CATA_COLLEGE){
					UIHelper.showCollegePageActivity(context, CATA_COLLEGE,String.valueOf(listDataCollege.get(position).getSchool_id()), 
							listDataCollege.get(position).getSchool_name()); //参数：上下文环境，交互类型（1-》进入高校）
				}else{
					UIHelper.showCollegePageActivity(context, CATA_VOCATION, String.valueOf(listDataVocation.get(position).getSchool_id()), 
							listDataVocation.get(position).getSchool_name());//2-》进入高职
				}
			}
		});
	}
	
	/**
	 * Marks a tab as active with the active text colour and the blue point. resetView does the
	 * reverse for the inactive tab.
	 */
	private void setViewSeleted(TextView tv,ImageView iv){
		tv.setTextColor(context.getResources().getColor(R.color.item_major_subject_active));
		iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.point_blue));
	}
	
	private void resetView(TextView tv,ImageView iv){
		tv.setTextColor(context.getResources().getColor(R.color.black));
		iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.point_white));
	}
	
	//加载大学列表页面
	private void initLvData() {
		//创建数据
		listDataCollege = new ArrayList<SchoolItem>();
		listDataVocation = new ArrayList<SchoolItem>();
		//创建adapter
		adapterCollege = new ProvinceCollegeAdapter(appContext,context,listDataCollege,false);
		adapterVocation = new ProvinceCollegeAdapter(appContext,context,listDataVocation,false);
		loadingDialog.show();
		// Both lists were just created and are empty, so both categories start loading page 0 in
		// parallel, each posting to its own handler.
		if(listDataCollege.isEmpty()){
			loadLvData(province_id+"",CATA_COLLEGE,curPageIndexCollege,false,handlerCollege);
		}
		if(listDataVocation.isEmpty()){
			loadLvData(province_id+"",CATA_VOCATION,curPageIndexVocation,false,handlerVocation);
		}    		
		// The category 1 list is shown first, matching currCata as set in initData.
		myListView.setAdapter(adapterCollege);
	}
	
	/**
	 * Built as a field initializer, so the Handler binds to the looper of the thread that
	 * constructs the activity. handleMessage runs there, where views and adapters may be touched.
	 */
	final private Handler handlerCollege = new Handler(){
		public void handleMessage(Message msg){
			
			// Both loads share one dialog, so whichever result arrives first dismisses it.
			if(loadingDialog.isShowing()){
				loadingDialog.dismiss();
			}
			if(msg.what >= 0){
				
				// A page with fewer than 20 items is taken as the last one. For example, a count
				// of 20 keeps hasMoreCollege true, and a count of 7 sets it false.
				if(msg.what < 20){
					hasMoreCollege = false;//without more university data
				}
				if(isRefreshCollege){
					listDataCollege.clear();
					listDataCollege.addAll(((SchoolItemList)msg.obj).getList());
					isRefreshCollege = false;
					lvSumDataCollege =((SchoolItemList)msg.obj).getSchoolCount();
				}else{
					listDataCollege.addAll(((SchoolItemList)msg.obj).getList());
					lvSumDataCollege += ((SchoolItemList)msg.obj).getSchoolCount();
				}
				// Page index in units of 20 items. After a first page of 20 the sum is 20, so the
				// next request asks for page 1. After another 7 the sum is 27, and 27/20 still
				// gives 1.
				curPageIndexCollege = lvSumDataCollege/20;
				adapterCollege.notifyDataSetChanged(); 				

			}else{
				UIHelper.ToastMessage(context, getResources().getString(R.string.app_load_data_fail));//加载失败
			}
			// Runs on success and on failure alike, so neither the bottom-load indicator nor the
			// pull-down indicator stays active.
			mRefreshLayout.setLoading(false);
			if(mRefreshLayout.isRefreshing()){
				mRefreshLayout.setRefreshing(false);
			}
		}
	};
	
	/**
	 * Mirror of handlerCollege for category 2, with its own list, counters and flags.
	 */
	final private Handler handlerVocation = new Handler(){
    	public void handleMessage(Message msg){
    		
    		if(loadingDialog.isShowing()){
					loadingDialog.dismiss();
			}
    		if(msg.what >= 0){
    			
    			if(msg.what < 20){
    				hasMoreVocation = false;//没有更多数据了
    			}
    			if(isRefreshVocation){
    				listDataVocation.clear();
    				listDataVocation.addAll(((SchoolItemList)msg.obj).getList());
    				isRefreshVocation = false;
    				lvSumDataVocation =((SchoolItemList)msg.obj).getSchoolCount();
    			}else{
    				listDataVocation.addAll(((SchoolItemList)msg.obj).getList());
    				lvSumDataVocation += ((SchoolItemList)msg.obj).getSchoolCount();
    			}
    			curPageIndexVocation = lvSumDataVocation/20;
    			adapterVocation.notifyDataSetChanged(); 
    		}else{
    			UIHelper.ToastMessage(context, getResources().getString(R.string.app_load_data_fail));//加载失败
    		}
    		mRefreshLayout.setLoading(false);
			if(mRefreshLayout.isRefreshing()){
				mRefreshLayout.setRefreshing(false);//结束下拉刷新
			}
    	}
    };

	//加载更多大学列表内容
	private void loadLvData(final String province_id,final int cata,final int pageindex,final boolean isRefersh,
			final Handler handler) {
		// Refreshes already show the pull-down spinner, so the dialog appears only for initial
		// loads and load-more requests.
		if(!isRefersh)
			loadingDialog.show();
		new Thread(){
			// A fresh Message is created with each thread object, so every request sends its own
			// message.
			Message msg = new Message();
			public void run(){
				try{
					SchoolItemList schoolList = 
							appContext.getProvinceCollegeSchoolList(province_id,cata,pageindex,isRefersh);//参数：省份id，类型，当前页，是否刷新
					// The count doubles as a status. Any value of 0 or more means success and also
					// tells the handler whether the page was full. A failure uses -1, with the
					// exception in obj.
					msg.what = schoolList.getSchoolCount();
					msg.obj = schoolList;
				}catch(AppException e){
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// sendMessage hands the result to the handler's looper, so every list and view
				// change happens outside this worker thread.
				handler.sendMessage(msg);
			}
		}.start();
	}
	
}
