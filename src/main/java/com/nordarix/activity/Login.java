/*
 * Collects an account name and password, checks both are non-empty, encodes the password with
 * CyptoUtils and signs in through AppContext.userLogin on a worker thread. The result code returns
 * to a per-call Handler on the main thread. Success stores the login info, reports the sign-in to
 * analytics and opens Main, replacing an existing Main; any other code shows a toast. netFlag
 * keeps a second login thread from starting while one is pending.
 */
package com.nordarix.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nordarix.R;
import com.nordarix.app.AppContext;
import com.nordarix.app.AppException;
import com.nordarix.app.AppManager;
import com.nordarix.bean.User;
import com.nordarix.common.CyptoUtils;
import com.nordarix.common.MyToast;
import com.nordarix.common.StringUtils;
import com.nordarix.common.UIHelper;
import com.nordarix.widget.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

public class Login extends BaseActivity {

	private Context context;
	private ImageButton myImageButton_back;
	private EditText myEditText_username;
	private EditText myEditText_password;
	private Button myButton_login;
	private TextView myButton_forget;
	private LoadingDialog loadingDialog;

	private AppContext appContext;

	/**
	 * Hold the trimmed input; password is overwritten with its encoded form before doLogin is
	 * called.
	 */
	private String username;
	private String password;
	
	/**
	 * Written by the login thread and read by the handler only after the message is delivered.
	 */
	private User user;
	
	/**
	 * True when no login is in flight; cleared after starting the thread and set again when the
	 * reply is handled.
	 */
	private boolean netFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		context = this;
		appContext = (AppContext) getApplication();
		init();
	}

	/**
	 * 初始化控件
	 */
	private void init() {
		myImageButton_back = (ImageButton) findViewById(R.id.activity_login_ibtn_back);
		myEditText_username = (EditText) findViewById(R.id.activity_login_et_phone);
		myEditText_password = (EditText) findViewById(R.id.activity_login_et_password);
		myButton_login = (Button) findViewById(R.id.activity_login_btn_login);
		myButton_forget = (TextView) findViewById(R.id.activity_login_forget);
		loadingDialog = new LoadingDialog(context);

		myButton_forget.setText(Html.fromHtml("<u>" + "忘记密码" + "</u>"));
		
		myImageButton_back.setOnClickListener(UIHelper.finish(this));
		
		myButton_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				username = myEditText_username.getText().toString().trim();
				password = myEditText_password.getText().toString().trim();
				// Input made only of spaces counts as empty, because both values were trimmed
				// first.
				if (StringUtils.isEmpty(username)) {
					MyToast.makeTextToast(context,
							getResources().getString(R.string.login_name_empty), Toast.LENGTH_SHORT).show();
				} else if (StringUtils.isEmpty(password)) {
					MyToast.makeTextToast(context,
							getResources().getString(R.string.login_password_empty),
							Toast.LENGTH_SHORT).show();
				} else {
					// Only the encoded password is passed on to doLogin and from there to
					// userLogin.
					password = CyptoUtils.encode("ENCRYPTION_KEY_PLACEHOLDER", password);
					doLogin(username, password);
				}
			}
		});
		
		myButton_forget.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.showForgerActivity(context);
			}
		});
	}
	
	private void doLogin(final String username, final String password) {
		// Created here on the main thread inside the click callback, so the reply is handled on
		// the UI thread.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// Reopens login for the next tap as soon as any reply arrives, whatever its
				// result.
				netFlag = true;
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				// what is the server's result code: RESULT_SUCC or RESULT_FAIL (bad credentials).
				// Any other value gets the network message. That includes the 0 left when
				// userLogin throws.
				if (msg.what == User.RESULT_SUCC) {
					appContext.saveLoginInfo(user);
					appContext.initLoginInfo();
					MobclickAgent.onProfileSignIn(user.getUser_account());
					// An existing Main is finished first so the one shown is a new instance; both
					// branches end by showing Main.
					if (AppManager.getAppManager().isActivityExist(Main.class)) {
						AppManager.getAppManager().finishActivity(Main.class);
						UIHelper.showMainActivity(Login.this);
					}else {
						UIHelper.showMainActivity(Login.this);
					}
				} else if (msg.what == User.RESULT_FAIL) {
					MyToast.makeTextToast(context,
							getResources().getString(R.string.login_fail),
							Toast.LENGTH_SHORT).show();
				} else {
					MyToast.makeTextToast(
							context,
							getResources().getString(
									R.string.network_not_connected),
							Toast.LENGTH_SHORT).show();
				}
			}

		};
		// The dialog is shown even when netFlag is false; the pending reply's handler dismisses
		// this same dialog.
		loadingDialog.show();
		if (netFlag) {
			new Thread() {

				public void run() {
					Message msg = new Message();
					try {
						user = appContext.userLogin(username, password);
						msg.what = user.getResultCode();
					} catch (AppException e) {
						e.printStackTrace();
					}
					// The message is sent even after an exception, so the dialog is dismissed and
					// netFlag restored.
					handler.sendMessage(msg);
				}
			}.start();
			// Cleared after starting the thread, so repeated taps before the reply start no
			// further thread.
			netFlag = false;
		}
	}
}
