/*
 * Shows one school's page in four tabs, filled by background loads that post their results to a
 * single main-thread handler keyed by the LOAD_* codes. onCreate reads the school type, id and
 * name from the intent and builds the views and listeners. It then starts the intro, subject, Q&A
 * and album loads together. Majors follow only after subjects arrive or a subject is tapped, and
 * scores are requested only through the province spinner's listener. The handler fills the shared
 * fields college, listDataSubject, majorTypeList, listQA and the Q&A paging state, and later
 * actions such as sharing depend on them. Following and unfollowing mirror the server state into a
 * local boolean preference.
 */
package com.nordarix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nordarix.R;
import com.nordarix.adapter.MajorAdapter;
import com.nordarix.adapter.QAListAdapter;
import com.nordarix.adapter.SubjectAdapter;
import com.nordarix.app.AppConfig;
import com.nordarix.app.AppContext;
import com.nordarix.app.AppException;
import com.nordarix.bean.Collection;
import com.nordarix.bean.MajorType;
import com.nordarix.bean.MajorTypeList;
import com.nordarix.bean.PhotoAlbum;
import com.nordarix.bean.QATopic;
import com.nordarix.bean.Result;
import com.nordarix.bean.Score;
import com.nordarix.bean.Subject;
import com.nordarix.bean.SubjectList;
import com.nordarix.bean.URLs;
import com.nordarix.common.StringUtils;
import com.nordarix.common.UIHelper;
import com.nordarix.widget.LoadingDialog;
import com.nordarix.widget.RefreshLayout;
import com.nordarix.widget.image_explorer.MyXiangCeListAdapter;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;

/**
 * 学校主页：介绍(含历年分数线)、专业、问答、相册四个标签，关注、分享和发表问答
 */
public class CollegePage extends BaseActivity {

	// 后台加载的种类，即msg.what
	private static final int LOAD_INTRO = 1;
	/**
	 * Each LOAD_* value is both the msg.what that load() sends and the case the handler switches
	 * on, so the values must stay distinct.
	 */
	private static final int LOAD_SCORE = 2;
	private static final int LOAD_SUBJECT = 3;
	private static final int LOAD_MAJOR = 4;
	private static final int LOAD_QA = 5;
	private static final int LOAD_ALBUM = 6;

	/**
	 * The four TAB_* arrays are parallel: position i in each belongs to the same tab, and showTab
	 * uses that position to color the label, set the dot and show the content view. Position 2's
	 * content is the Q&A refresh layout and position 3 is the album list.
	 */
	private static final int[] TAB_IDS = { R.id.collegepage_ll_jieshao, R.id.collegepage_ll_zhuanye,
			R.id.collegepage_ll_wenda, R.id.collegepage_ll_xiangce };
	private static final int[] TAB_TEXT_IDS = { R.id.collegepage_tv_jieshao, R.id.collegepage_tv_zhuanye,
			R.id.collegepage_tv_wenda, R.id.collegepage_tv_xiangce };
	private static final int[] TAB_POINT_IDS = { R.id.collegepage_point_jieshao, R.id.collegepage_point_zhuanye,
			R.id.collegepage_point_wenda, R.id.collegepage_point_xiangce };
	private static final int[] TAB_VIEW_IDS = { R.id.collegepage_view_jishao, R.id.collegepage_view_zhuanye,
			R.id.collegepage_refeshlayout, R.id.collegepage_xiangce_list };
	// 分数表按列排列：理科 年份、录取线、最高分、批次线、批次各3行，之后文科同样
	private static final int[] FEN_IDS = { R.id.collegepage_fen_li_nian_1, R.id.collegepage_fen_li_nian_2,
			R.id.collegepage_fen_li_nian_3, R.id.collegepage_fen_lu_li_1, R.id.collegepage_fen_lu_li_2,
			R.id.collegepage_fen_lu_li_3, R.id.collegepage_fen_li_zui_1, R.id.collegepage_fen_li_zui_2,
			R.id.collegepage_fen_li_zui_3, R.id.collegepage_fen_li_pi_1, R.id.collegepage_fen_li_pi_2,
			R.id.collegepage_fen_li_pi_3, R.id.collegepage_fen_li_pici_1, R.id.collegepage_fen_li_pici_2,
			R.id.collegepage_fen_li_pici_3, R.id.collegepage_fen_wen_nian_1, R.id.collegepage_fen_wen_nian_2,
			R.id.collegepage_fen_wen_nian_3, R.id.collegepage_fen_lu_wen_1, R.id.collegepage_fen_lu_wen_2,
			R.id.collegepage_fen_lu_wen_3, R.id.collegepage_fen_wen_zui_1, R.id.collegepage_fen_wen_zui_2,
			R.id.collegepage_fen_wen_zui_3, R.id.collegepage_fen_wen_pi_1, R.id.collegepage_fen_wen_pi_2,
			R.id.collegepage_fen_wen_pi_3, R.id.collegepage_fen_wen_pici_1, R.id.collegepage_fen_wen_pici_2,
			R.id.collegepage_fen_wen_pici_3 };

	private Context context;
	private AppContext appContext;
	private LoadingDialog loadingDialog;

	private ImageButton myButton_back;
	private ImageButton myButton_share;
	private ImageButton myButton_write;
	private ImageButton myButton_collect;
	private TextView myTextView_title;
	private ImageView myImageView_badge;
	private Spinner mySpinner_province;
	private ListView myListView_subject;
	private ExpandableListView myListView_major;
	private RefreshLayout myRefreshLayout;
	private ListView myListView_qa;
	private ListView myListView_xiangce;

	/**
	 * school_type, school_id and school_name come from the launching intent and are used in every
	 * request, in the badge address and in the follow preference key.
	 */
	private int school_type;
	private String school_id;
	private String school_name;
	/**
	 * Set only by a successful intro load and null until then, which is exactly what the share
	 * button checks before building a link.
	 */
	private com.nordarix.bean.CollegePage college = null;
	private boolean isCollected;

	private ArrayList<Subject> listDataSubject = new ArrayList<Subject>();
	private MajorTypeList majorTypeList = new MajorTypeList();
	private SubjectAdapter subjectAdapter;
	private MajorAdapter majorAdapter;

	private ArrayList<QATopic> listQA = new ArrayList<QATopic>();
	private QAListAdapter qaAdapter;
	/**
	 * Next Q&A page to request, recomputed from the list size after each Q&A reply; hasMoreQA
	 * turns false once a page returns fewer than 20 items.
	 */
	private int curQAPageIndex = 0;
	private boolean hasMoreQA = true;
	/**
	 * Guards addFooterView so the no-more footer is attached at most once.
	 */
	private boolean footerViewAdded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collegepage);
		context = this;
		appContext = (AppContext) getApplicationContext();
		Intent intent = getIntent();
		school_type = intent.getIntExtra("school_type", 1);
		school_id = intent.getStringExtra("school_id");
		school_name = intent.getStringExtra("school_name");
		initView();
		// The handler dismisses this dialog when the first intro or Q&A reply arrives, whether the
		// load succeeded or failed.
		loadingDialog.show();
		// These requests run on separate threads, so their replies can arrive in any order; scores
		// are not requested here but from the spinner listener, and majors are chained from the
		// subject reply.
		load(LOAD_INTRO, 0, null);
		load(LOAD_SUBJECT, 0, null);
		load(LOAD_QA, 0, null);
		load(LOAD_ALBUM, 0, null);

		// Assigns a loading dialog bound to this activity to the share library's static
		// Config.dialog.
		Config.dialog = new LoadingDialog(this);
	}

	private void initView() {
		loadingDialog = new LoadingDialog(context);
		myTextView_title = (TextView) findViewById(R.id.collegepage_title);
		myButton_back = (ImageButton) findViewById(R.id.collegepage_back);
		myButton_share = (ImageButton) findViewById(R.id.collegepage_share_2);
		myButton_write = (ImageButton) findViewById(R.id.collegepage_write);
		myImageView_badge = (ImageView) findViewById(R.id.collegepage_school_budge);
		myButton_collect = (ImageButton) findViewById(R.id.collegepage_share);
		mySpinner_province = (Spinner) findViewById(R.id.collegepage_province_spinner);
		myListView_subject = (ListView) findViewById(R.id.collegepage_view_zhuanye_lv_first);
		myListView_major = (ExpandableListView) findViewById(R.id.collegepage_view_zhuanye_lv_second);
		myRefreshLayout = (RefreshLayout) findViewById(R.id.collegepage_refeshlayout);
		myListView_qa = (ListView) findViewById(R.id.collegepage_qa_lv);
		myListView_xiangce = (ListView) findViewById(R.id.collegepage_xiangce_list);

		myTextView_title.setText(school_name);
		myButton_back.setOnClickListener(UIHelper.finish(this));
		ImageLoader.getInstance().displayImage("http://www.unihub.example/action/api/school_badge?school_type="
				+ school_type + "&school_id=" + school_id, myImageView_badge);

		// 四个标签
		for (int i = 0; i < TAB_IDS.length; i++) {
			// Copying i into a final local gives each listener its own fixed tab index.
			final int index = i;
			findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(index);
				}
			});
		}

		// 关注
		isCollected = AppConfig.getSharedPreferencesBooleanValue(context, "1_" + school_id, false);
		// Follow state is read from the local preference "1_"+school_id, the same key
		// collectCollege writes, not from the server.
		if (isCollected) {
			myButton_collect.setImageResource(R.drawable.collect_presed);
		}
		myButton_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collectCollege();
			}
		});

		// 分享：学校信息加载后才有分享地址
		myButton_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share link needs the college's uuid, so sharing is refused with a toast
				// until the intro load has set college.
				if (college == null) {
					UIHelper.ToastMessage(context, getResources().getString(R.string.share_loading));
				} else {
					new ShareAction(CollegePage.this)
							.setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
									SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE)
							.withTitle(school_name)
							.withText("去大学，带你去大学的app ")
							.withMedia(new UMImage(CollegePage.this,
									"http://www.unihub.example/action/api/school_badge?school_type=" + school_type
											+ "&school_id=" + school_id))
							.withTargetUrl(URLs.SHARE_COLLEGE + college.getUuid())
							.setCallback(umShareListener).open();
				}
			}
		});

		// 发表本校问答
		myButton_write.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (appContext.isLogin()) {
					Intent intent = new Intent(context, PostQA.class);
					intent.putExtra("FromCollegePage", 1);
					intent.putExtra("college_name", school_name);
					intent.putExtra("college_id", school_id);
					// school_type is passed as a String here, unlike the int extra this page
					// itself reads.
					intent.putExtra("school_type", String.valueOf(school_type));
					startActivityForResult(intent, PostQA.RESULT_CODE);
				} else {
					UIHelper.unLoginAction(context);
				}
			}
		});

		// 分数线：省份编号即列表位置加1，默认用户所在省
		if (appContext.getUser_province_id() > 0) {
			// Province ids start at 1 while spinner positions start at 0, so id 5 selects position
			// 4; without a province id the spinner keeps its layout default. The listener below
			// adds 1 back before requesting scores.
			mySpinner_province.setSelection(appContext.getUser_province_id() - 1);
		}
		mySpinner_province.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The province id is also carried as msg.arg2, so the handler can discard replies
				// for a province that is no longer selected.
				load(LOAD_SCORE, position + 1, null);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 专业：左侧门类，右侧专业
		subjectAdapter = new SubjectAdapter(context, listDataSubject);
		myListView_subject.setAdapter(subjectAdapter);
		majorTypeList.setList(new ArrayList<MajorType>());
		majorAdapter = new MajorAdapter(context, majorTypeList, myListView_major);
		myListView_major.setAdapter(majorAdapter);
		myListView_subject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped subject is marked and the major list emptied at once, so the previous
				// subject's majors are not shown while the new ones load.
				subjectAdapter.setSelectItem(position);
				subjectAdapter.notifyDataSetInvalidated();
				majorTypeList.getList().clear();
				majorAdapter.notifyDataSetChanged();
				load(LOAD_MAJOR, 0, listDataSubject.get(position).getSubject_id());
			}
		});
		myListView_major.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
					int childPosition, long id) {
				com.nordarix.bean.Major major = majorTypeList.getList().get(groupPosition).getList()
						.get(childPosition);
				UIHelper.showMajorPageActivity(context, school_type, major.getMajor_id(), major.getMajor_name());
				// Returning false leaves the child click unconsumed.
				return false;
			}
		});

		// 问答：每页20条
		qaAdapter = new QAListAdapter(this, context, appContext, listQA, false);
		myListView_qa.setAdapter(qaAdapter);
		myListView_qa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UIHelper.showQADetailActivity(context, listQA.get(position), CollegePage.this);
				QAListAdapter.qaMutual(1, appContext.getLoginUid(), listQA.get(position).getId());
			}
		});
		myRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh requests page 0, which the handler treats as a replace rather
				// than an append.
				load(LOAD_QA, 0, null);
			}
		});
		myRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				// If more pages are expected, the next page is loaded. Otherwise the loading state
				// is cleared here, because only a LOAD_QA reply clears it: online, the no-more
				// footer is shown; offline, a network toast is shown.
				if (hasMoreQA) {
					loadingDialog.show();
					load(LOAD_QA, curQAPageIndex, null);
				} else if (appContext.isNetWorkConnected()) {
					if (!footerViewAdded) {
						View footerView = LayoutInflater.from(context).inflate(R.layout.listview_footer_nomore, null);
						myListView_qa.addFooterView(footerView, null, false);
						footerViewAdded = true;
					}
					myRefreshLayout.setLoading(false);
				} else {
					UIHelper.ToastMessage(context, getResources().getString(R.string.app_load_data_fail_network));
					myRefreshLayout.setLoading(false); // 结束加载状态
				}
			}
		});
	}

	// 选中第index个标签，只显示它的内容
	private void showTab(int index) {
		// Each call rewrites all four tabs, so no previous selection needs tracking.
		for (int i = 0; i < TAB_IDS.length; i++) {
			((TextView) findViewById(TAB_TEXT_IDS[i])).setTextColor(getResources().getColor(
					i == index ? R.color.theme_color : R.color.black));
			findViewById(TAB_POINT_IDS[i]).setBackgroundResource(i == index ? R.drawable.point_blue
					: R.drawable.point_white);
			findViewById(TAB_VIEW_IDS[i]).setVisibility(i == index ? View.VISIBLE : View.GONE);
		}
	}

	// 关注或取消关注本校(收藏类型1)
	private void collectCollege() {
		// Following requires a logged-in user; otherwise the shared not-logged-in action runs and
		// nothing changes.
		if (!appContext.isLogin()) {
			UIHelper.unLoginAction(context);
			return;
		}
		// Unfollowing calls the service on the calling thread and resets the icon and preference
		// even if that call throws, because the exception is only printed.
		if (isCollected) {
			isCollected = false;
			try {
				appContext.deleteMyCollection("1", Integer.valueOf(school_id));
			} catch (AppException e) {
				e.printStackTrace();
			}
			myButton_collect.setImageResource(R.drawable.collect);
			AppConfig.setSharedPreferencesBooleanValue(context, "1_" + school_id, false);
			return;
		}
		// This handler is created on the main thread, so the follow result is applied there; only
		// error code 1 counts as success.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					UIHelper.ToastMessage(context, "关注成功，可在“我的收藏”中查看");
					isCollected = true;
					AppConfig.setSharedPreferencesBooleanValue(context, "1_" + school_id, true);
					myButton_collect.setImageResource(R.drawable.collect_presed);
				} else {
					UIHelper.ToastMessage(context, "关注失败，请稍后重试");
				}
			}
		};
		new Thread() {
			// msg.what starts at 0, so an AppException leaves it at 0 and the handler reports
			// failure.
			Message msg = new Message();

			@Override
			public void run() {
				try {
					Collection ct = new Collection();
					ct.setType("1");
					ct.setContent_id(school_id);
					ct.setUser_id(appContext.getLoginUid() + "");
					Result result = appContext.collection(ct);
					msg.what = result.getErrorCode();
				} catch (AppException e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 后台加载一种数据，结果交给handler；失败时msg.arg1为-1。
	 * index为分数线的省份编号或问答的页码(同时放在msg.arg2)
	 */
	private void load(final int what, final int index, final String subject_id) {
		// Each request runs on a new thread and posts one message whether the call succeeds or
		// throws AppException, so the handler's cleanup (dismissing the dialog, ending the
		// refresh) still runs on failure.
		new Thread() {
			@Override
			public void run() {
				// obtainMessage(what, 0, index) sets arg1 to 0 to mean success and arg2 to the
				// province id or page index, both of which the handler reads back.
				Message msg = handler.obtainMessage(what, 0, index);
				try {
					switch (what) {
					case LOAD_INTRO:
						msg.obj = appContext.getCollegePageIntro(school_type, school_id);
						break;
					case LOAD_SCORE:
						msg.obj = appContext.getCollegeScore(school_type, school_id, index);
						break;
					case LOAD_SUBJECT:
						msg.obj = appContext.getSubjectListData(school_type);
						break;
					case LOAD_MAJOR:
						msg.obj = appContext.getMajorTypeListData(school_type, subject_id);
						break;
					case LOAD_QA:
						msg.obj = appContext.getCollegeQAList(school_type, school_id, index);
						break;
					case LOAD_ALBUM:
						msg.obj = appContext.getCollegePhotoAlbum(school_type, school_id);
						break;
					}
				} catch (AppException e) {
					e.printStackTrace();
					// msg.obj stays null on failure; the handler checks arg1 before casting it.
					msg.arg1 = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Created with the activity on the main thread; every load() reply lands here, so all list and
	 * view updates happen on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// The intro or the Q&A reply, whichever comes first, closes the dialog opened in
			// onCreate or when loading more.
			if (loadingDialog.isShowing() && (msg.what == LOAD_INTRO || msg.what == LOAD_QA)) {
				loadingDialog.dismiss();
			}
			if (msg.arg1 < 0) {
				// 只在学校信息和问答加载失败时提示
				if (msg.what == LOAD_INTRO || msg.what == LOAD_QA) {
					UIHelper.ToastMessage(context, getResources().getString(R.string.app_load_data_fail));
				}
			} else {
				switch (msg.what) {
				case LOAD_INTRO:
					college = (com.nordarix.bean.CollegePage) msg.obj;
					showIntro();
					break;
				// For example, the user picks position 4 and then position 9: if the reply for
				// province 5 arrives last, its arg2 is 5 while the selection plus 1 is 10, so it
				// is dropped.
				case LOAD_SCORE:
					// 先发的请求可能后到：只显示当前所选省份的分数线
					if (msg.arg2 == mySpinner_province.getSelectedItemPosition() + 1)
						showScore((ArrayList<Score>) msg.obj);
					break;
				case LOAD_SUBJECT:
					// A new subject list resets the selection to the first item and chains a major
					// load for it; an empty list leaves the major side untouched.
					listDataSubject.clear();
					listDataSubject.addAll(((SubjectList) msg.obj).getList());
					subjectAdapter.setSelectItem(0);
					subjectAdapter.notifyDataSetChanged();
					if (!listDataSubject.isEmpty()) {
						load(LOAD_MAJOR, 0, listDataSubject.get(0).getSubject_id());
					}
					break;
				case LOAD_MAJOR:
					majorTypeList.getList().clear();
					majorTypeList.getList().addAll(((MajorTypeList) msg.obj).getList());
					majorAdapter.notifyDataSetChanged();
					break;
				case LOAD_QA:
					ArrayList<QATopic> list = (ArrayList<QATopic>) msg.obj;
					// 第0页(首次加载或下拉刷新)替换列表，其余追加
					if (msg.arg2 == 0) {
						listQA.clear();
					}
					listQA.addAll(list);
					// A full page of 20 implies more may follow: 20 items and then 7 give
					// hasMoreQA true after the first load and false after the second.
					hasMoreQA = list.size() >= 20;
					// The page index is derived from the total count: 20 items give page 1, and 27
					// items still give page 1.
					curQAPageIndex = listQA.size() / 20;
					qaAdapter.notifyDataSetChanged();
					break;
				case LOAD_ALBUM:
					myListView_xiangce.setAdapter(new MyXiangCeListAdapter(context, (PhotoAlbum) msg.obj));
					break;
				}
			}
			// The refresh and load-more indicators are cleared after every Q&A reply, failures
			// included, so the list never stays stuck loading.
			if (msg.what == LOAD_QA) {
				myRefreshLayout.setRefreshing(false);
				myRefreshLayout.setLoading(false);
			}
		}
	};

	private void showIntro() {
		// The 211 and 985 tags are only ever made visible here; any nonzero flag shows them.
		if (college.getIs_211() != 0) {
			findViewById(R.id.collegepage_tag_211).setVisibility(View.VISIBLE);
		}
		if (college.getIs_985() != 0) {
			findViewById(R.id.collegepage_tag_985).setVisibility(View.VISIBLE);
		}
		showTag(R.id.collegepage_tag_type, college.getSchool_type());
		showTag(R.id.collegepage_tag_location, college.getProvince_name());
		showTag(R.id.collegepage_tag_motto, college.getSchool_motto());
		// The leading spaces indent the first line of the intro paragraph.
		setText(R.id.collegepage_tv_jieshao_jieshao, "        " + college.getIntro_main());
		setText(R.id.collgepage_jieshao_jiben_xuesheng, "学生人数：" + college.getIntro_students_num());
		setText(R.id.collgepage_jieshao_jiben_mianji, "占地面积：" + college.getIntro_area());
		setText(R.id.collgepage_jieshao_jiben_jianxiao, "建校时间：" + college.getIntro_build_time());
		setText(R.id.collgepage_jieshao_jiben_tushu, "图书馆藏：" + college.getIntro_libary());
		setText(R.id.collgepage_jieshao_jiben_xinbie, "男女比例：" + college.getIntro_sex_radio());
		setText(R.id.collgepage_jieshao_jiben_shiyan, "实验室：" + college.getIntro_lab_num());
		setText(R.id.collgepage_jieshao_jiben_leixin, "学校类型：" + college.getSchool_type());
		setText(R.id.collgepage_jieshao_jiben_leibie, "学校类别：" + college.getIntro_leibie());
		setText(R.id.collegepage_tv_jieshao_dizhi, "学校地址：" + college.getSchool_address());
		setText(R.id.collegepage_tv_jieshao_xuefei, "学费：" + college.getIntro_tuition());
		setText(R.id.collegepage_tv_jieshao_biyesheng, "毕业生：" + college.getIntro_graduate());
		setText(R.id.collegepage_tv_jieshao_jiuyelv, "就业率：" + college.getIntro_employ());
		setText(R.id.collegepage_tv_jieshao_gongzi, "平均工资：" + college.getIntro_wages());
	}

	// 有内容的标签才显示
	private void showTag(int id, String text) {
		// Empty text leaves the tag's visibility as the layout set it.
		if (!StringUtils.isEmpty(text)) {
			setText(id, text);
			findViewById(id).setVisibility(View.VISIBLE);
		}
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	// 最多3年的理科、文科分数线，不足3年的行留空
	private void showScore(ArrayList<Score> scores) {
		// FEN_IDS holds 30 ids in ten groups of three: k / 3 % 5 picks the column (year, enter
		// score, max score, batch line, batch name), k >= 15 selects the wen half, and k % 3 is
		// the row, which is also the score entry. For k = 19: row 1, 19 / 3 = 6, 6 % 5 = 1, wen,
		// so the second entry's wen enter score. Entries past the third are ignored, and missing
		// ones leave their rows blank.
		for (int k = 0; k < FEN_IDS.length; k++) {
			int row = k % 3;
			boolean wen = k >= 15;
			String text = "";
			if (row < scores.size()) {
				Score s = scores.get(row);
				switch (k / 3 % 5) {
				case 0:
					text = s.getScore_year() + "";
					break;
				case 1:
					// The enter, max and batch scores are rounded with Math.round for display.
					text = Math.round(wen ? s.getWen_enter_score() : s.getLi_enter_score()) + "";
					break;
				case 2:
					text = Math.round(wen ? s.getWen_max_score() : s.getLi_max_score()) + "";
					break;
				case 3:
					text = Math.round(wen ? s.getWen_batch_score() : s.getLi_batch_score()) + "";
					break;
				default:
					text = s.getEnter_batch();
				}
			}
			setText(FEN_IDS[k], text);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on resultCode, not requestCode, so it reacts to the result code PostQA or
		// QADetail returns, whatever request started them.
		switch (resultCode) {
		case PostQA.RESULT_CODE:// 发表了问答，刷新列表
			load(LOAD_QA, 0, null);
			break;
		case QADetail.RESULT_DELETED:// 在详情页删除了问答
			// QADetail returns RESULT_DELETED with the topic id in DELETED_QA_ID; the first entry
			// with that id is removed, and an unknown id leaves the list unchanged.
			int deleted_topic_id = data.getIntExtra("DELETED_QA_ID", 0);
			for (int i = 0; i < listQA.size(); i++) {
				if (listQA.get(i).getId() == deleted_topic_id) {
					listQA.remove(i);
					break;
				}
			}
			qaAdapter.notifyDataSetChanged();
			break;
		}
	}

	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			// The favorite target gets its own toast instead of the share-success text.
			Toast.makeText(CollegePage.this, platform.name().equals("WEIXIN_FAVORITE") ? "收藏成功" : "分享成功",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(CollegePage.this, "分享失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			// Cancel toasts are suppressed for the two platforms checked by name here.
			if (!platform.name().equals("QQ") && !platform.name().equals("QZONE")) {
				Toast.makeText(CollegePage.this, "分享取消", Toast.LENGTH_SHORT).show();
			}
		}
	};
}
