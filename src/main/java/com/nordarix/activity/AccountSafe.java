/*
 * Shows the signed-in user's id and account on the account-security screen, and opens the
 * change-account and change-password screens from two of its rows. uid and uaccount are read from
 * AppContext after initLoginInfo in both onCreate and onResume. Because of that, values changed on
 * those screens appear when the user returns. initView then looks up the views, writes the two
 * labels and sets the listeners.
 */
package com.nordarix.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nordarix.R;
import com.nordarix.app.AppContext;
import com.nordarix.common.UIHelper;

/**
 * 账户安全
 */
public class AccountSafe extends BaseActivity {
    private Context context;
    private AppContext appContext;
    private ImageButton mImageButton_back;
    private TextView mTextView_id;
    
    /**
     * Kept as a string; getLoginUid() is joined with an empty string, so a numeric id is shown as
     * its decimal text.
     */
    private String uid;
    private String uaccount;

    private TextView mTextView_account;
    private RelativeLayout mRelativeLayout_account;
    private RelativeLayout mRelativeLayout_phone;
    private RelativeLayout mRelativeLayout_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_accountsafe);

        context = this;
        appContext = (AppContext) getApplicationContext();
        appContext.initLoginInfo();
        uid = appContext.getLoginUid()+"";
        uaccount = appContext.getLoginUaccount();
        
        initView();
    }
    /**
     * Reloads login info and rebuilds the view each time the screen comes back to the front, so an
     * account changed on a child screen is shown without restarting.
     */
    @Override  
    public void onResume() {  
        super.onResume(); 
        appContext.initLoginInfo();
        uid = appContext.getLoginUid()+"";
        uaccount = appContext.getLoginUaccount();
        initView();
    }
    /**
     * 初始化控件
     */
    private void initView() {
        mImageButton_back = (ImageButton) findViewById(R.id.accountsafe_back);
        mTextView_id =(TextView) findViewById(R.id.tv_accountsafe_id);
        mTextView_account =(TextView) findViewById(R.id.tv_accountsafe_acount);
        
        mRelativeLayout_account = (RelativeLayout) findViewById(R.id.rl_accountsafe_account);
        mRelativeLayout_phone = (RelativeLayout) findViewById(R.id.rl_accountsafe_phone);
        mRelativeLayout_password = (RelativeLayout) findViewById(R.id.rl_accountsafe_password);
        appContext.initLoginInfo();
        // The labels show the fields as they were read before initView was called; the
        // initLoginInfo call just above does not update uid or uaccount.
        mTextView_id.setText(uid);
        mTextView_account.setText(uaccount);
        
        mImageButton_back.setOnClickListener(UIHelper.finish(this));
        
        // The phone row, not the account row, opens the change-account screen; the account row
        // gets no listener here.
        mRelativeLayout_phone.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                UIHelper.showChangeAccountActivity(context);
            }
        });
        
        mRelativeLayout_password.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                UIHelper.showChangePasswordActivity(context);
            }
        });
    }
}
