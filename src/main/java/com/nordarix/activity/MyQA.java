/*
 * Shows the user's own Q&A topics in a list that starts from a cached first page, then loads pages
 * on a background thread and merges each result back on the main thread through a Handler. A
 * pull-down refresh replaces the list from page 0, and a pull-up load appends the page named by
 * curQAPageIndex. Both paths share listQAData, which backs the adapter, so every change is
 * followed by notifyDataSetChanged. Deletion goes through a confirmation dialog raised from the
 * adapter's onDelete callback, and topics deleted on the detail screen are dropped when that
 * screen returns its result. An empty list swaps the list area for an empty-state panel.
 */
package com.nordarix.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.nordarix.adapter.QAListAdapter;
import com.nordarix.app.AppContext;
import com.nordarix.app.AppException;
import com.nordarix.bean.QATopic;
import com.nordarix.bean.QATopicList;
import com.nordarix.common.UIHelper;
import com.nordarix.widget.CustomDialog;
import com.nordarix.widget.LoadingDialog;
import com.nordarix.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的问答
 *
 */
public class MyQA extends BaseActivity implements
        com.nordarix.adapter.QAListAdapter.onDeleteListener {

    /**
     * Running count of topics received from the loads; dividing it by 20 gives the next page
     * index.
     */
    private int lvQASumData = 0;
    /**
     * Index of the next page to request on pull-up. It is still 0 when initView builds the cache
     * key, so the cache lookup reads the first page.
     */
    private int curQAPageIndex = 0;
    private List<QATopic> listQAData;
    private boolean isQARefresh = false;    //判断问答列表是否处于刷新状态

    /**
     * Set false when a load returns fewer than 20 topics and reset to true on pull-down; while it
     * is false, a pull-up shows the "no more" footer instead of loading.
     */
    private boolean hasMoreQA = true;       //判断问答列表是否还有更多

    /**
     * Tracks whether footerView is attached, so onLoad never adds it twice and onRefresh knows
     * whether to remove it.
     */
    private boolean footerViewAdded = false;
    private View footerView;                //“没有更多”页脚，下拉刷新时去掉

    private Context context;
    private MyQA myQA;

    private AppContext appContext;

    private QAListAdapter qaAdapter;

    private LoadingDialog mLoadingDialog;

    private RefreshLayout myRefreshLayout;
    private ListView myListView;

    private ImageButton myButton_back;

    private ImageButton mImageButton_write;

    private LinearLayout myLinearLayout_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myqa);

        myQA = this;
        context = this;

        appContext = (AppContext) getApplicationContext();

        initView();
    }

    private void initView() {

        //设置加载进度框
        mLoadingDialog = new LoadingDialog(context);

        myLinearLayout_empty = (LinearLayout) findViewById(R.id.myqa_empty);
        myButton_back = (ImageButton) findViewById(R.id.myqa_back);

        myRefreshLayout = (RefreshLayout) findViewById(R.id.myqa_refeshlayout);

        myListView = (ListView) findViewById(R.id.myqa_lv);

        mImageButton_write = (ImageButton) findViewById(R.id.myqa_write);

        myListView.setDivider(getResources().getDrawable(R.drawable.color_gray));// 设置分割线
        myListView.setDividerHeight(2);// 设置分割线的高度

        //返回
        myButton_back.setOnClickListener(UIHelper.finish(this));

        listQAData = new ArrayList<>();

        //初始化问答列表
        String key = "myqa_" + curQAPageIndex;
        // The key here is "myqa_0", so any cached first page is shown at once while the network
        // load below runs.
        QATopicList list = (QATopicList) appContext.readObject(key);

        // The cache can be absent or hold a null list; both cases fall back to an empty list so
        // the adapter always gets a non-null list.
        if (list != null && list.getList() != null) {
            listQAData = list.getList();
        } else {
            listQAData = new ArrayList<>();
        }
        if (listQAData.size() > 0) {
            myLinearLayout_empty.setVisibility(View.GONE);
            myRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            myLinearLayout_empty.setVisibility(View.VISIBLE);
            myRefreshLayout.setVisibility(View.GONE);
        }

        // myQA is passed as the onDeleteListener, so the adapter's delete action arrives in
        // onDelete below.
        qaAdapter = new QAListAdapter(myQA, appContext, context, listQAData, true);
        myListView.setAdapter(qaAdapter);

        // Starts a refresh load of page 0 right away, replacing any cached rows with fresh data.
        loadMyQALvData(curQAPageIndex, true);

        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list view has no header views, so the clicked position is used directly as
                // an index into listQAData.
                UIHelper.showQADetailActivity(context, listQAData.get(position), myQA);
            }
        });

        //下拉刷新
        myRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                // A pull-down starts again from page 0 and allows pull-up loading again, so the
                // footer is removed to match.
                isQARefresh = true;
                hasMoreQA = true;
                if (footerViewAdded) {
                    myListView.removeFooterView(footerView);
                    footerViewAdded = false;
                }

                loadMyQALvData(0, true);
            }
        });

        //上拉加载
        myRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {

            @Override
            public void onLoad() {

                // While more pages are expected, fetch curQAPageIndex and append it; the handler
                // in loadMyQALvData dismisses the loading dialog.
                if (hasMoreQA) {
                    mLoadingDialog.show();
                    loadMyQALvData(curQAPageIndex, false);
                } else {

                    //有网情况下
                    if (appContext.isNetWorkConnected()) {

                        //true - 表示已加过，不需要加
                        if (!footerViewAdded) {

                            // This runs once until a pull-down removes the footer, because
                            // footerViewAdded guards it. Adding the footer again would stack a
                            // second "no more" row.
                            footerView = LayoutInflater.from(context).inflate(R.layout.listview_footer_nomore, null);
                            // The footer is added as not selectable, so it is not treated as a
                            // list item.
                            myListView.addFooterView(footerView, null, false);

                            myListView.setFooterDividersEnabled(false); // 去掉 ListView 底部的分割线
                            myListView.setOverscrollFooter(getResources().getDrawable(R.drawable.color_gray));

                            footerViewAdded = true;
                        }

                        // The loading state is ended in both branches so the layout can take the
                        // next pull.
                        myRefreshLayout.setLoading(false);
                    } else {
                        UIHelper.ToastMessage(context, getResources().getString(R.string.app_load_data_fail_network));
                        myRefreshLayout.setLoading(false); // 结束加载状态
                    }
                }
            }
        });

        mImageButton_write.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                UIHelper.showPostQAActivity(context, myQA);
            }
        });
    }

    //问答列表数据异步加载
    private void loadMyQALvData(final int pageIndex, final boolean isRefresh) {

        //下拉刷新、上拉加载时的 handler
        final Handler hanler = new Handler() {

            // The handler is created in loadMyQALvData, which is called from UI callbacks, so
            // handleMessage runs on the main thread where the views may be changed.
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);

                //加载进度框消失
                if (mLoadingDialog.isShowing())
                    mLoadingDialog.dismiss();

                // msg.what holds the number of topics received, or -1 when the load threw.
                if (msg.what >= 0) {

                    //加载小于20条，即没有了，不需要再加载
                    if (msg.what < 20) {
                        // A short page means no more data. For example, 7 topics stops further
                        // loads. A page of exactly 20 keeps hasMoreQA true, so the next pull-up
                        // may return 0 topics, which then sets it false.
                        hasMoreQA = false;
                    }

                    //下拉刷新的情况
                    if (isRefresh) {

                        // A refresh clears and refills the same list object instead of assigning a
                        // new one.
                        listQAData.clear();
                        listQAData.addAll((ArrayList<QATopic>) msg.obj);
                        isQARefresh = false;

                        lvQASumData = listQAData.size();

                        // For example, a refresh returning 20 topics gives 20 / 20 = 1, so the
                        // next pull-up asks for page 1.
                        curQAPageIndex = lvQASumData / 20;

                        qaAdapter.notifyDataSetChanged();

                    } else {        //上拉加载的情况

                        listQAData.addAll((ArrayList<QATopic>) msg.obj);
                        lvQASumData += ((ArrayList<QATopic>) msg.obj).size();

                        // For example, 20 + 20 = 40 gives page 2; 5 more makes 45, and 45 / 20 =
                        // 2, with hasMoreQA already false from the short page.
                        curQAPageIndex = lvQASumData / 20;

                        qaAdapter.notifyDataSetChanged();
                    }
                    if (listQAData.size() > 0) {
                        myLinearLayout_empty.setVisibility(View.GONE);
                        myRefreshLayout.setVisibility(View.VISIBLE);
                    } else {
                        myLinearLayout_empty.setVisibility(View.VISIBLE);
                        myRefreshLayout.setVisibility(View.GONE);
                    }

                } else {
                    // On failure, the list and the page index are left unchanged.
                    UIHelper.ToastMessage(context, getResources().getString(R.string.app_load_data_fail));
                }

                // Both indicators are cleared whatever the outcome, so neither spinner is left
                // running.
                if (myRefreshLayout.isRefreshing())
                    myRefreshLayout.setRefreshing(false);

                if (myRefreshLayout.isLoading())
                    myRefreshLayout.setLoading(false);
            }
        };

        // The network call runs off the main thread, and its result is handed back through hanler.
        new Thread() {

            @Override
            public void run() {
                Message msg = new Message();

                try {
                    // isRefresh is passed through to getMyQAList as well as being used by the
                    // handler.
                    ArrayList<QATopic> list = appContext.getMyQAList(pageIndex, isRefresh);

                    msg.what = list.size();
                    msg.obj = list;

                } catch (AppException e) {

                    e.printStackTrace();
                    // -1 keeps a failure apart from an empty page (0), which counts as success and
                    // sets hasMoreQA false.
                    msg.what = -1;
                    msg.obj = e;
                }
                hanler.sendMessage(msg);
            }
        }.start();
    }

    private void deleteMyQA(final int position) {

        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitle("是否删除这条问答？");
        builder.setMessage("删除后将不显示在问答列表中");
        builder.setPositiveButton("删除", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {


                dialog.dismiss();


                // This handler only runs after the server delete has succeeded, and it then
                // removes the row locally.
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {

                        super.handleMessage(msg);

                        // The row is removed by the position captured when the dialog was built.
                        listQAData.remove(position);
                        if (listQAData == null || listQAData.size() == 0) {
                            myLinearLayout_empty.setVisibility(View.VISIBLE);
                            myRefreshLayout.setVisibility(View.GONE);
                        }
                        qaAdapter.notifyDataSetChanged();
                    }
                };

                new Thread() {
                    @Override
                    public void run() {

                        try {
                            // The id is read on the background thread before the request is sent.
                            // On AppException no message is sent, so the row stays in the list.
                            appContext.deleteMyQA(listQAData.get(position).getId());
                            handler.sendEmptyMessage(1);

                        } catch (AppException e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onDelete(String type, int postion, int id) {

        // Only the position is used; the type and id from the adapter are ignored.
        deleteMyQA(postion);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode, not requestCode, so any child screen that returns
        // RESULT_DELETED reaches this case.
        switch (resultCode) {
            // RESULT_DELETED carries DELETED_QA_ID. 0 means no id was sent, and only the first
            // topic with a matching id is removed.
            case QADetail.RESULT_DELETED:
                int deleted_topic_id = data.getIntExtra("DELETED_QA_ID", 0);
                if (deleted_topic_id != 0) {
                    for (int i = 0; i < listQAData.size(); i++) {
                        if (listQAData.get(i).getId() == deleted_topic_id) {
                            listQAData.remove(i);
                            break;
                        }
                    }
                    // The adapter is refreshed even when no topic matched the id.
                    qaAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

}
