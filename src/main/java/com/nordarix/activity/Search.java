/*
 * Implements a search screen with three modes: schools by name, majors by name, and schools by
 * score. Each query runs a blocking AppContext call on a new worker thread and reports back
 * through a main-thread Handler, which shows the loading dialog's outcome, swaps list adapters and
 * switches between the result list and the empty view. Score mode pages results 50 rows at a time
 * through lvSumData, curPageIndex and hasMore, which every new score search resets, and the
 * load-more scroll listener reads them. Score mode also sends four option lists and the user's
 * profile location and subject. onCreate must load the user and run initView before initData,
 * which reads both.
 */
package com.nordarix.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nordarix.R;
import com.nordarix.adapter.ProvinceCollegeAdapter;
import com.nordarix.adapter.SearchMajorAdapter;
import com.nordarix.adapter.SearchScoreAdapter;
import com.nordarix.adapter.ShaiXuanAdapter;
import com.nordarix.app.AppConfig;
import com.nordarix.app.AppContext;
import com.nordarix.app.AppException;
import com.nordarix.bean.Major;
import com.nordarix.bean.SchoolItem;
import com.nordarix.bean.User;
import com.nordarix.common.StringUtils;
import com.nordarix.common.UIHelper;
import com.nordarix.widget.CustomDialog;
import com.nordarix.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so that the three mode tabs and the four option headers all go
 * through the single onClick switch on view id. The search button, editor action, text watcher and
 * scroll listeners are separate anonymous listeners set in initView.
 */
public class Search extends FragmentActivity implements View.OnClickListener {

    // 搜索类型
    private static final int SEARCH_TYPE_SCHOOL = 1;
    /**
     * These mode codes also travel as msg.arg1 in success messages, so handleMessage picks its
     * branch from the mode that started the query, not from curr_search when the message arrives.
     */
    private static final int SEARCH_TYPE_MAJOR = 2;
    private static final int SEARCH_TYPE_SCORE = 3;

    /**
     * excuteSearchTask reads this to pick the query, the button, editor and option listeners read
     * it to decide whether to reset score paging, and the load-more listener reads it to allow
     * paging. The tab clicks set it, and so does initView when the screen opens for majors.
     */
    private int curr_search;// [mark]当前搜索类型(默认为院校)

    // 搜索结果
    private static final int SEARCH_RESULT_FAIL = 0x00;
    /**
     * Sent as msg.what. Any value other than SUCC, including the empty message sent after an
     * AppException, makes handleMessage show the retry toast instead of touching the list.
     */
    private static final int SEARCH_RESULT_SUCC = 0x01;

    // 按钮状态
    private static final int BTN_CLOSE = 0x00;
    /**
     * Follows the trimmed input: afterTextChanged sets BTN_SEARCH for non-empty text and BTN_CLOSE
     * otherwise, and the search button finishes the activity while in the close state.
     */
    private static final int BTN_SEARCH = 0x01;

    /**
     * Counts score rows received since the last reset. curPageIndex is derived from it by integer
     * division by the page size, not by counting requests.
     */
    private int lvSumData = 0;// ListView中的数据总量
    /**
     * Passed to searchScore as the page to fetch. For example, after two full pages lvSumData is
     * 100, so the next request asks for page 100 / 50 = 2.
     */
    private int curPageIndex = 0;// 当前列表页码
    private static final int SEARCH_SCORE_PAGE_SIZE = 50;// 通过分数搜索结果每页的数据量
    /**
     * Cleared when a score page comes back shorter than SEARCH_SCORE_PAGE_SIZE. While it is false,
     * excuteSearchTask shows the no-more toast instead of querying. Each new score search sets it
     * back to true.
     */
    private boolean hasMore = true;

    private Context context;
    /**
     * The application object cast to AppContext. It supplies login state, the profile user, and
     * the three blocking search calls that the worker threads make.
     */
    private AppContext appContext;
    private Button mButton_school, mButton_major, mButton_score;
    private ListView mListView_content;

    /**
     * Holds the int extra "Major" from the launching intent, default 0. When it equals Major.FLAG,
     * initView opens the screen on the major tab instead of the school tab.
     */
    private int tag = 0;

    /**
     * The order matters. builder must exist before any checkUserInfo dialog. user must be loaded
     * before initData reads user.getUser_type(). initView must find mTextView_sx_tv_xk before
     * initData writes to it. curr_search is set to school before initView, so the Major.FLAG
     * branch there can override it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        appContext = (AppContext) getApplicationContext();
        tag = getIntent().getIntExtra("Major", 0);
        // Starts in the close state, so the search button acts as back until the text watcher sees
        // non-empty input.
        btn_state = BTN_CLOSE;
        setContentView(R.layout.activity_search);
        builder = new CustomDialog.Builder(context);
        // [mark]获取用户信息
        user = appContext.getLoginInfo();
        // [mark]默认搜索类型为 1 : 院校
        curr_search = SEARCH_TYPE_SCHOOL;
        initView();
        initData();
    }

    /**
     * One builder is shared by every checkUserInfo call. Each call sets its title, message and
     * both buttons again before create().
     */
    private CustomDialog.Builder builder;
    /**
     * The profile user. It is loaded in onCreate and reloaded by each checkUserInfo. Its province
     * name also fills the score header text.
     */
    private User user;

    /**
     * Returns true only when the user is logged in and both province name and user type are
     * non-empty. A logged-in user missing either one gets a dialog whose positive button opens the
     * profile screen. A logged-out user is passed to UIHelper.unLoginAction. Both of those cases
     * return false, so excuteSearchTask skips the score query.
     */
    private boolean checkUserInfo() {
        boolean flag = false;
        // The user field is refreshed here on every score query, not only in onCreate, so each
        // query uses the current login info.
        appContext.initLoginInfo();
        user = appContext.getLoginInfo();
        // 检查用户信息
        if (appContext.isLogin()) {
            // These two values are stored in fields because the score worker thread passes them to
            // searchScore and they are logged before each query.
            userLocation = user.getProvince_name();
            userSubject = user.getUser_type();
            if (StringUtils.isEmpty(userLocation) || StringUtils.isEmpty(userSubject)) {
                builder.setTitle("小提示");
                builder.setMessage("通过分数搜索大学需要您的所在地和文理科类型信息，请您到个人中心设置");
                builder.setNegativeButton("稍后设置", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton("现在设置", new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The dialog is dismissed before the profile screen opens. flag stays
                        // false either way, so the user has to search again after setting the
                        // profile.
                        UIHelper.showMyInfoActivity(context);
                    }
                });
                builder.create().show();
            } else {
                flag = true;
            }
        } else {
            // Only the not-logged-in path goes through UIHelper; checkUserInfo still returns
            // false.
            UIHelper.unLoginAction(context);
        }
        return flag;
    }

    /** 搜索筛选类 **/
    public static class ShaiXuanItem {
        /**
         * One selectable option. text is the label shown and also the value stored as the chosen
         * filter. isSelected marks the current choice. Each list is kept single-choice by the item
         * click handlers in onClick, which clear every flag before setting the tapped one.
         */
        String text;
        boolean isSelected;

        public ShaiXuanItem(String text, boolean isSelected) {
            this.text = text;
            this.isSelected = isSelected;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean isSelected) {
            this.isSelected = isSelected;
        }

    }

    /** 各筛选项数据 **/
    private List<ShaiXuanItem> sxListDiqu, sxListLeixin, sxListXueke, sxListPici;

    /** 各筛选项所选项目 **/
    private String str_shaixuan_diqu = "";
    /**
     * These hold the chosen texts from the four option lists and are sent as they are to
     * searchScore. They stay empty until the user taps an option, even though the first entry "全部"
     * is shown as selected. The subject value may be preset from the profile by initData.
     */
    private String str_shaixuan_leixin = "";
    private String str_shaixuan_pici = "";
    private String str_shaixuan_xueke = "";
    /**
     * Filled only by checkUserInfo from the profile. They are passed to searchScore alongside the
     * chosen options and appear in the log lines before each score query.
     */
    private String userLocation = "";
    private String userSubject = "";

    /**
     * Builds the four option lists and one adapter per list. It must run after initView and after
     * user is loaded, because the subject step reads user.getUser_type() and updates
     * mTextView_sx_tv_xk. The region, type and batch lists start with their first entry selected.
     */
    private void initData() {
        /** 初始化筛选项数据 **/
        // 地区

        sxListDiqu = new ArrayList<ShaiXuanItem>();
        // The list order is the display order, and the click handlers index by position. Adding,
        // removing or reordering entries only changes which text a tap sends.
        sxListDiqu.add(new ShaiXuanItem("全部", true));
        sxListDiqu.add(new ShaiXuanItem("北京", false));
        sxListDiqu.add(new ShaiXuanItem("天津", false));
        sxListDiqu.add(new ShaiXuanItem("河北", false));
        sxListDiqu.add(new ShaiXuanItem("山西", false));
        sxListDiqu.add(new ShaiXuanItem("内蒙古", false));
        sxListDiqu.add(new ShaiXuanItem("辽宁", false));
        sxListDiqu.add(new ShaiXuanItem("吉林", false));
        sxListDiqu.add(new ShaiXuanItem("黑龙江", false));
        sxListDiqu.add(new ShaiXuanItem("上海", false));
        sxListDiqu.add(new ShaiXuanItem("江苏", false));
        sxListDiqu.add(new ShaiXuanItem("浙江", false));
        sxListDiqu.add(new ShaiXuanItem("安徽", false));
        sxListDiqu.add(new ShaiXuanItem("福建", false));
        sxListDiqu.add(new ShaiXuanItem("江西", false));
        sxListDiqu.add(new ShaiXuanItem("山东", false));
        sxListDiqu.add(new ShaiXuanItem("河南", false));
        sxListDiqu.add(new ShaiXuanItem("湖北", false));
        sxListDiqu.add(new ShaiXuanItem("湖南", false));
        sxListDiqu.add(new ShaiXuanItem("广东", false));
        sxListDiqu.add(new ShaiXuanItem("广西", false));
        sxListDiqu.add(new ShaiXuanItem("海南", false));
        sxListDiqu.add(new ShaiXuanItem("重庆", false));
        sxListDiqu.add(new ShaiXuanItem("四川", false));
        sxListDiqu.add(new ShaiXuanItem("贵州", false));
        sxListDiqu.add(new ShaiXuanItem("云南", false));
        sxListDiqu.add(new ShaiXuanItem("西藏", false));
        sxListDiqu.add(new ShaiXuanItem("陕西", false));
        sxListDiqu.add(new ShaiXuanItem("甘肃", false));
        sxListDiqu.add(new ShaiXuanItem("青海", false));
        sxListDiqu.add(new ShaiXuanItem("宁夏", false));
        sxListDiqu.add(new ShaiXuanItem("新疆", false));
        // 类型
        sxListLeixin = new ArrayList<ShaiXuanItem>();
        sxListLeixin.add(new ShaiXuanItem("全部", true));
        sxListLeixin.add(new ShaiXuanItem("综合类", false));
        sxListLeixin.add(new ShaiXuanItem("理工类", false));
        sxListLeixin.add(new ShaiXuanItem("师范类", false));
        sxListLeixin.add(new ShaiXuanItem("语言类", false));
        sxListLeixin.add(new ShaiXuanItem("财经类", false));
        sxListLeixin.add(new ShaiXuanItem("医药类", false));
        sxListLeixin.add(new ShaiXuanItem("林业类", false));
        sxListLeixin.add(new ShaiXuanItem("农业类", false));
        sxListLeixin.add(new ShaiXuanItem("政法类", false));
        sxListLeixin.add(new ShaiXuanItem("民族类", false));
        sxListLeixin.add(new ShaiXuanItem("体育类", false));
        sxListLeixin.add(new ShaiXuanItem("艺术类", false));
        sxListLeixin.add(new ShaiXuanItem("军事类", false));
        // 学科
        sxListXueke = new ArrayList<ShaiXuanItem>();
        // This list has no "全部" entry and starts with nothing selected. The loop below preselects
        // the entry whose text equals the profile's user type, if any.
        sxListXueke.add(new ShaiXuanItem("理科", false));
        sxListXueke.add(new ShaiXuanItem("文科", false));
        // 根据当前用户学科类型， 调整学科筛选内容
        if (!StringUtils.isEmpty(user.getUser_type())) {
            // Only an exact text match selects an item. A user type that matches neither entry
            // leaves str_shaixuan_xueke empty and the label untouched.
            for (ShaiXuanItem shaiXuanItem : sxListXueke) {
                if (user.getUser_type().equals(shaiXuanItem.getText())) {
                    shaiXuanItem.setSelected(true);
                    str_shaixuan_xueke = shaiXuanItem.getText();
                    mTextView_sx_tv_xk.setText(str_shaixuan_xueke);
                    mTextView_sx_tv_xk.setTextColor(getResources().getColor(R.color.search_tab_color));
                }
            }
        }
        // 批次
        sxListPici = new ArrayList<ShaiXuanItem>();
        // Batch list. Like region and type, the first entry is marked selected, but
        // str_shaixuan_pici stays empty until a tap.
        sxListPici.add(new ShaiXuanItem("全部", true));
        sxListPici.add(new ShaiXuanItem("提前批", false));
        sxListPici.add(new ShaiXuanItem("一本", false));
        sxListPici.add(new ShaiXuanItem("二本", false));
        sxListPici.add(new ShaiXuanItem("三本", false));
        sxListPici.add(new ShaiXuanItem("专科", false));

        /** 初始化筛选项信息 **/
        sXAdapterDQ = new ShaiXuanAdapter(context, sxListDiqu, 1);
        sXAdapterLX = new ShaiXuanAdapter(context, sxListLeixin, 1);
        sXAdapterXK = new ShaiXuanAdapter(context, sxListXueke, 1);
        sXAdapterPC = new ShaiXuanAdapter(context, sxListPici, 1);
    }

    private ShaiXuanAdapter sXAdapterDQ, sXAdapterLX, sXAdapterXK, sXAdapterPC;

    private TextView mTextView_sx_tv_dq, mTextView_sx_tv_lx, mTextView_sx_tv_xk, mTextView_sx_tv_pc;// 提示搜索条件TextView
    private LinearLayout mLinearLayout_shaixuan;
    private LinearLayout mLinearLayout_shaixuan_diqu, mLinearLayout_shaixuan_leixin, mLinearLayout_shaixuan_xueke,
            mLinearLayout_shaixuan_pici;
    private LinearLayout mLinearLayout_empty;
    private LinearLayout mLinearLayout_message;
    private ListView mListView_shaixuan;
    private ImageView mImageView_shaixuan_diqu, mImageView_shaixuan_leixin, mImageView_shaixuan_xueke,
            mImageView_shaixuan_pici;
    private TextView mTextView_message;

    private View mView_headerView;

    private ImageButton myButton_btn;
    private TextView myTextView_btn;
    private EditText myEditText_content;
    private String searchStr;
    private int btn_state;// 当前按钮的状态
    private LoadingDialog loadingDialog;

    // 主要搜索列表结果
    private List<SchoolItem> listResultSchool;
    private List<Major> listResultMajor;
    private List<SchoolItem> listResultScore;

    // 适配器
    private ProvinceCollegeAdapter schoolAdapter;
    private SearchMajorAdapter majorAdapter;
    private SearchScoreAdapter scoreAdapter;

    /**
     * Built as a field while the activity is being created, so the no-argument Handler binds to
     * the main thread's looper. Worker threads from excuteSearchTask post here, and all list and
     * view updates happen in handleMessage on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // The loading dialog is closed before any branch runs, so success, failure and empty
            // results all release it.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            // Failure messages carry no arg1. Only success messages are dispatched on the mode
            // code that the worker thread set.
            if (msg.what == SEARCH_RESULT_SUCC) {

                switch (msg.arg1) {

                // For school and major results, the worker thread has already replaced the result
                // field before posting. A new adapter is therefore built around the new list
                // instead of refreshing the old one.
                case SEARCH_TYPE_SCHOOL:
                    if (listResultSchool.isEmpty()) {
                        // [mark]当大学列表为空时，隐藏ListView，显示empty页面
                        mListView_content.setVisibility(View.GONE);
                        // For an empty result, the empty page replaces the list rather than
                        // leaving the previous rows visible.
                        mLinearLayout_empty.setVisibility(View.VISIBLE);
                    } else {
                        mListView_content.setVisibility(View.VISIBLE);
                        mLinearLayout_empty.setVisibility(View.GONE);
                        schoolAdapter = new ProvinceCollegeAdapter(appContext, context, listResultSchool, false);
                        mListView_content.setAdapter(schoolAdapter);
                        mListView_content
                                .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // School rows are indexed by position directly, because
                                        // the school list never carries the header view.
                                        UIHelper.showCollegePageActivity(context,
                                                listResultSchool.get(position).getSchool_type(),
                                                listResultSchool.get(position).getSchool_id() + "",
                                                listResultSchool.get(position).getSchool_name());
                                    }
                                });
                    }
                    break;

                case SEARCH_TYPE_MAJOR:
                    // The same pattern as the school case, using listResultMajor, which the major
                    // worker thread has just assigned.
                    if (listResultMajor.isEmpty()) {
                        // [mark]当大学专业列表为空时，隐藏ListView，显示empty页面
                        mListView_content.setVisibility(View.GONE);
                        mLinearLayout_empty.setVisibility(View.VISIBLE);
                    } else {
                        mListView_content.setVisibility(View.VISIBLE);
                        mLinearLayout_empty.setVisibility(View.GONE);
                        majorAdapter = new SearchMajorAdapter(context, listResultMajor);
                        mListView_content.setAdapter(majorAdapter);
                        mListView_content.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // 专业的类型需要转为数字，方便交给专业页面进行处理
                                int type = 0;
                                // Converts the major type text into the number the major page
                                // takes. "本科" gives 1, and any other text, including an empty
                                // string, gives 2.
                                String majorType = listResultMajor.get(position).getMajor_type();
                                if (majorType.equals("本科")) {// 本科
                                    type = 1;
                                } else {// 专科
                                    type = 2;
                                }
                                UIHelper.showMajorPageActivity(context, type, listResultMajor.get(position)
                                        .getMajor_id(), listResultMajor.get(position).getMajor_name());
                            }
                        });
                    }
                    break;

                case SEARCH_TYPE_SCORE:
                    // msg.obj holds only the page just fetched, not the accumulated list. It is
                    // appended to listResultScore below, so previous pages stay visible.
                    @SuppressWarnings("unchecked")
                    // [mark]读取返回的List值
                    List<SchoolItem> listPartData = (List<SchoolItem>) msg.obj;
                    // Undoes the setCancelable(false) that excuteSearchTask applied before
                    // starting a score query.
                    loadingDialog.setCancelable(true);
                    // [mark]判断当前页码数量，若为第1页，则进行容错提示
                    if (curPageIndex == 0 && listPartData.isEmpty()) {
                        // [mark]当大学列表为空时，隐藏ListView，显示empty页面
                        Log.v("listResultScore", "1");
                        // This branch runs only for an empty first page. An empty later page goes
                        // to the else branch, adds nothing and sets hasMore to false, so the rows
                        // already shown stay on screen.
                        mListView_content.setVisibility(View.GONE);
                        mLinearLayout_empty.setVisibility(View.VISIBLE);
                    } else {
                        Log.v("listResultScore", "2");
                        mListView_content.setVisibility(View.VISIBLE);
                        mLinearLayout_empty.setVisibility(View.GONE);
                        try {
                            // [mark] 累计页面数据量
                            lvSumData += listPartData.size();
                            // [mark] 设置当前显示的列表项页码索引, 50条一页
                            curPageIndex = lvSumData / SEARCH_SCORE_PAGE_SIZE;
                            // For example, a first page of 50 rows makes lvSumData 50,
                            // curPageIndex 1 and hasMore true. A second page of 30 rows makes
                            // lvSumData 80, curPageIndex 80 / 50 = 1 and hasMore false, so the
                            // next scroll to the bottom shows only the no-more toast.
                            if (listPartData.size() < SEARCH_SCORE_PAGE_SIZE) {
                                // [mark] 不必后续加载
                                hasMore = false;
                            } else {
                                hasMore = true;
                            }
                            // The page is appended to the existing list in place, and the adapter
                            // created with this list is told to refresh, so scrolling position is
                            // not reset as it would be by a new adapter.
                            listResultScore.addAll(listPartData);
                            Log.v("listResultScore", listResultScore.size() + "");
                            scoreAdapter.notifyDataSetChanged();
                            // [mark]给HEADER试图赋值，进行分情况类型判断
                            String result = "";
                            // The header count is capped at the page size. A total of 50 or more
                            // rows shows "50+ 所", and fewer shows the exact count; for example, 37
                            // rows show "37所".
                            if (listResultScore.size() >= SEARCH_SCORE_PAGE_SIZE) {
                                result = "50+ 所";
                            } else {
                                result = listResultScore.size() + "所";
                            }
                            // The header is added only when getAndroidOSVersion() is above JELLY_BEAN_MR1.
                            // Every score click listener subtracts one from position under the
                            // same test, so the two checks must change together.
                            if (AppConfig.getAndroidOSVersion() > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                // Removing the header before adding it keeps a single copy when
                                // later pages arrive. Once added, the header takes list position 0
                                // and is not clickable, because the third argument is false.
                                mListView_content.removeHeaderView(mView_headerView);
                                mTextView_message.setText("考生地区：" + user.getProvince_name() + "       优选学校：" + result);
                                mListView_content.addHeaderView(mView_headerView, null, false);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                default:
                    break;
                }
            } else {
                // Reached both for an AppException and for a null result from the search call, in
                // any of the three modes.
                UIHelper.ToastMessage(context, "执行搜索失败，请重试");
            }
        }
    };

    /**
     * Looks up every view, inflates the header used in score mode, and wires the search button,
     * editor action, text watcher and list scroll listeners. When the screen is launched with
     * Major.FLAG, it also switches to the major tab. It runs before initData, which needs the
     * subject label found here.
     */
    private void initView() {
        myButton_btn = (ImageButton) findViewById(R.id.search_btn);
        myTextView_btn = (TextView) findViewById(R.id.search_btn_word);
        myEditText_content = (EditText) findViewById(R.id.search_content);
        mButton_school = (Button) findViewById(R.id.search_btn_school);
        mButton_major = (Button) findViewById(R.id.search_btn_major);
        mButton_score = (Button) findViewById(R.id.search_btn_score);
        mListView_content = (ListView) findViewById(R.id.search_content_lv);
        mListView_content.setDivider(getResources().getDrawable(R.drawable.color_gray));
        // setDividerHeight takes pixels, so the divider is 2 pixels on every screen density.
        mListView_content.setDividerHeight(2);
        mLinearLayout_shaixuan = (LinearLayout) findViewById(R.id.search_shaixuan_tab);

        mLinearLayout_shaixuan_diqu = (LinearLayout) findViewById(R.id.search_shaixuan_diqu);
        mLinearLayout_shaixuan_leixin = (LinearLayout) findViewById(R.id.search_shaixuan_leixin);
        mLinearLayout_shaixuan_xueke = (LinearLayout) findViewById(R.id.search_shaixuan_xueke);
        mLinearLayout_shaixuan_pici = (LinearLayout) findViewById(R.id.search_shaixuan_pici);

        mImageView_shaixuan_diqu = (ImageView) findViewById(R.id.search_shaixuan_img_diqu);
        mImageView_shaixuan_leixin = (ImageView) findViewById(R.id.search_shaixuan_img_leixin);
        mImageView_shaixuan_xueke = (ImageView) findViewById(R.id.search_shaixuan_img_xueke);
        mImageView_shaixuan_pici = (ImageView) findViewById(R.id.search_shaixuan_img_pici);

        mListView_shaixuan = (ListView) findViewById(R.id.search_shaixuan_lv);
        mListView_shaixuan.setDivider(getResources().getDrawable(R.drawable.color_gray));
        mListView_shaixuan.setDividerHeight(2);
        // The option dropdown starts hidden. Each header click in onClick toggles it.
        mListView_shaixuan.setVisibility(View.GONE);

        mTextView_sx_tv_dq = (TextView) findViewById(R.id.search_sx_tv_diqu);
        mTextView_sx_tv_lx = (TextView) findViewById(R.id.search_sx_tv_leixin);
        mTextView_sx_tv_xk = (TextView) findViewById(R.id.search_sx_tv_xueke);
        mTextView_sx_tv_pc = (TextView) findViewById(R.id.search_sx_tv_pici);

        // The tabs and the four option headers share this activity's onClick, which dispatches on
        // view id.
        mButton_school.setOnClickListener(this);
        mButton_major.setOnClickListener(this);
        mButton_score.setOnClickListener(this);

        mLinearLayout_shaixuan_diqu.setOnClickListener(this);
        mLinearLayout_shaixuan_leixin.setOnClickListener(this);
        mLinearLayout_shaixuan_xueke.setOnClickListener(this);
        mLinearLayout_shaixuan_pici.setOnClickListener(this);
        // 结果为空
        mLinearLayout_empty = (LinearLayout) findViewById(R.id.search_empty);
        // Inflated once with no parent and reused. Score mode removes and re-adds this same view,
        // and the school and major tabs remove it.
        mView_headerView = LayoutInflater.from(context).inflate(R.layout.search_content_lv_header, null);
        mLinearLayout_message = (LinearLayout) mView_headerView.findViewById(R.id.search_content_header_message);
        mTextView_message = (TextView) mView_headerView.findViewById(R.id.search_content_header_message_tv);

        // 加载Dialog
        loadingDialog = new LoadingDialog(context);

        // In the close state, this finishes the activity. In the search state, it hides the
        // keyboard and then runs excuteSearchTask. The score reset below is not guarded by the
        // button state and runs whenever the score tab is active.
        myButton_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果按钮当前状态为关闭,则结束当前Activity
                if (btn_state == BTN_CLOSE) {
                    finish();
                } else if (btn_state == BTN_SEARCH) {
                    // 否则，进行查询
                    hideInput(context, myEditText_content);
                }
                // 每次搜索重新读取列表内容
                if (curr_search == SEARCH_TYPE_SCORE) {
                    // Resetting lvSumData, curPageIndex and hasMore before excuteSearchTask makes
                    // the request ask for page 0. The fresh list makes the first page replace the
                    // old rows instead of extending them.
                    lvSumData = 0;
                    curPageIndex = 0;
                    hasMore = true;
                    listResultScore = new ArrayList<SchoolItem>();
                    scoreAdapter = new SearchScoreAdapter(appContext, context, listResultScore);
                    mListView_content.setAdapter(scoreAdapter);
                    // The listener reads listResultScore when a click happens, so it sees rows
                    // appended later by handleMessage. The version test matches the one that
                    // decides whether the header is added.
                    mListView_content.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // 高版本号需要 position-1 才是数据，其他只需 position
                            // [mark]判断是否添加了headerView
                            if (AppConfig.getAndroidOSVersion() > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                // With the header at position 0, a tap on position 3 opens the
                                // school at list index 2.
                                UIHelper.showCollegePageActivity(context,
                                        listResultScore.get(position - 1).getSchool_type(),
                                        listResultScore.get(position - 1).getSchool_id() + "",
                                        listResultScore.get(position - 1).getSchool_name());
                            } else {
                                UIHelper.showCollegePageActivity(context, listResultScore.get(position).getSchool_type(),
                                        listResultScore.get(position).getSchool_id() + "",
                                        listResultScore.get(position).getSchool_name());
                            }
                        }
                    });
                }
                // A search starts only in the search state, so an empty input never reaches
                // excuteSearchTask from this button.
                if (btn_state == BTN_SEARCH) {
                    // [mark] 查询执行方法
                    excuteSearchTask();
                }
            }
        });

        myEditText_content.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Only the keyboard's search action is handled. It hides the keyboard and
                    // repeats the button's score reset, and excuteSearchTask then shows a toast if
                    // the input is empty.
                    hideInput(context, myEditText_content);
                    // 每次搜索重新读取列表内容
                    if (curr_search == SEARCH_TYPE_SCORE) {
                        // The same reset as the search button, so pressing search on the keyboard
                        // also restarts paging at page 0.
                        lvSumData = 0;
                        curPageIndex = 0;
                        hasMore = true;
                        listResultScore = new ArrayList<SchoolItem>();
                        scoreAdapter = new SearchScoreAdapter(appContext, context, listResultScore);
                        mListView_content.setAdapter(scoreAdapter);
                        mListView_content.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // 因为headerView 的问题 需要-1
                                // [mark]判断是否添加了headerView
                                if (AppConfig.getAndroidOSVersion() > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                    UIHelper.showCollegePageActivity(context,
                                            listResultScore.get(position - 1).getSchool_type(),
                                            listResultScore.get(position - 1).getSchool_id() + "",
                                            listResultScore.get(position - 1).getSchool_name());
                                } else {
                                    UIHelper.showCollegePageActivity(context,
                                            listResultScore.get(position).getSchool_type(),
                                            listResultScore.get(position).getSchool_id() + "",
                                            listResultScore.get(position).getSchool_name());
                                }
                            }
                        });
                    }
                    excuteSearchTask();
                }
                // Returning false leaves the editor action unconsumed, so the system's default
                // handling still runs after the search starts.
                return false;
            }
        });

        // 监听输入框
        myEditText_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text decides the button state, so input made only of whitespace
                // counts as empty and restores the close icon and back label.
                searchStr = myEditText_content.getText().toString().trim();
                if (!StringUtils.isEmpty(searchStr)) {
                    myButton_btn.setImageResource(R.drawable.selector_search_do);
                    myTextView_btn.setText(R.string.search);
                    // btn_state is the only state the search button reads, so it must be kept in
                    // step with the icon and label set here.
                    btn_state = BTN_SEARCH;
                } else {
                    myButton_btn.setImageResource(R.drawable.selector_search_close);
                    myTextView_btn.setText(R.string.back);
                    btn_state = BTN_CLOSE;
                }
            }
        });

        // 滚动列表时隐藏键盘
        mListView_content.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // 隐藏键盘
                hideInput(context, myEditText_content);

            }

            // No per-scroll work is needed. Keyboard hiding happens only on scroll state changes.
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // 以专业搜索方式打开
        if (tag == com.nordarix.activity.Major.FLAG) {
            // This mirrors the major tab case in onClick: it styles the tabs, hides the options
            // and header, and installs a major adapter with its click listener. During onCreate
            // majorAdapter has not yet been assigned, so a new empty list and adapter are created
            // here.
            curr_search = SEARCH_TYPE_MAJOR;
            mButton_school.setBackgroundDrawable(getResources().getDrawable(R.drawable.nothing));
            mButton_major.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_tab_center));
            mButton_score.setBackgroundDrawable(getResources().getDrawable(R.drawable.nothing));

            mButton_school.setTextColor(getResources().getColor(R.color.search_tab_color));
            mButton_major.setTextColor(getResources().getColor(R.color.white));
            mButton_score.setTextColor(getResources().getColor(R.color.search_tab_color));

            mButton_school.setEnabled(true);
            mButton_major.setEnabled(false);
            mButton_score.setEnabled(true);

            // 隐藏筛选
            mLinearLayout_shaixuan.setVisibility(View.GONE);
            // Options apply only to score searches, so both the option bar and its dropdown are
            // hidden for majors.
            mListView_shaixuan.setVisibility(View.GONE);

            // 恢复ListView样式
            mListView_content.removeHeaderView(mView_headerView);
            // The list is shown even though it is empty. The empty page appears only after a major
            // search returns nothing.
            mListView_content.setVisibility(View.VISIBLE);
            mLinearLayout_empty.setVisibility(View.GONE);
            if (majorAdapter != null) {
                mListView_content.setAdapter(majorAdapter);
            } else {
                listResultMajor = new ArrayList<Major>();
                majorAdapter = new SearchMajorAdapter(context, listResultMajor);
                mListView_content.setAdapter(majorAdapter);
            }
            mListView_content.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 专业的类型需要转为数字，方便交给专业页面进行处理
                    int type = 0;
                    String majorType = listResultMajor.get(position).getMajor_type();
                    if (majorType.equals("本科")) {// 本科
                        type = 1;
                    } else {// 专科
                        type = 2;
                    }
                    UIHelper.showMajorPageActivity(context, type, listResultMajor.get(position).getMajor_id(),
                            listResultMajor.get(position).getMajor_name());
                }
            });
        }

        // 滚动到底部时加载更多
        mListView_content.setOnScrollListener(new AbsListView.OnScrollListener() {

            // setOnScrollListener keeps only the last listener, so this one replaces the earlier
            // keyboard-only listener and must do both jobs.
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // 这个监听器替换了上面那个，所以也在这里隐藏键盘
                hideInput(context, myEditText_content);
                // Load-more fires when scrolling stops with the last row visible. getCount
                // includes the header, so the last position means the last data row whether or not
                // the header is present. Only score mode pages, and excuteSearchTask then checks
                // hasMore.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // 加载更多功能的代码
                    Log.v("SCROLL", "滚动到底部 ");
                    if (curr_search == SEARCH_TYPE_SCORE) {
                        excuteSearchTask();
                    }
                }
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Handles the three mode tabs and the four option headers. Each tab styles itself as selected
     * and disables itself so it cannot be tapped again, then installs its mode's adapter and click
     * listener. The option headers share one dropdown ListView, each swapping in its own adapter
     * and item listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.search_btn_school:
            /** [mark]点击院校按钮 **/
            curr_search = SEARCH_TYPE_SCHOOL;// 当前搜索类型
            // Each tab click restyles all three tabs, so exactly one tab at a time has the
            // selected background, white text and disabled state.
            mButton_school.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_tab_left));
            mButton_major.setBackgroundDrawable(getResources().getDrawable(R.drawable.nothing));
            mButton_score.setBackgroundDrawable(getResources().getDrawable(R.drawable.nothing));
            mButton_school.setTextColor(getResources().getColor(R.color.white));
            mButton_major.setTextColor(getResources().getColor(R.color.search_tab_color));
            mButton_score.setTextColor(getResources().getColor(R.color.search_tab_color));
            mButton_school.setEnabled(false);
            mButton_major.setEnabled(true);
            mButton_score.setEnabled(true);
            // 隐藏筛选
            mLinearLayout_shaixuan.setVisibility(View.GONE);
            // The dropdown is hidden too, so it is not left open over school results after leaving
            // score mode.
            mListView_shaixuan.setVisibility(View.GONE);
            // 恢复ListView样式
            mListView_content.removeHeaderView(mView_headerView);
            // The header is removed just above because the school click listener below indexes
            // rows by position directly.
            mListView_content.setVisibility(View.VISIBLE);
            mLinearLayout_empty.setVisibility(View.GONE);
            // A kept adapter shows the last school results again when switching back. Otherwise an
            // empty list and adapter are created, so the listener below reads a list rather than
            // null.
            if (schoolAdapter != null) {
                mListView_content.setAdapter(schoolAdapter);
            } else {
                listResultSchool = new ArrayList<SchoolItem>();
                schoolAdapter = new ProvinceCollegeAdapter(appContext, context, listResultSchool, false);
                mListView_content.setAdapter(schoolAdapter);
            }
            mListView_content.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    UIHelper.showCollegePageActivity(context, listResultSchool.get(position).getSchool_type(),
                            listResultSchool.get(position).getSchool_id() + "", listResultSchool.get(position)
                                    .getSchool_name());
                }
            });
            break;
        // The same steps as the school tab, for majors: the header is removed, the previous major
        // adapter is kept or an empty one is created, and a click listener turns the major type
        // into 1 or 2.
        case R.id.search_btn_major:
            /** [mark]点击专业按钮 **/
            curr_search = SEARCH_TYPE_MAJOR;// 当前搜索类型
            mButton_school.setBackgroundDrawable(getResources().getDrawable(R.drawable.nothing));
            mButton_major.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_tab_center));
            mButton_score.setBackgroundDrawable(getResources().getDrawable(R.drawable.nothing));

            mButton_school.setTextColor(getResources().getColor(R.color.search_tab_color));
            mButton_major.setTextColor(getResources().getColor(R.color.white));
            mButton_score.setTextColor(getResources().getColor(R.color.search_tab_color));

            mButton_school.setEnabled(true);
            mButton_major.setEnabled(false);
            mButton_score.setEnabled(true);

            // 隐藏筛选
            mLinearLayout_shaixuan.setVisibility(View.GONE);
            mListView_shaixuan.setVisibility(View.GONE);

            // 恢复ListView样式
            mListView_content.removeHeaderView(mView_headerView);
            mListView_content.setVisibility(View.VISIBLE);
            mLinearLayout_empty.setVisibility(View.GONE);
            // Reusing majorAdapter brings back the last major results, but only while
            // listResultMajor still refers to the list that adapter was built with.
            if (majorAdapter != null) {
                mListView_content.setAdapter(majorAdapter);
            } else {
                listResultMajor = new ArrayList<Major>();
                majorAdapter = new SearchMajorAdapter(context, listResultMajor);
                mListView_content.setAdapter(majorAdapter);
            }
            mListView_content.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 专业的类型需要转为数字，方便交给专业页面进行处理
                    int type = 0;
                    String majorType = listResultMajor.get(position).getMajor_type();
                    if (majorType.equals("本科")) {// 本科
                        type = 1;
                    } else {// 专科
                        type = 2;
                    }
                    UIHelper.showMajorPageActivity(context, type, listResultMajor.get(position).getMajor_id(),
                            listResultMajor.get(position).getMajor_name());
                }
            });
            break;
        // Shows the option bar with all arrows grey and the dropdown closed. If an earlier score
        // search left rows, the header is rebuilt with the current count before the adapter is
        // installed again.
        case R.id.search_btn_score:
            /** [mark]点击分数按钮 **/
            curr_search = SEARCH_TYPE_SCORE;// 当前搜索类型

            mButton_school.setBackgroundDrawable(getResources().getDrawable(R.drawable.nothing));
            mButton_major.setBackgroundDrawable(getResources().getDrawable(R.drawable.nothing));
            mButton_score.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_tab_right));

            mButton_school.setTextColor(getResources().getColor(R.color.search_tab_color));
            mButton_major.setTextColor(getResources().getColor(R.color.search_tab_color));
            mButton_score.setTextColor(getResources().getColor(R.color.white));

            mButton_school.setEnabled(true);
            mButton_major.setEnabled(true);
            mButton_score.setEnabled(false);

            // 显示筛选
            mLinearLayout_shaixuan.setVisibility(View.VISIBLE);
            // All four arrows are reset to grey because switching tabs also closes any dropdown
            // that was open.
            mImageView_shaixuan_diqu.setImageDrawable(getResources().getDrawable(R.drawable.triangle_gray));
            mImageView_shaixuan_leixin.setImageDrawable(getResources().getDrawable(R.drawable.triangle_gray));
            mImageView_shaixuan_xueke.setImageDrawable(getResources().getDrawable(R.drawable.triangle_gray));
            mImageView_shaixuan_pici.setImageDrawable(getResources().getDrawable(R.drawable.triangle_gray));
            mListView_shaixuan.setVisibility(View.GONE);
            // 恢复ListView样式
            mListView_content.setVisibility(View.VISIBLE);
            mLinearLayout_empty.setVisibility(View.GONE);
            // A non-null scoreAdapter means a score search has set up listResultScore before, so
            // its rows and count can be shown again.
            if (scoreAdapter != null) {
                // [mark] 适配器已经存在
                // 判断列表中是否有数据,若为空,则不添加提示与标题
                if (!listResultScore.isEmpty()) {
                    // [mark] 添加提示View到listView上部
                    if (AppConfig.getAndroidOSVersion() > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        // The header is only added when rows exist. With an empty list, neither
                        // the header nor the count appears.
                        mListView_content.removeHeaderView(mView_headerView);
                        String result = "";
                        if (listResultScore.size() >= SEARCH_SCORE_PAGE_SIZE) {
                            result = "50+ 所";
                        } else {
                            result = listResultScore.size() + "所";
                        }
                        mTextView_message.setText("考生地区：" + user.getProvince_name() + "       优选学校：" + result);
                        mListView_content.addHeaderView(mView_headerView, null, false);
                    }
                }
            } else {
                // [mark] 适配器为空,重新添加
                listResultScore = new ArrayList<SchoolItem>();
                // The first visit to the score tab creates an empty list and adapter, so load-more
                // and the click listener have objects to work with before any search.
                scoreAdapter = new SearchScoreAdapter(appContext, context, listResultScore);
            }
            // setAdapter runs after any addHeaderView above, on both branches, so the header and
            // adapter always attach in that order.
            mListView_content.setAdapter(scoreAdapter);
            mListView_content.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // [mark]判断是否添加了headerView
                    int index = AppConfig.getAndroidOSVersion() > Build.VERSION_CODES.JELLY_BEAN_MR1 ? position - 1 : position;
                    UIHelper.showCollegePageActivity(context, listResultScore.get(index).getSchool_type(),
                            listResultScore.get(index).getSchool_id() + "", listResultScore.get(index).getSchool_name());
                }
            });
            // Refreshes the reused adapter, so a kept list is redrawn after its header and adapter
            // are attached again.
            scoreAdapter.notifyDataSetChanged();
            break;

        case R.id.search_shaixuan_diqu:
            // The tapped header's arrow turns blue and the others grey before the toggle below
            // settles the final colour of the tapped one.
            mImageView_shaixuan_diqu.setImageDrawable(getResources().getDrawable(R.drawable.triangle_blue));
            mImageView_shaixuan_leixin.setImageDrawable(getResources().getDrawable(R.drawable.triangle_gray));
            mImageView_shaixuan_xueke.setImageDrawable(getResources().getDrawable(R.drawable.triangle_gray));
            mImageView_shaixuan_pici.setImageDrawable(getResources().getDrawable(R.drawable.triangle_gray));
            // 设置ListView
            if (mListView_shaixuan.getVisibility() == View.GONE) {
                // The toggle only checks visibility, so tapping a different header while the
                // dropdown is open closes it rather than switching lists. A second tap then opens
                // it with the new adapter.
                mListView_shaixuan.setVisibility(View.VISIBLE);
                mImageView_shaixuan_diqu.setImageDrawable(getResources().getDrawable(R.drawable.triangle_blue));
            } else {
                mListView_shaixuan.setVisibility(View.GONE);
                mImageView_shaixuan_diqu.setImageDrawable(getResources().getDrawable(R.drawable.triangle_gray));
            }
            // The adapter is swapped on both branches of the toggle, so the dropdown always holds
            // the list of the last header tapped.
            mListView_shaixuan.setAdapter(sXAdapterDQ);
            // The choice is single: every flag is cleared, the tapped one is set, and its text is
            // stored and shown on the header. A new search runs only when the input has text, with
            // score paging reset first so results restart at page 0.
            mListView_shaixuan.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 重置筛选项列表
                    for (ShaiXuanItem shaiXuanItem : sxListDiqu) {
                        shaiXuanItem.setSelected(false);
                    }
                    sxListDiqu.get(position).setSelected(true);
                    sXAdapterDQ.notifyDataSetChanged();
                    // 在筛选项页面设置当前选中文字，同时隐藏ListView和对应的ImageView
                    str_shaixuan_diqu = sxListDiqu.get(position).getText();
                    // The header label shows the choice, including "全部", and from then on the
                    // stored text is sent to searchScore.
                    mTextView_sx_tv_dq.setText(str_shaixuan_diqu);
                    mTextView_sx_tv_dq.setTextColor(getResources().getColor(R.color.search_tab_color));
                    mListView_shaixuan.setVisibility(View.GONE);
                    mImageView_shaixuan_diqu.setImageDrawable(getResources().getDrawable(R.drawable.triangle_gray));
                    // With no input text, a tap only records the choice; it is applied by the next
                    // search.
                    if (!StringUtils.isEmpty(myEditText_content.getText().toString().trim())) {
                        // 每次搜索重新读取列表内容
                        if (curr_search == SEARCH_TYPE_SCORE) {
                            // A changed option makes earlier pages invalid, so the counters and
                            // list restart before the query.
                            lvSumData = 0;
                            curPageIndex = 0;
                            hasMore = true;
                            listResultScore = new ArrayList<SchoolItem>();
                            scoreAdapter = new SearchScoreAdapter(appContext, context, listResultScore);
                            mListView_content.setAdapter(scoreAdapter);
                            mListView_content
                                    .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // 高版本号需要 position-1 才是数据，其他只需 position
                                            // [mark]判断是否添加了headerView
                                            if (AppConfig.getAndroidOSVersion() > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                                UIHelper.showCollegePageActivity(context,
                                                        listResultScore.get(position - 1).getSchool_type(),
                                                        listResultScore.get(position - 1).getSchool_id() + "",
                                                        listResultScore.get(position - 1).getSchool_name());
                                            } else {
                                                UIHelper.showCollegePageActivity(context,
                                                        listResultScore.get(position).getSchool_type(),
                                                        listResultScore.get(position).getSchool_id() + "",
                                                        listResultScore.get(position).getSchool_name());
                                            }
                                        }
                                    });
                        }
                        excuteSearchTask();
                    }
                }
            });
            break;
        // The same flow as the region header, for the type list, whose choice goes into
        // str_shaixuan_leixin.
        case R.id.search_shaixuan_leixin:
            mImageView_shaixuan_diqu.setImageDrawable(getResources().getDrawable(R.drawable.triangle_gray));
            mImageView_shaixuan_leixin.setImageDrawable(getResources().getDrawable(R.drawable.triangle_blue));
            mImageView_shaixuan_xueke.setImageDrawable(getResources().getDrawable(R.drawable.triangle_gray));
            mImageView_shaixuan_pici.setImageDrawable(getResources().getDrawable(R.drawable.triangle_gray));
            // 设置ListView
            if (mListView_shaixuan.getVisibility() == View.GONE) {
                mListView_shaixuan.setVisibility(View.VISIBLE);
                mImageView_shaixuan_leixin.setImageDrawable(getResources().getDrawable(R.drawable.triangle_blue));
            } else {
                mListView_shaixuan.setVisibility(View.GONE);
                mImageView_shaixuan_leixin.setImageDrawable(getResources().getDrawable(R.drawable.triangle_gray));
            }
            mListView_shaixuan.setAdapter(sXAdapterLX);
            mListView_shaixuan.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 重置筛选项列表
                    for (ShaiXuanItem shaiXuanItem : sxListLeixin) {
                        shaiXuanItem.setSelected(false);
                    }
                    // Only one type entry stays selected, because the loop above clears every flag
                    // before this one is set.
                    sxListLeixin.get(position).setSelected(true);
                    sXAdapterLX.notifyDataSetChanged();
                    // 在筛选项页面设置当前选中文字，同时隐藏ListView和对应的ImageView
                    str_shaixuan_leixin = sxListLeixin.get(position).getText();
                    mTextView_sx_tv_lx.setText(str_shaixuan_leixin);
                    mTextView_sx_tv_lx.setTextColor(getResources().getColor(R.color.search_tab_color));
                    mListView_shaixuan.setVisibility(View.GONE);
                    mImageView_shaixuan_leixin.setImageDrawable(getResources().getDrawable(R.drawable.triangle_gray));
                    // As with region, a type change re-searches immediately only when the input is
                    // not blank.
                    if (!StringUtils.isEmpty(myEditText_content.getText().toString().trim())) {
                        // 每次搜索重新读取列表内容
                        if (curr_search == SEARCH_TYPE_SCORE) {
                            lvSumData = 0;
                            curPageIndex = 0;
                            hasMore = true;
                            listResultScore = new ArrayList<SchoolItem>();
                            scoreAdapter = new SearchScoreAdapter(appContext, context, listResultScore);
                            mListView_content.setAdapter(scoreAdapter);
                            mListView_content
                                    .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // 高版本号需要 position-1 才是数据，其他只需 position
                                            // [mark]判断是否添加了headerView
                                            if (AppConfig.getAndroidOSVersion() > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                                UIHelper.showCollegePageActivity(context,
                                                        listResultScore.get(position - 1).getSchool_type(),
                                                        listResultScore.get(position - 1).getSchool_id() + "",
                                                        listResultScore.get(position - 1).getSchool_name());
                                            } else {
                                                UIHelper.showCollegePageActivity(context,
                                                        listResultScore.get(position).getSchool_type(),
                                                        listResultScore.get(position).getSchool_id() + "",
                                                        listResultScore.get(position).getSchool_name());
                                            }
                                        }
                                    });
                        }
                        excuteSearchTask();
                    }
                }
            });
            break;
        // The same flow as the region header, for the batch list and str_shaixuan_pici.
        case R.id.search_shaixuan_pici:
            mImageView_shaixuan_pici.setImageDrawable(getResources().getDrawable(R.drawable.triangle_blue));
            mImageView_shaixuan_diqu.setImageDrawable(getResources().getDrawable(R.drawable.triangle_gray));
            mImageView_shaixuan_leixin.setImageDrawable(getResources().getDrawable(R.drawable.triangle_gray));
            mImageView_shaixuan_xueke.setImageDrawable(getResources().getDrawable(R.drawable.triangle_gray));
            // 设置ListView
            if (mListView_shaixuan.getVisibility() == View.GONE) {
                mListView_shaixuan.setVisibility(View.VISIBLE);
                mImageView_shaixuan_pici.setImageDrawable(getResources().getDrawable(R.drawable.triangle_blue));
            } else {
                mListView_shaixuan.setVisibility(View.GONE);
                mImageView_shaixuan_pici.setImageDrawable(getResources().getDrawable(R.drawable.triangle_gray));
            }
            mListView_shaixuan.setAdapter(sXAdapterPC);
            mListView_shaixuan.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 重置筛选项列表
                    for (ShaiXuanItem shaiXuanItem : sxListPici) {
                        shaiXuanItem.setSelected(false);
                    }
                    sxListPici.get(position).setSelected(true);
                    sXAdapterPC.notifyDataSetChanged();
                    // 在筛选项页面设置当前选中文字，同时隐藏ListView和对应的ImageView
                    str_shaixuan_pici = sxListPici.get(position).getText();
                    mTextView_sx_tv_pc.setText(str_shaixuan_pici);
                    mTextView_sx_tv_pc.setTextColor(getResources().getColor(R.color.search_tab_color));
                    mListView_shaixuan.setVisibility(View.GONE);
                    mImageView_shaixuan_pici.setImageDrawable(getResources().getDrawable(R.drawable.triangle_gray));
                    // A batch change restarts score paging and searches again only when input is
                    // present.
                    if (!StringUtils.isEmpty(myEditText_content.getText().toString().trim())) {
                        // 每次搜索重新读取列表内容
                        if (curr_search == SEARCH_TYPE_SCORE) {
                            lvSumData = 0;
                            curPageIndex = 0;
                            hasMore = true;
                            listResultScore = new ArrayList<SchoolItem>();
                            scoreAdapter = new SearchScoreAdapter(appContext, context, listResultScore);
                            mListView_content.setAdapter(scoreAdapter);
                            mListView_content
                                    .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // 高版本号需要 position-1 才是数据，其他只需 position
                                            // [mark]判断是否添加了headerView
                                            if (AppConfig.getAndroidOSVersion() > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                                UIHelper.showCollegePageActivity(context,
                                                        listResultScore.get(position - 1).getSchool_type(),
                                                        listResultScore.get(position - 1).getSchool_id() + "",
                                                        listResultScore.get(position - 1).getSchool_name());
                                            } else {
                                                UIHelper.showCollegePageActivity(context,
                                                        listResultScore.get(position).getSchool_type(),
                                                        listResultScore.get(position).getSchool_id() + "",
                                                        listResultScore.get(position).getSchool_name());
                                            }
                                        }
                                    });
                        }
                        excuteSearchTask();
                    }
                }
            });
            break;
        // The same flow as the region header, for the subject list. initData may already have
        // selected an entry here from the profile.
        case R.id.search_shaixuan_xueke:
            mImageView_shaixuan_diqu.setImageDrawable(getResources().getDrawable(R.drawable.triangle_gray));
            mImageView_shaixuan_leixin.setImageDrawable(getResources().getDrawable(R.drawable.triangle_gray));
            mImageView_shaixuan_xueke.setImageDrawable(getResources().getDrawable(R.drawable.triangle_blue));
            mImageView_shaixuan_pici.setImageDrawable(getResources().getDrawable(R.drawable.triangle_gray));
            // 设置ListView
            if (mListView_shaixuan.getVisibility() == View.GONE) {
                mListView_shaixuan.setVisibility(View.VISIBLE);
                mImageView_shaixuan_xueke.setImageDrawable(getResources().getDrawable(R.drawable.triangle_blue));
            } else {
                mListView_shaixuan.setVisibility(View.GONE);
                mImageView_shaixuan_xueke.setImageDrawable(getResources().getDrawable(R.drawable.triangle_gray));
            }
            mListView_shaixuan.setAdapter(sXAdapterXK);
            mListView_shaixuan.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 重置筛选项列表
                    for (ShaiXuanItem shaiXuanItem : sxListXueke) {
                        shaiXuanItem.setSelected(false);
                    }
                    // Tapping here overrides the subject preset from the profile for later score
                    // queries in this screen.
                    sxListXueke.get(position).setSelected(true);
                    sXAdapterXK.notifyDataSetChanged();
                    // 在筛选项页面设置当前选中文字，同时隐藏ListView和对应的ImageView
                    str_shaixuan_xueke = sxListXueke.get(position).getText();
                    mTextView_sx_tv_xk.setText(str_shaixuan_xueke);
                    mTextView_sx_tv_xk.setTextColor(getResources().getColor(R.color.search_tab_color));
                    mListView_shaixuan.setVisibility(View.GONE);
                    mImageView_shaixuan_xueke.setImageDrawable(getResources().getDrawable(R.drawable.triangle_gray));
                    // As with the other options, a subject change re-searches only with input
                    // present, resetting score paging first.
                    if (!StringUtils.isEmpty(myEditText_content.getText().toString().trim())) {
                        // 每次搜索重新读取列表内容
                        if (curr_search == SEARCH_TYPE_SCORE) {
                            lvSumData = 0;
                            curPageIndex = 0;
                            hasMore = true;
                            listResultScore = new ArrayList<SchoolItem>();
                            scoreAdapter = new SearchScoreAdapter(appContext, context, listResultScore);
                            mListView_content.setAdapter(scoreAdapter);
                            mListView_content
                                    .setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            // 高版本号需要 position-1 才是数据，其他只需 position
                                            // [mark]判断是否添加了headerView
                                            if (AppConfig.getAndroidOSVersion() > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                                UIHelper.showCollegePageActivity(context,
                                                        listResultScore.get(position - 1).getSchool_type(),
                                                        listResultScore.get(position - 1).getSchool_id() + "",
                                                        listResultScore.get(position - 1).getSchool_name());
                                            } else {
                                                UIHelper.showCollegePageActivity(context,
                                                        listResultScore.get(position).getSchool_type(),
                                                        listResultScore.get(position).getSchool_id() + "",
                                                        listResultScore.get(position).getSchool_name());
                                            }
                                        }
                                    });
                        }
                        excuteSearchTask();
                    }
                }
            });
            break;
        }
    }

    /**
     * 启动查询工作
     */
    private void excuteSearchTask() {
        // Reads the trimmed input again instead of relying on searchStr, then starts one worker
        // thread for the current mode. Each thread runs a blocking AppContext search and posts a
        // message to handler, which does all view work. Empty input only shows a toast.
        searchStr = myEditText_content.getText().toString().trim();
        if (StringUtils.isEmpty(searchStr)) {
            UIHelper.ToastMessage(context, "请输入搜索内容");
        } else {
            switch (curr_search) {
            case SEARCH_TYPE_SCHOOL:
                // 启动线程查询院校
                if (!loadingDialog.isShowing()) {
                    // The dialog is shown only if it is not already visible, so a second search
                    // started while one is running reuses the same dialog.
                    loadingDialog.show();
                }
                new Thread() {
                    // A new Message is created for each thread as a field of the anonymous Thread,
                    // so concurrent searches never share one message object.
                    Message msg = new Message();

                    public void run() {
                        try {
                            // The blocking search runs here, off the UI thread. Its list replaces
                            // listResultSchool before the success message is sent, and
                            // handleMessage reads that field.
                            listResultSchool = appContext.searchSchool(searchStr);
                        } catch (AppException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(SEARCH_RESULT_FAIL);// 上次的结果不算这次的
                            return;
                        }
                        // A null list without an exception is also reported as a failure.
                        if (listResultSchool != null) {
                            msg.what = SEARCH_RESULT_SUCC;
                            msg.arg1 = SEARCH_TYPE_SCHOOL;
                        } else {
                            msg.what = SEARCH_RESULT_FAIL;
                        }
                        handler.sendMessage(msg);

                    };
                }.start();
                break;

            case SEARCH_TYPE_MAJOR:
                // 启动线程查询专业
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                new Thread() {
                    Message msg = new Message();

                    public void run() {
                        try {
                            // The same flow as the school thread, writing listResultMajor before
                            // posting the major success message.
                            listResultMajor = appContext.searchMajor(searchStr);
                        } catch (AppException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(SEARCH_RESULT_FAIL);// 上次的结果不算这次的
                            return;
                        }
                        if (listResultMajor != null) {
                            msg.what = SEARCH_RESULT_SUCC;
                            msg.arg1 = SEARCH_TYPE_MAJOR;
                        } else {
                            msg.what = SEARCH_RESULT_FAIL;
                        }
                        handler.sendMessage(msg);

                    };
                }.start();
                break;

            case SEARCH_TYPE_SCORE:
                // 启动线程带参查询分数
                if (hasMore) {
                    // Score input is validated with StringUtils.isMarkNumnber and converted with
                    // markStrToNumber. Invalid text only shows a toast and leaves the paging
                    // counters as they were.
                    if (!StringUtils.isMarkNumnber(searchStr)) {
                        UIHelper.ToastMessage(context, "请输入正确的数字");
                    }else{
                        // checkUserInfo both gates the query and fills userLocation and
                        // userSubject, which the thread below passes on.
                        if (checkUserInfo()) {
                            // 提示当前查询的信息
                            Log.v("筛选条件：地区", str_shaixuan_diqu);
                            Log.v("筛选条件：类型", str_shaixuan_leixin);
                            Log.v("筛选条件：批次", str_shaixuan_pici);
                            Log.v("筛选条件：学科", str_shaixuan_xueke);
                            Log.v("用户当前所在地", userLocation);
                            Log.v("用户学科类型", userSubject);
                            if (!loadingDialog.isShowing()) {
                                // Non-cancelable only while a score page loads; the score branch
                                // of handleMessage makes it cancelable again.
                                loadingDialog.setCancelable(false);
                                loadingDialog.show();
                            }
                            new Thread() {
                                Message msg = new Message();

                                public void run() {
                                    // A local result is used so that a thrown AppException leaves listPartData
                                    // null and reports failure, rather than sending an earlier list.
                                    List<SchoolItem> listPartData = null;
                                    try {
                                        // curPageIndex and the page size are read when the thread
                                        // runs. After three full pages, curPageIndex is 3, so
                                        // searchScore is asked for page index 3 of size 50.
                                        listPartData = appContext.searchScore(StringUtils.markStrToNumber(searchStr), userLocation,
                                                userSubject, str_shaixuan_diqu, str_shaixuan_leixin, str_shaixuan_pici,
                                                str_shaixuan_xueke, curPageIndex, SEARCH_SCORE_PAGE_SIZE);
                                    } catch (AppException e) {
                                        e.printStackTrace();
                                    }
                                    // On success the page itself goes into msg.obj. The handler
                                    // appends it to listResultScore on the UI thread rather than
                                    // this thread touching the list.
                                    if (listPartData != null) {
                                        msg.what = SEARCH_RESULT_SUCC;
                                        msg.arg1 = SEARCH_TYPE_SCORE;
                                        msg.obj = listPartData;
                                    } else {
                                        msg.what = SEARCH_RESULT_FAIL;
                                    }
                                    handler.sendMessage(msg);

                                };
                            }.start();
                        }
                    }
                    
                } else {
                    // Shown when the previous page returned fewer than 50 rows, for example on a
                    // scroll to the bottom after the final page.
                    UIHelper.ToastMessage(context, "没有更多了");
                }

                break;

            default:
                break;
            }
        }
    }

    /**
     * Flips the soft keyboard between shown and hidden through the system input method service,
     * with HIDE_NOT_ALWAYS as the flag for the hide direction.
     */
    private void toggleInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Hides the keyboard attached to the given view's window, with flags 0. The search button,
     * editor action and scroll listener all pass the search input here.
     */
    private void hideInput(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
