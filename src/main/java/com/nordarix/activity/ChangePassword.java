/*
 * Lets a logged-in user set a new password after confirming an SMS code sent to the current login
 * account. The code button sends the code without asking for a number and starts a 60-second
 * countdown. A scheduler thread drives the countdown by posting to a main-thread Handler. Submit
 * checks the password, the code and its 90-second age, then changePassword calls the server on a
 * worker thread and reports the result through a Handler. netFlag keeps a second request from
 * starting while one is running.
 */
package com.nordarix.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.nordarix.R;
import com.nordarix.app.AppContext;
import com.nordarix.app.AppException;
import com.nordarix.bean.Result;
import com.nordarix.bean.SMSCode;
import com.nordarix.common.CyptoUtils;
import com.nordarix.common.IdentifyingCodeUtils;
import com.nordarix.common.MyToast;
import com.nordarix.common.StringUtils;
import com.nordarix.common.UIHelper;
import com.nordarix.widget.LoadingDialog;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 修改密码
 */

public class ChangePassword extends BaseActivity {
	private Context context;
	private AppContext appContext;
	/* 验证码相关 */
	private static final String Message_after = "已发送 ";
	private ImageButton myButton_back;
	private EditText myEditText_yzm;
	private EditText myEditText_password;
	private Button myButton_get_yzm;
	private Button myButton_submit;
	/**
	 * Seconds left in the countdown; it is set to 60 per code request and lowered once per tick on
	 * the main thread.
	 */
	private int timer;
	/**
	 * True while no password change is running; it is cleared after the worker starts and restored
	 * when its result arrives.
	 */
	private boolean netFlag = true;
	private LoadingDialog loadingDialog;// 等待圈
	private ScheduledExecutorService scheduled;
	/**
	 * Holds the last code request's result and stays null until the code button is first tapped;
	 * submit checks it against the typed code.
	 */
	private SMSCode returnYZM;
	private String yzmStr;
	private String passwordStr;

	/* 返回结果 */
	public static final int RESULT_SUCC = 1;
	/**
	 * Only RESULT_SUCC is tested here; every other error code shows the same failure toast.
	 */
	public static final int RESULT_ERROR = 0;
	public static final int RESULT_P_ERROR = 2;
	public static final int RESULT_A_RE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepassword);
		context = this;
		appContext = (AppContext) getApplication();
		loadingDialog = new LoadingDialog(context);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (scheduled != null)
			scheduled.shutdown();// 离开界面时结束倒计时线程
	}

	private void init() {
		myButton_back = (ImageButton) findViewById(R.id.id_change_password_back);
		myEditText_yzm = (EditText) findViewById(R.id.id_change_account_et_yzm);
		myEditText_password = (EditText) findViewById(R.id.id_change_account_et_password);
		myButton_get_yzm = (Button) findViewById(R.id.id_change_account_btn_get_yzm);
		myButton_submit = (Button) findViewById(R.id.id_change_account_btn_sure);

		myButton_back.setOnClickListener(UIHelper.finish(this));
		myButton_get_yzm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toast shows the login account the code is sent to, because the user never
				// types a number on this screen.
				MyToast.makeTextToast(context,
						getResources().getString(R.string.changepassword_yzm) + "\n" + appContext.getLoginUaccount(),
						Toast.LENGTH_SHORT).show();
				// Each tap replaces returnYZM, so only the newest code is accepted at submit.
				returnYZM = IdentifyingCodeUtils.returnCode(appContext.getLoginUaccount());// 这里发送验证码
				waitToGetYZMAgain();// 让用户下次发送还需要再等待一分钟
			}
		});

		myButton_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				passwordStr = myEditText_password.getText().toString();
				// The password must contain no space, tab, CR or LF and must be 6 to 16 characters
				// long, and each failure shows the same message. For example, a 17-character
				// password is refused.
				if (passwordStr.contains(" ") || passwordStr.contains("\t") || passwordStr.contains("\r")
						|| passwordStr.contains("\n")) {// 不能出现特殊层字符
					MyToast.makeTextToast(context,
							getResources().getString(R.string.changeaccount_password_error), Toast.LENGTH_SHORT)
							.show();
				} else if (passwordStr.length() < 6) {// 最短6位
					MyToast.makeTextToast(context,
							getResources().getString(R.string.changeaccount_password_error), Toast.LENGTH_SHORT)
							.show();
				} else if (passwordStr.length() > 16) {
					MyToast.makeTextToast(context,
							getResources().getString(R.string.changeaccount_password_error), Toast.LENGTH_SHORT)
							.show();
				} else {
					yzmStr = myEditText_yzm.getText().toString().trim();// 验证码
					// An empty code gets its own message. A missing request (returnYZM null) and a
					// wrong code share regist_yzm_fill. No phone check is needed because the code
					// always goes to the login account.
					if (StringUtils.isEmpty(yzmStr)) {
						MyToast.makeTextToast(context, "请输入验证码", Toast.LENGTH_SHORT).show();
					} else if (returnYZM == null || !yzmStr.equals(returnYZM.getCode())) {
						MyToast.makeTextToast(context, getResources().getString(R.string.regist_yzm_fill),
								Toast.LENGTH_SHORT).show();
					} else {
						// The age is in milliseconds against 90000 (1.5 minutes). A code from 100
						// s ago is refused, and one from 60 s ago passes.
						if ((new Date().getTime()) - returnYZM.getValid_time() > (1000 * 60 * 1.5)) {// 验证码有效时间1.5分钟
							MyToast.makeTextToast(context,
									getResources().getString(R.string.regist_yzm_time_fill), Toast.LENGTH_SHORT).show();
						} else {
							// The encoded password computed here is what the success handler later
							// stores.
							changePassword(appContext.getUserType(), appContext.getLoginUaccount(),
									CyptoUtils.encode("ENCRYPTION_KEY_PLACEHOLDER", passwordStr));
						}
					}
				}
			}

		});
	}

	/**
	 * 计时器
	 */
	private Handler myCountDownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread per tick. Ticks 1 to 60 show 60s down to 1s, and tick 61
			// re-enables the button and shuts the scheduler down.
			if (timer > 0) {
				myButton_get_yzm.setText(Message_after + timer + "s");
				--timer;
			} else {
				myButton_get_yzm.setEnabled(true);
				myButton_get_yzm.setTextColor(getResources().getColor(R.color.theme_color));
				myButton_get_yzm.setText(R.string.regist_get_yzm);
				scheduled.shutdown();// 结束线程
			}
		}
	};

	/**
	 * 等待获取验证码(60秒)
	 */
	private void waitToGetYZMAgain() {
		myButton_get_yzm.setEnabled(false);
		myButton_get_yzm.setTextColor(getResources().getColor(R.color.gray));
		timer = 60;// 60秒
		// 每过1秒就执行一次
		scheduled = Executors.newSingleThreadScheduledExecutor();
		// Starts one second after the tap and repeats every second until the handler or onDestroy
		// shuts the scheduler down.
		scheduled.scheduleAtFixedRate(new MyCountDownTask(), 1, 1, TimeUnit.SECONDS);
	}

	/**
	 * 计时器任务
	 */
	private class MyCountDownTask implements Runnable {

		@Override
		public void run() {
			// 让主线程去修改界面
			myCountDownHandler.sendEmptyMessage(0);
		}

	}

	/**
	 * 修改密码
	 */
	private void changePassword(final int user_type, final String loginUaccount, final String encode) {
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// netFlag is restored on every result, so a failed change can be submitted again.
				netFlag = true;
				loadingDialog.dismiss();
				if (msg.what == RESULT_SUCC) {
					MyToast.makeTextToast(context, getResources().getString(R.string.changepassword_succ),
							Toast.LENGTH_SHORT).show();
					// On success the same encoded value that was sent to the server is stored as
					// user.user_password.
					appContext.setProperty("user.user_password", encode);
					finish();
				} else {
					MyToast.makeTextToast(context, getResources().getString(R.string.changepassword_fail),
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		loadingDialog.show();
		// If a request is already running, only the dialog is shown, and the running request's
		// result dismisses it.
		if (netFlag) {
			new Thread() {
				public void run() {
					Message msg = new Message();
					try {
						Result result = appContext.changePassword(user_type, loginUaccount, encode);
						// If AppException is thrown, msg.what stays 0, which is not RESULT_SUCC,
						// so the failure toast appears.
						msg.what = result.getErrorCode();
					} catch (AppException e) {
						e.printStackTrace();
					}
					handler.sendMessage(msg);
				}
			}.start();
			netFlag = false;
		}
	}
}
