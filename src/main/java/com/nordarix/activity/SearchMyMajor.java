/*
 * Lets the user pick a major from two categories, with subjects in a plain list and major types
 * with their majors in an expandable list. Loads run on worker threads and reply to main-thread
 * Handlers that copy the results into the lists the adapters already hold. Each load takes a new
 * sequence number from subjectRequest or majorRequest, and a handler drops any reply whose number
 * is not the latest. Switching category clears both lists and reloads them, and picking a subject
 * reloads only the majors. Tapping a major writes its name to the static SELECTED_MAJOR_NAME and
 * closes the screen.
 */
package com.nordarix.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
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

public class SearchMyMajor extends BaseActivity {

	private Context context;
	private AppContext appContext;

	/**
	 * Static, so the value stays set after this activity finishes and keeps the last choice until
	 * a later tap overwrites it.
	 */
	public static String SELECTED_MAJOR_NAME = null;

	// view定义
	private TextView myTextView_title;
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

	// value
	private int currCata = CATA_COLLEGE;// 专业类别
	private int subjectRequest = 0;// 最近一次门类请求的序号：只显示它的应答
	private int majorRequest = 0;// 最近一次专业请求的序号：只显示它的应答
	/**
	 * Besides selecting the category, these values mark a successful reply: worker threads set
	 * msg.what to the category on success and to -1 on an AppException.
	 */
	private static final int CATA_COLLEGE = 1;
	private static final int CATA_VOCATION = 2;

	// adapter
	private SubjectAdapter subjectAdapter;// 填充门类的适配器
	private MajorAdapter majorAdapter;// 填充专业的适配器

	// 数据
	private SubjectList subjectList;
	/**
	 * The same list object is given to SubjectAdapter, so handlers refill it in place instead of
	 * replacing it, keeping the adapter bound to current data.
	 */
	private ArrayList<Subject> listDataSubject;
	/**
	 * Also held by MajorAdapter, which is why handlerMajor copies fields and items into this
	 * instance rather than assigning a new one.
	 */
	private MajorTypeList majorTypeList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		appContext = (AppContext)getApplicationContext();

		setContentView(R.layout.activity_major);

		initView();

		initLvData();
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		myTextView_title = (TextView) findViewById(R.id.major_title);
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

		myTextView_title.setText("选择专业");

		// The search button is hidden, so its click listener is only reached if the view is made
		// visible again.
		myImageButton_seache.setVisibility(View.INVISIBLE);

		myButton_back.setOnClickListener(UIHelper.finish(this));

		myImageButton_seache.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.showSearchActivity(context);
			}
		});

		myLinearLayout_benke.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				currCata = CATA_COLLEGE;

				setViewSeleted(myTextView_benke, myImageView_benke);
				resetView(myTextView_gaozhi, myImageView_zhuanke);

				// 清除前一类的数据
				listDataSubject.clear();
				// The lists are emptied and the adapters notified before the reload, so the old
				// category's rows disappear at once even if the new load fails.
				subjectAdapter.notifyDataSetChanged();
				majorTypeList.getList().clear();
				majorAdapter.notifyDataSetChanged();

				// 重新获取新的数据
				loadMajorTypeListData(currCata, "1", handlerMajor);
				// Majors are loaded for subject id "1" as the default, in parallel with the
				// subject list; each call bumps its own counter, which makes replies to loads
				// started under the other category stale.
				loadSubjectListData(currCata, handlerSubject);

				// 重置自定义adapter中的选项序号
				subjectAdapter.setSelectItem(0);

			}
		});

		myLinearLayout_zhuanke.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				currCata = CATA_VOCATION;

				setViewSeleted(myTextView_gaozhi, myImageView_zhuanke);
				resetView(myTextView_benke, myImageView_benke);

				// 清除前一类的数据
				listDataSubject.clear();
				subjectAdapter.notifyDataSetChanged();
				majorTypeList.getList().clear();
				majorAdapter.notifyDataSetChanged();

				// 重新获取新的数据
				loadMajorTypeListData(currCata, "1", handlerMajor);
				loadSubjectListData(currCata, handlerSubject);

				// 重置自定义adapter中的选项序号
				subjectAdapter.setSelectItem(0);

			}
		});

		// 为第一个list view元素绑定事件
		myListView_first.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The highlighted row is stored in the adapter, and notifyDataSetInvalidated makes
				// it redraw all rows so only the new row is highlighted.
				subjectAdapter.setSelectItem(position);
				subjectAdapter.notifyDataSetInvalidated();

				majorTypeList.getList().clear();
				majorAdapter.notifyDataSetChanged();
				// The subject id comes from listDataSubject at the tapped position, so the list
				// shown must be the one the adapter is drawing.
				loadMajorTypeListData(currCata, listDataSubject.get(position)
						.getSubject_id(), handlerMajor);
			}
		});

		// 为第二个可扩展ListView设置事件
		myListView_second
				.setOnGroupClickListener(new OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Returning false leaves the ExpandableListView's own expand and collapse
						// behaviour in place.
						return false;
					}
				});
		myListView_second
				.setOnChildClickListener(new OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {

						// The name is looked up through the group and then the child index of the
						// current majorTypeList; finish() then returns to the caller, which can
						// read SELECTED_MAJOR_NAME.
						SELECTED_MAJOR_NAME = majorTypeList.getList()
								.get(groupPosition).getList().get(childPosition)
								.getMajor_name();

						finish();

						return false;
					}
				});
	}

	/**
	 * 设置view中的元素为选中状态
	 * 
	 * @param tv
	 * @param iv
	 */
	private void setViewSeleted(TextView tv, ImageView iv) {

		tv.setTextColor(context.getResources().getColor(R.color.theme_color));
		iv.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.point_blue));
	}

	/**
	 * 重置view中的元素为非选中状态
	 * 
	 * @param tv
	 * @param iv
	 */
	private void resetView(TextView tv, ImageView iv) {
		tv.setTextColor(context.getResources().getColor(R.color.black));
		iv.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.point_white));
	}

	/**
	 * 初始化两个listview中的数据
	 */
	private void initLvData() {

		// 初始化门类数据
		subjectList = new SubjectList();

		// Subject setup must come before the first load so the handler has a list and adapter to
		// fill when the reply arrives.
		listDataSubject = new ArrayList<Subject>();
		subjectList.setList(listDataSubject);
		subjectAdapter = new SubjectAdapter(context, listDataSubject);
		subjectAdapter.setSelectItem(0);
		loadSubjectListData(currCata, handlerSubject);
		myListView_first.setAdapter(subjectAdapter);

		// 初始化专业数据
		majorTypeList = new MajorTypeList();
		// The major list starts empty and is filled by handlerMajor from the first default load
		// for subject "1".
		majorTypeList.setList(new ArrayList<MajorType>());

		majorAdapter = new MajorAdapter(context, majorTypeList,
				myListView_second);
		loadMajorTypeListData(currCata, "1", handlerMajor);
		myListView_second.setAdapter(majorAdapter);

	}

	/**
	 * 获取门类数据
	 * 
	 * @param cata
	 * @param handler
	 */
	private void loadSubjectListData(final int cata, final Handler handler) {
		// Counters change only on the main thread here, so the number taken now and the one the
		// handler compares against cannot race; e.g. with loads numbered 1 and 2 both pending, a
		// late reply tagged 1 is ignored.
		final int request = ++subjectRequest;

		new Thread() {
			// The Message is created with the thread object, before start(), and filled in the
			// worker.
			Message msg = new Message();

			@Override
			public void run() {
				try {
					SubjectList list = appContext.getSubjectListData(cata);
					msg.what = cata;
					msg.obj = list;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// The sequence number is set in both paths, so a stale failure is dropped as well
				// and does not show a toast.
				msg.arg1 = request;

				handler.sendMessage(msg);
			}

		}.start();

	}

	/**
	 * 更新门类内容,获取数据
	 */
	private Handler handlerSubject = new Handler() {
		public void handleMessage(Message msg) {
			// A reply is shown only if no newer subject load was started after it.
			if (msg.arg1 != subjectRequest)
				return;// 之后又发出了请求（如切换了类别），丢弃这个旧的应答

			if (msg.what == CATA_COLLEGE || msg.what == CATA_VOCATION) {
				// Rows are copied into listDataSubject with clear and addAll, rather than by
				// handing the adapter a new list, so SubjectAdapter keeps its reference.
				subjectList = ((SubjectList) msg.obj);
				// 清除全部内容
				listDataSubject.clear();
				listDataSubject.addAll(subjectList.getList());
			} else {
				UIHelper.ToastMessage(context, getResources().getString(
						R.string.app_load_data_fail));
			}

			// 通知adapter更新view
			subjectAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * 获取专业数据
	 * 
	 * @param cata
	 * @param subject_id
	 * @param handler
	 */
	private void loadMajorTypeListData(final int cata,
			final String subject_id, final Handler handler) {
		// Each subject tap or category switch gets a new number, so only the majors for the latest
		// subject or category are shown.
		final int request = ++majorRequest;
		new Thread() {
			Message msg = new Message();

			@Override
			public void run() {
				try {
					MajorTypeList list = appContext.getMajorTypeListData(cata,
							subject_id);
					msg.what = cata;
					msg.obj = list;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = request;

				handler.sendMessage(msg);
			}

		}.start();

	}

	/**
	 * 更新专业内容，获取数据
	 */
	private Handler handlerMajor = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.arg1 != majorRequest)
				return;// 之后又点了别的门类或类别，丢弃这个旧的应答

			// On success the subject id, name and count are copied into the existing majorTypeList
			// and its items are replaced in place; on failure a toast is shown and the list stays
			// as the click left it, usually empty.
			if (msg.what == CATA_COLLEGE || msg.what == CATA_VOCATION) {
				// 复制数据
				majorTypeList.setSubject_id(((MajorTypeList) msg.obj)
						.getSubject_id());
				majorTypeList.setSubject_name(((MajorTypeList) msg.obj)
						.getSubject_name());
				majorTypeList.setMajor_type_mount(((MajorTypeList) msg.obj)
						.getMajor_type_mount());
				// 清除全部内容
				majorTypeList.getList().clear();
				// 复制新内容
				majorTypeList.getList().addAll(
						((MajorTypeList) msg.obj).getList());
			} else {
				UIHelper.ToastMessage(context, getResources().getString(
						R.string.app_load_data_fail));
			}

			// 通知adapter更新view
			majorAdapter.notifyDataSetChanged();
		}
	};
}
