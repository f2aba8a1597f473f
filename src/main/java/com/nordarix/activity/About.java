/*
 * Shows the app's about screen: initView fills in the version label and wires the back and share
 * buttons, and the share button opens a share panel whose outcome umShareListener reports as short
 * toasts. onCreate runs initView after setContentView, because every view lookup depends on the
 * inflated layout. It then points the share library's static Config.dialog at a LoadingDialog tied
 * to this activity. onActivityResult hands returned results to UMShareAPI so that a share which
 * left the app can report back.
 */
package com.nordarix.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nordarix.R;
import com.nordarix.app.AppContext;
import com.nordarix.common.UIHelper;
import com.nordarix.widget.LoadingDialog;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.utils.Log;

/**
 * 关于
 * 
 */
public class About extends BaseActivity {
    private Context context;
    private AppContext appContext;
    private ImageButton myButton_back;
    private TextView mTextView_version;
    private Button mButton_share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);

        context = this;
        appContext = (AppContext) getApplicationContext();

        initView();
        // Set after initView; because Config.dialog is a static library field, each activity that
        // assigns it replaces the value set before.
        Config.dialog = new LoadingDialog(this) ;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        myButton_back = (ImageButton) findViewById(R.id.about_back);
        mTextView_version = (TextView) findViewById(R.id.activity_about_version);
        mButton_share = (Button) findViewById(R.id.activity_about_share);

        myButton_back.setOnClickListener(UIHelper.finish(this));
        
        // The label is the app name string, then whatever getVersion returns, then a fixed suffix,
        // joined with no separators.
        mTextView_version.setText(getResources().getString(R.string.app_name) + appContext.getVersion(context) + "版本");
        mButton_share.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                // Six platforms are offered, all with the same title, text, image and target link,
                // and the outcome goes to umShareListener.
                new ShareAction(About.this).setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN_FAVORITE)
                        .withTitle("学途，带你走进高校")
                        .withText("中国高中职业生涯规划第一品牌，帮助高中生走好人生中至关重要的一个阶段")
                        .withMedia(new UMImage(About.this,"http://www.campus-guide.example/files/img/app2.png"))
                        .withTargetUrl("http://www.campus-guide.example/mobile.html")
                        .setCallback(umShareListener).open();
            }
        });
    }
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            
            // Compares the enum constant name, so only the favorites target gets the saved message
            // and every other platform gets the shared message.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(About.this, "收藏成功", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(About.this, "分享成功", Toast.LENGTH_SHORT).show();
            }
        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(About.this, "分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                // A non-null cause adds a second, longer toast with its message after the generic
                // failure toast, and the message is also logged.
                Toast.makeText(About.this, "Message:"+t.getMessage(), Toast.LENGTH_LONG).show();
                Log.d("throw", "throw:" + t.getMessage());
            }
        }
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Cancels from QQ and QZONE fall into the empty branch and show nothing; every other
            // platform shows the cancel toast.
            if(platform.name().equals("QQ") || platform.name().equals("QZONE")){
                
            }else{
               Toast.makeText(About.this, "分享取消", Toast.LENGTH_SHORT).show(); 
            }
            
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super so the share library receives the results of the platform screens
        // it launched.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        
    }
}
