/*
 * Browses majors in two levels for one of two categories, CATA_COLLEGE or CATA_VOCATION: the left
 * list holds subjects, and the expandable list holds the major-type groups and majors of the
 * selected subject. Each load runs on its own worker thread and returns a Message to
 * handlerSubject or handlerMajor on the main thread. Its what is the category on success or -1 on
 * failure, and arg1 is a request number. The handlers drop replies whose number is not the latest,
 * so only the newest category or subject click fills the lists. The adapters keep references to
 * listDataSubject and majorTypeList, so both are refilled in place.
 */
package com.nordarix.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nordarix.R;
import com.nordarix.adapter.MajorAdapter;
import com.nordarix.adapter.SubjectAdapter;
import com.nordarix.app.AppContext;
import com.nordarix.app.AppException;
import com.nordarix.bean.MajorType;
import com.nordarix.bean.MajorTypeList;
import com.nordarix.bean.Subject;
import com.nordarix.bean.SubjectList;
import com.nordarix.common.UIHelper;

import java.util.ArrayList;

public class Major extends BaseActivity {
	
	/***
	 * 1:本科
	 */
	public static final int CATA_COLLEGE = 1;
	/***
	 * 2:专科
	 */
	public static final int CATA_VOCATION = 2;
	/**
	 * Passed to showSearchActivity together with the context when the search button is tapped.
	 */
	public static final int FLAG = 1983;
	public static final String MAJOR_TAG = "Major";
	
	private Context context;
	private ImageButton myButton_back;
	private ImageButton myImageButton_seache;
	private LinearLayout myLinearLayout_benke;
	private LinearLayout myLinearLayout_zhuanke;
	private TextView myTextView_benke;
	private TextView myTextView_gaozhi;
	private ImageView myImageView_benke;
	private ImageView myImageView_zhuanke;
	private ListView myListView_first;
	private ExpandableListView myListView_second;
	
	/**
	 * The same list is held by subjectList and subjectAdapter; it is cleared and refilled, never
	 * reassigned.
	 */
	private ArrayList<Subject> listDataSubject;
	/**
	 * MajorAdapter receives this object at creation, so the handler copies reply fields into it
	 * instead of replacing the reference.
	 */
	private MajorTypeList majorTypeList;
	
	private SubjectList subjectList;
	private SubjectAdapter subjectAdapter;
	private MajorAdapter majorAdapter;
	
	private AppContext appContext;
	
	/**
	 * Category used by every load and passed to showMajorPageActivity when a major is tapped.
	 */
	private int currCata = CATA_COLLEGE;

	/** 最近一次大类、专业请求的序号：只有最近一次请求的应答会显示 */
	private int subjectRequest = 0;
	private int majorRequest = 0;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		appContext = (AppContext)getApplicationContext();
		setContentView(R.layout.activity_major);
		initView();
		initLvData();
	}
	
	private void initView() {
		myButton_back = (ImageButton) findViewById(R.id.major_back);
		myImageButton_seache = (ImageButton) findViewById(R.id.major_search);
		myLinearLayout_benke = (LinearLayout) findViewById(R.id.major_ll_benke);
		myLinearLayout_zhuanke = (LinearLayout) findViewById(R.id.major_ll_gaozhi);
		myTextView_benke = (TextView) findViewById(R.id.major_tv_benke);
		myTextView_gaozhi = (TextView) findViewById(R.id.major_tv_gaozhi);
		myImageView_benke = (ImageView) findViewById(R.id.major_point_benke);
		myImageView_zhuanke = (ImageView) findViewById(R.id.major_point_zhuanke);
		myListView_first = (ListView) findViewById(R.id.major_lv_first);
		myListView_second = (ExpandableListView) findViewById(R.id.major_lv_second);
		
		myButton_back.setOnClickListener(UIHelper.finish(this));
		
		myImageButton_seache.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UIHelper.showSearchActivity(context,FLAG);
			}
		});
		
		myLinearLayout_benke.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				currCata = CATA_COLLEGE;
				setViewSeleted(myTextView_benke, myImageView_benke);
				resetView(myTextView_gaozhi, myImageView_zhuanke);
				
				// Both lists are emptied at once so the old category's entries vanish while
				// loading; then majors for subject "1" and the subject list are reloaded, and the
				// highlight returns to the first row.
				listDataSubject.clear();
				subjectAdapter.notifyDataSetChanged();
				majorTypeList.getList().clear();
				majorAdapter.notifyDataSetChanged();
				
				loadMajorTypeListData(currCata, "1", handlerMajor);
				loadSubjectListData(currCata, handlerSubject);
				subjectAdapter.setSelectItem(0);
				
			}
		});
		
		myLinearLayout_zhuanke.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same steps as the other category button, with CATA_VOCATION as the category.
				currCata = CATA_VOCATION;
				setViewSeleted(myTextView_gaozhi, myImageView_zhuanke);
				resetView(myTextView_benke, myImageView_benke);
				
				listDataSubject.clear();
				subjectAdapter.notifyDataSetChanged();
				majorTypeList.getList().clear();
				majorAdapter.notifyDataSetChanged();
				
				loadMajorTypeListData(currCata, "1", handlerMajor);
				loadSubjectListData(currCata, handlerSubject);
				subjectAdapter.setSelectItem(0);
			}
		});
		
		myListView_first.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The highlight moves to the tapped subject, stale majors are cleared before
				// loading, and the tapped row's subject id selects the major types to fetch.
				subjectAdapter.setSelectItem(position);
				subjectAdapter.notifyDataSetInvalidated();
				majorTypeList.getList().clear();
				majorAdapter.notifyDataSetChanged();
				loadMajorTypeListData(currCata, listDataSubject.get(position).getSubject_id(), handlerMajor);
				
			}
		});
		
		myListView_second.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Returning false leaves the group tap unhandled, so ExpandableListView does its
				// default expand or collapse.
				return false;
			}
		});
		
		myListView_second.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// groupPosition indexes the major-type groups and childPosition the majors inside
				// that group.
				String major_id = majorTypeList.getList().get(groupPosition).getList().get(childPosition).getMajor_id();
				String major_name = majorTypeList.getList().get(groupPosition).getList().get(childPosition).getMajor_name();
				UIHelper.showMajorPageActivity(context, currCata, major_id,major_name);
				return false;
			}
		});
	}
	
	/**
	 * 设置选中的时候的样式
	 */
	private void setViewSeleted(TextView tv,ImageView iv) {
		tv.setTextColor(context.getResources().getColor(R.color.item_major_subject_active));
		iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.point_blue));
	}
	
	/**
	 * 重置样式
	 */
	private void resetView(TextView tv,ImageView iv) {
		tv.setTextColor(context.getResources().getColor(R.color.black));
		iv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.point_white));
	}
	
	
	/**
	 * 加载列表的数据
	 */
	private void initLvData() {
		//专业大类列表数据
		subjectList = new SubjectList();
		listDataSubject = new ArrayList<Subject>();
		subjectList.setList(listDataSubject);
		subjectAdapter = new SubjectAdapter(context, listDataSubject);
		//默认选中第一个条目
		subjectAdapter.setSelectItem(0);
		// The reply is queued on the main thread, which is busy in onCreate, so setAdapter below
		// has already run before handleMessage is called.
		loadSubjectListData(currCata, handlerSubject);
		myListView_first.setAdapter(subjectAdapter);
		
		//专业列表数据
		majorTypeList = new MajorTypeList();
		// Starts with an empty list so the adapter and the click handlers' clear calls have a list
		// before the first reply.
		majorTypeList.setList(new ArrayList<MajorType>());
		majorAdapter = new MajorAdapter(context, majorTypeList,myListView_second);
		loadMajorTypeListData(currCata, "1", handlerMajor);
		myListView_second.setAdapter(majorAdapter);
	}
	
	//专业大类数据加载
	private void loadSubjectListData(final int cata,final Handler subjectHandler) {
		// Incremented on the main thread before the worker starts, and the captured value rides
		// back in arg1. For example, tapping one category and then the other issues requests 2 and
		// 3; when reply 2 arrives, 2 != 3 and it is dropped.
		final int request = ++subjectRequest;
		new Thread(){
			Message msg = new Message();
			public void run() {
				try {
					SubjectList list = appContext.getSubjectListData(cata);
					// Category as what marks success, so the handler can tell it apart from -1.
					msg.what = cata;
					msg.obj = list;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = request;
				subjectHandler.sendMessage(msg);
			};
		}.start();
	}
	
	//专业数据加载
	private void loadMajorTypeListData(final int cata,final String subject_id,final Handler majorHandler) {
		final int request = ++majorRequest;
		new Thread(){
			Message msg = new Message();
			public void run() {
				try {
					MajorTypeList list = appContext.getMajorTypeListData(cata, subject_id);
					msg.what = cata;
					msg.obj = list;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = request;
				majorHandler.sendMessage(msg);
			};
		}.start();
	}
	
	private Handler handlerSubject = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 != subjectRequest)
				return;// 之后又发出了请求（如切换了类别），丢弃这个旧的应答
			// Only the two category codes count as success; -1 shows a toast and leaves the list
			// as it was before the reply.
			if (msg.what==CATA_COLLEGE||msg.what==CATA_VOCATION) {
				subjectList = (SubjectList) msg.obj;
				listDataSubject.clear();
				listDataSubject.addAll(subjectList.getList());
			}else {
				UIHelper.ToastMessage(context, getResources().getString(R.string.app_load_data_fail));
			}
			// Notified in both branches so the view matches listDataSubject after every accepted
			// reply.
			subjectAdapter.notifyDataSetChanged();
		}
	};
	
	private Handler handlerMajor = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.arg1 != majorRequest)
				return;// 之后又点了别的大类或类别，丢弃这个旧的应答
			if (msg.what == CATA_COLLEGE || msg.what == CATA_VOCATION) {
				// Fields are copied into the existing object because MajorAdapter was built with
				// it; assigning a new object would leave the adapter showing the old one.
				majorTypeList.setSubject_id(((MajorTypeList)msg.obj).getSubject_id());
				majorTypeList.setSubject_name(((MajorTypeList)msg.obj).getSubject_name());
				majorTypeList.setMajor_type_mount(((MajorTypeList)msg.obj).getMajor_type_mount());
				majorTypeList.getList().clear();
				majorTypeList.getList().addAll(((MajorTypeList)msg.obj).getList());
			}
			// A failed reply shows no toast; the list stays as the click handlers left it, usually
			// empty.
			majorAdapter.notifyDataSetChanged();
		};
	};
}
