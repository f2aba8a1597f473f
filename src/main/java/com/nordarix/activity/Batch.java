/*
 * Shows admission-batch score pages per province in a WebView, chosen from a drop-down list of 31
 * provinces. initData must run before initView, because initView hands the prepared adapter to the
 * list. Picking a province stores its name in str_shaixuan_diqu, which drives both the page load
 * and the share link through DataUtils.getProvinceIdByName. loadWeb shows loadingDialog and loads
 * the page. At full progress it uses the shared isSuccess flag, cleared by onReceivedError, to
 * show either the page or the error panel. Tapping the error panel repeats the load for the same
 * province, and a signed-in user's stored province is preselected and loaded at once.
 */
package com.nordarix.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordarix.R;
import com.nordarix.activity.Search.ShaiXuanItem;
import com.nordarix.adapter.ShaiXuanAdapter;
import com.nordarix.app.AppContext;
import com.nordarix.common.DataUtils;
import com.nordarix.common.StringUtils;
import com.nordarix.common.UIHelper;
import com.nordarix.widget.LoadingDialog;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 招生批次
 * 
 */
public class Batch extends BaseActivity {
    private Context context;
    private AppContext appContext;
    private ImageButton myButton_back;
    private ImageButton mImageButton_share;
    private ListView mListView_diqu;
    private ImageView mImageView_shaixuan_diqu;
    private TextView mTextView_sx_tv_dq;
    private LinearLayout mLinearLayout_diqu;
    private ShaiXuanAdapter sXAdapterDQ;
    /**
     * initView's preselection relies on this order: province id 1 reads index 0, and id 3 reads
     * index 2, the third entry.
     */
    private List<ShaiXuanItem> sxListDiqu;
    /**
     * Empty until a province is picked or preselected; while it is empty the share button only
     * prompts.
     */
    private String str_shaixuan_diqu = "";
    private LoadingDialog loadingDialog;
    private WebView mWebView;
    
    private LinearLayout mLinearLayout_error;
    
    /**
     * Shared by the two clients set in loadWeb: reset to true at the start of each load, set false
     * on any received error, and read when progress reaches 100.
     */
    private boolean isSuccess = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_batch);

        context = this;
        appContext = (AppContext) getApplicationContext();
        initData();
        initView();
        Config.dialog = new LoadingDialog(this) ;
    }

    /**
     * 
     * initData:初始化数据
     */
    private void initData() {
        sxListDiqu = new ArrayList<ShaiXuanItem>();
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
        // Built before initView runs, which attaches it to the list view.
        sXAdapterDQ = new ShaiXuanAdapter(context, sxListDiqu, 2);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // Created before any loadWeb call, because loadWeb checks and shows this dialog, including
        // the preselected load at the end of this method.
        loadingDialog = new LoadingDialog(context);
        myButton_back = (ImageButton) findViewById(R.id.batch_back);
        mLinearLayout_diqu = (LinearLayout) findViewById(R.id.batch_shaixuan_diqu);
        mListView_diqu = (ListView) findViewById(R.id.batch_shaixuan_lv);
        mImageView_shaixuan_diqu = (ImageView) findViewById(R.id.batch_shaixuan_img_diqu);
        mTextView_sx_tv_dq = (TextView) findViewById(R.id.batch_sx_tv_diqu);

        mImageButton_share = (ImageButton) findViewById(R.id.batch_share);
        mWebView = (WebView) findViewById(R.id.batch_wv);
        mLinearLayout_error = (LinearLayout) findViewById(R.id.batch_error);

        mListView_diqu.setAdapter(sXAdapterDQ);
        mListView_diqu.setDivider(this.getResources().getDrawable(R.drawable.color_gray));
        mListView_diqu.setDividerHeight(2);

        myButton_back.setOnClickListener(UIHelper.finish(this));
        mLinearLayout_diqu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow is set blue before the toggle; the branches then set the final colour,
                // blue when the list opens and gray when it closes.
                mImageView_shaixuan_diqu.setImageDrawable(getResources().getDrawable(R.drawable.triangle_blue));
                if (mListView_diqu.getVisibility() == View.GONE) {
                    mListView_diqu.setVisibility(View.VISIBLE);
                    mImageView_shaixuan_diqu.setImageDrawable(getResources().getDrawable(R.drawable.triangle_blue));
                } else {
                    mListView_diqu.setVisibility(View.GONE);
                    mImageView_shaixuan_diqu.setImageDrawable(getResources().getDrawable(R.drawable.triangle_gray));
                }
            }
        });

        mListView_diqu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every entry first so at most one province is marked selected at a time.
                for (ShaiXuanItem shaiXuanItem : sxListDiqu) {
                    shaiXuanItem.setSelected(false);
                }
                sxListDiqu.get(position).setSelected(true);
                sXAdapterDQ.notifyDataSetChanged();
                str_shaixuan_diqu = sxListDiqu.get(position).getText();
                mTextView_sx_tv_dq.setText(str_shaixuan_diqu);
                mTextView_sx_tv_dq.setTextColor(getResources().getColor(R.color.search_tab_color));
                mListView_diqu.setVisibility(View.GONE);
                mImageView_shaixuan_diqu.setImageDrawable(getResources().getDrawable(R.drawable.triangle_gray));
                // The list is already hidden; the chosen name is looked up and loaded, and the
                // same name is kept for sharing and retry.
                loadWeb(DataUtils.getProvinceIdByName(str_shaixuan_diqu));
            }
        });
        mImageButton_share.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                // Before any pick or preselection, only a prompt toast is shown and no share panel
                // opens.
                if(StringUtils.isEmpty(str_shaixuan_diqu)){
                    UIHelper.ToastMessage(context, "请选择要分享的省份");
                }else{
                    new ShareAction(Batch.this).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN_FAVORITE)
                            .withTitle(str_shaixuan_diqu+"历年高考录取分数线")
                            .withText("学途，带你走进高校的app")
                            .withMedia(new UMImage(Batch.this,"http://www.campus-guide.example/files/img/app2.png"))
                            .withTargetUrl("http://www.campus-guide.example/web/batch/batch.jsp?pid="+DataUtils.getProvinceIdByName(str_shaixuan_diqu))
                            .setCallback(umShareListener).open(); 
                }
            }
        });
        mLinearLayout_error.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                // Retries the load for the province currently held in str_shaixuan_diqu.
                loadWeb(DataUtils.getProvinceIdByName(str_shaixuan_diqu));
            }
        });
        // Runs only for a signed-in user whose province id is non-zero. For id 5, setSelection
        // scrolls to index 4, the name is read from that entry, and its page is loaded without the
        // list being opened.
        if(appContext.isLogin()&&appContext.getUser_province_id()!=0){
            mListView_diqu.setSelection(appContext.getUser_province_id()-1);
            str_shaixuan_diqu = sxListDiqu.get(appContext.getUser_province_id()-1).getText();
            mTextView_sx_tv_dq.setText(str_shaixuan_diqu);
            mTextView_sx_tv_dq.setTextColor(getResources().getColor(R.color.search_tab_color));
            loadWeb(DataUtils.getProvinceIdByName(str_shaixuan_diqu));
        }
    }

    /**
     * 
     * loadWeb:加载网页
     * 
     */
    @SuppressWarnings("deprecation")
    private void loadWeb(int pid) {
        // Reset first so an error from an earlier load does not mark this one as failed.
        isSuccess = true ;
        // Checked so that a repeated load while the dialog is already up does not call show again.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 默认缓存模式
        mWebView.getSettings().setJavaScriptEnabled(true); // 设置使用够执行JS脚本
        // The prefix is added once; a later load finds it already there.
        String ua = mWebView.getSettings().getUserAgentString();
        if (!ua.startsWith("CampusGuide/"))
            mWebView.getSettings().setUserAgentString("CampusGuide/"+ua); 
        // The pid is appended as a query parameter to the fixed page address.
        mWebView.loadUrl("http://www.campus-guide.example/web/batch/batch.jsp?pid=" + pid);
        // A new client pair is installed on every call, replacing the clients from the previous
        // load.
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation stays in this WebView; url is the link's full address.
                view.loadUrl(url);
                return true;
            }
            @Override
            public void onReceivedError(WebView view, int errorCode ,String description,String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Only records the failure; the visible switch waits for onProgressChanged to
                // reach 100.
                isSuccess = false ;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only full progress ends the load: either the page or the error panel is made
                // visible, never both, and the dialog is dismissed either way.
                if (newProgress == 100) {
                    if(isSuccess){
                        mLinearLayout_error.setVisibility(View.GONE);
                        mWebView.setVisibility(View.VISIBLE);
                    }else{
                        mLinearLayout_error.setVisibility(View.VISIBLE);
                        mWebView.setVisibility(View.GONE);
                    }
                    loadingDialog.dismiss();
                }
            }

        });
    }
    /**
     * Handles results as in About, except that on error only the generic toast is shown and the
     * cause is only logged.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(Batch.this, "收藏成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(Batch.this, "分享成功", Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(Batch.this, "分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancels from QQ and QZONE show nothing; every other platform shows the cancel toast.
            if(platform.name().equals("QQ") || platform.name().equals("QZONE")){
                
            }else{
               Toast.makeText(Batch.this, "分享取消", Toast.LENGTH_SHORT).show(); 
            }
        }
    };
}
