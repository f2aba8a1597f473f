/*
 * Registers a phone account in two steps: an SMS verification code is requested for a valid mobile
 * number, and then the entered code, phone and password are checked locally before a background
 * account request runs. The get-code click stores the returned SMSCode in returnYZM and starts a
 * one-second countdown. A scheduled executor posts a message to myCountDownHandler on each tick,
 * which updates the button text until the button is enabled again. The submit click compares
 * against returnYZM, encodes the password and calls regist. regist's worker thread passes the
 * server's error code to a main-thread Handler, and netFlag keeps a second request from starting
 * while one is running.
 */
package com.nordarix.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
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

public class Regist extends BaseActivity {

	private Context context;
	private AppContext appContext;

	/**
	 * These are compared with msg.what, which holds the error code from accountValidate; a message
	 * whose call threw keeps what = 0, so it matches RESULT_ERROR and shows the failure toast.
	 */
	public static final int RESULT_SUCC = 1;
	public static final int RESULT_ERROR = 0;
	public static final int RESULT_RE = 2;

	private boolean isIdentCodePassed = false;
	/**
	 * True while no account request is running; regist clears it when it starts the worker thread,
	 * and the result handler sets it back before reacting to the reply.
	 */
	private boolean netFlag = true;

	private LoadingDialog loadingDialog;// 等待加载动态条

	// view
	private ImageButton myButton_back;
	private EditText myEditText_phone;
	private EditText myEditText_yzm;
	private EditText myEditText_password;
	private Button myButton_get_yzm;
	private Button myButton_submit;
	private TextView myTextView_user_protocol;

	// value
	private String phoneStr;// 手机号
	private String yzmStr;// 验证码
	private String passwordStr;// 密码
	/**
	 * Null until the first get-code click and replaced on each later one; submit compares its code
	 * and phone with the fields and its valid_time with the clock.
	 */
	private SMSCode returnYZM;// 服务器返回过来的验证码

	// 获取验证码，倒计时相关信息
	private int timer;// 倒计时增量
	/**
	 * A new single-thread executor is made for each countdown; it is shut down when the countdown
	 * reaches zero or when the activity is destroyed.
	 */
	private ScheduledExecutorService scheduled;

	/**
	 * Prefix for the countdown label, so the button reads for example "已发送 42s".
	 */
	private static final String Message_after = "已发送 ";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_regist);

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

	/**
	 * 初始化控件
	 */
	private void init() {
		myButton_back = (ImageButton) findViewById(R.id.regist_back);
		myEditText_phone = (EditText) findViewById(R.id.activity_regist_et_phone);
		myEditText_yzm = (EditText) findViewById(R.id.activity_regist_et_yzm);
		myEditText_password = (EditText) findViewById(R.id.activity_regist_et_password);
		myButton_get_yzm = (Button) findViewById(R.id.activity_regist_btn_get_yzm);
		myButton_submit = (Button) findViewById(R.id.activity_regist_btn_sure);
		myTextView_user_protocol = (TextView) findViewById(R.id.activity_regist_tv_user_protocol);
		myTextView_user_protocol.setText(Html
				.fromHtml("<u>《使用协议》</u>"));
		
		myTextView_user_protocol.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.showUserProtocolActivity(context);
			}
		});

		myButton_back.setOnClickListener(UIHelper.finish(this));
		myButton_get_yzm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneStr = myEditText_phone.getText().toString().trim();
				// A malformed number shows an error and starts neither the code request nor the
				// countdown.
				if (!StringUtils.isMobileNO(phoneStr)) {
					MyToast.makeTextToast(context, getResources().getString(R.string.regist_phone_error), Toast.LENGTH_SHORT).show();
				} else {
					returnYZM = IdentifyingCodeUtils.returnCode(phoneStr);
					waitToGetYZMAgain();
				}
			}
		});
		myButton_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneStr = myEditText_phone.getText().toString().trim();
				if (StringUtils.isEmpty(phoneStr)) {
					MyToast.makeTextToast(context, getResources().getString(R.string.regist_phone_error), Toast.LENGTH_SHORT).show();
					return;
				}
				// The code only passes when it equals returnYZM's code and the phone field still
				// equals the number the code was requested for; the null check is first, so
				// pressing submit before any code was requested cannot reach getCode().
				yzmStr = myEditText_yzm.getText().toString().trim();
				// 未获取验证码、或验证码不是发给这个号码的，按验证码错误处理
				if (returnYZM == null || !yzmStr.equals(returnYZM.getCode()) || !phoneStr.equals(returnYZM.getPhone())) {
					MyToast.makeTextToast(context, getResources().getString(R.string.regist_yzm_fill), Toast.LENGTH_SHORT).show();
				} else if (((new Date().getTime() - (returnYZM.getValid_time()))) > (90000)) {
					MyToast.makeTextToast(context, getResources().getString(R.string.regist_yzm_time_fill), Toast.LENGTH_SHORT).show();
				}else {
					passwordStr = myEditText_password.getText().toString();
					
					// Checks run in this order: any space, tab, CR or LF is rejected, then the
					// length must be 6 to 16 characters inclusive; for example "abc12" (5 chars)
					// is too short and a 17-char password is too long.
					if ((passwordStr.contains(" ")) || (passwordStr.contains("\t")) ||(passwordStr.contains("\r")) ||(passwordStr.contains("\n"))) {
						MyToast.makeTextToast(context, getResources().getString(R.string.regist_password_no_space), Toast.LENGTH_SHORT).show();
					}else if (passwordStr.length() < 6) {
						MyToast.makeTextToast(context, getResources().getString(R.string.regist_password_too_short), Toast.LENGTH_SHORT).show();
					}else if (passwordStr.length() > 16) {
						MyToast.makeTextToast(context, getResources().getString(R.string.regist_password_too_long), Toast.LENGTH_SHORT).show();
					}else {
						// Only the encoded password is passed on, so regist and AppContext never
						// see the plain text.
						regist(phoneStr, CyptoUtils.encode("ENCRYPTION_KEY_PLACEHOLDER", passwordStr));
					}
				}
			}
		});

	}

	/**
	 * 等待验证码
	 */
	private void waitToGetYZMAgain() {
		// The button is disabled for the whole countdown, so no second executor can be started
		// while one is ticking.
		myButton_get_yzm.setEnabled(false);
		myButton_get_yzm.setTextColor(getResources().getColor(R.color.gray));
		// 倒计时
		timer = 60;

		scheduled = Executors.newSingleThreadScheduledExecutor();

		// The first tick comes after 1 s and then one every second; the task only posts a message,
		// so all view changes happen on the main thread.
		scheduled.scheduleAtFixedRate(new MyCountDownTask(), 1, 1, TimeUnit.SECONDS);
	}

	/**
	 * 获取验证码倒计时
	 */
	private Handler myCountDownHandler = new Handler() {
		// With timer = 60, ticks 1 to 60 show 60s down to 1s, and the 61st tick finds 0 and
		// restores the button, so the wait is about 61 s.
		public void handleMessage(Message msg) {
			if (timer > 0) {
				myButton_get_yzm.setText(Message_after + timer + "s");
				timer--;
			} else {
				myButton_get_yzm.setEnabled(true);
				myButton_get_yzm.setTextColor(getResources().getColor(
						R.color.theme_color));
				myButton_get_yzm.setText(R.string.regist_get_yzm);
				// Stopping the executor here ends the ticks; it is not reused, and the next
				// get-code click makes a new one.
				scheduled.shutdown();// 关掉线程池
			}
		};

	};

	/*
	 * 定义计时器要执行的方法
	 */
	private class MyCountDownTask implements Runnable {

		@Override
		public void run() {
			myCountDownHandler.sendEmptyMessage(0);
		}
	}

	/**
	 * 注册
	 * 
	 * @param phone_num
	 *            手机号（账号）
	 * @param password
	 *            密码
	 */
	private void regist(final String phone_num, final String password) {
		// config Handler
		final Handler handler = new Handler() {
			// Runs on the main thread, because the Handler was created there, so it may touch
			// views and the dialog.
			@Override
			public void handleMessage(Message msg) {
				netFlag = true;
				loadingDialog.dismiss();
				if (msg.what == RESULT_SUCC) {// 注册成功
					// After a successful reply the phone and the encoded password are stored in
					// AppContext before the next screen opens.
					appContext.setLoginUaccount(phone_num);
					appContext.setLoginUpassword(password);
					// 跳转
					UIHelper.showInfoAfterRegistActivity(Regist.this);
				}
				else if (msg.what == RESULT_RE) {
					MyToast.makeTextToast(context, getResources().getString(R.string.regist_re_try), Toast.LENGTH_SHORT).show();
				}
				else {
					MyToast.makeTextToast(context, getResources().getString(R.string.regist_fill), Toast.LENGTH_SHORT).show();
				}
			}
		};
		
		loadingDialog.show();
		// While a request is in flight netFlag is false, so a repeated submit starts no new
		// thread.
		if (netFlag) {
			new Thread() {
				@Override
				public void run() {
					Message msg = new Message();

					try {
						Result result = appContext
								.accountValidate(phone_num);
						// The Result's error code is used directly as the message type, which the
						// handler matches against RESULT_SUCC and RESULT_RE.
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
