/*
 * Implements password reset: the user requests a verification code for a phone number, waits out a
 * 60-second resend countdown, then submits the code and a new password.
 * IdentifyingCodeUtils.returnCode supplies an SMSCode that is kept in returnYZM. The submit
 * handler checks the typed code and phone against it, applies a 90-second validity window and the
 * password rules, and only then encodes the password. The network call runs on a plain Thread, and
 * its result returns to the UI through a Handler. A single-thread scheduler drives the countdown
 * by posting messages to myCountDownHandler; that scheduler is shut down when the countdown ends
 * or when the activity is destroyed.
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

public class Forget extends BaseActivity {

	private AppContext appContext;
	private LoadingDialog loadingDialog;
	private Context context;
	/**
	 * Cleared when a reset request thread starts and set back by the result handler, so while a
	 * request is pending a second submit shows the dialog but starts no new thread.
	 */
	private boolean netFlag = true;
	private ImageButton myButton_back;
	private EditText myEditText_phone;
	private EditText myEditText_yzm;
	private EditText myEditText_new_password;
	private Button myButton_get_yzm;
	private Button myButton_submit;
	private String phoneStr;
	private String yzmStr;
	/**
	 * Result of the latest code request; stays null until the user asks for a code, and submit
	 * rejects any input while it is null.
	 */
	private SMSCode returnYZM;
	private String newPass;

	private static final String Message_after = "已发送 ";
	private ScheduledExecutorService scheduled;
	/**
	 * Seconds left on the resend countdown; read and decremented only inside myCountDownHandler.
	 */
	private int timer;
	/**
	 * Created during field initialisation on the activity's thread, so its messages run there and
	 * may touch views. With timer starting at 60, the first tick shows "60s"; the 60th tick shows
	 * "1s" and leaves timer at 0; the 61st tick re-enables the button and stops the scheduler.
	 */
	private Handler myCountDownHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (timer > 0) {
				myButton_get_yzm.setText(Message_after + timer + "s");
				timer--;
			} else {
				myButton_get_yzm.setEnabled(true);
				myButton_get_yzm.setTextColor(getResources().getColor(R.color.theme_color));
				myButton_get_yzm.setText(R.string.regist_get_yzm);
				scheduled.shutdown();
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		context = this;
		appContext = (AppContext) getApplication();
		this.loadingDialog = new LoadingDialog(this.context);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (scheduled != null)
			scheduled.shutdown();// 离开界面时结束倒计时线程
	}

	private void init() {
		myEditText_phone = (EditText) findViewById(R.id.activity_forget_et_phone);
		myEditText_yzm = (EditText) findViewById(R.id.activity_forget_et_yzm);
		myEditText_new_password = (EditText) findViewById(R.id.activity_forget_et_new_password);
		myButton_back = (ImageButton) findViewById(R.id.forget_back);
		myButton_get_yzm = (Button) findViewById(R.id.activity_forget_btn_get_yzm);
		myButton_submit = (Button) findViewById(R.id.activity_forget_btn_sure);

		myButton_back.setOnClickListener(UIHelper.finish(Forget.this));
		myButton_get_yzm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneStr = myEditText_phone.getText().toString().trim();
				if (StringUtils.isEmpty(phoneStr)) {
					MyToast.makeTextToast(context, "请输入手机号码", Toast.LENGTH_SHORT).show();
				} else {
					// The code is stored before the countdown starts, so a later submit compares
					// against the code for this exact phone number.
					returnYZM = IdentifyingCodeUtils.returnCode(phoneStr);
					waitToGetYZMAgain();
				}
			}
		});
		myButton_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneStr = myEditText_phone.getText().toString().trim();
				if (StringUtils.isEmpty(phoneStr)) {
					MyToast.makeTextToast(context, getResources().getString(R.string.regist_phone_error), Toast.LENGTH_SHORT).show();
				} else {
					yzmStr = myEditText_yzm.getText().toString().trim();
					// no code has been requested yet, or it went to another number
					if (returnYZM == null || !yzmStr.equals(returnYZM.getCode()) || !phoneStr.equals(returnYZM.getPhone())) {
						MyToast.makeTextToast(context, getResources().getString(R.string.regist_yzm_fill), Toast.LENGTH_SHORT).show();
					} else {
						// Elapsed milliseconds since the code's valid time; for example, 95,000 ms
						// after that time the code is rejected as expired, while exactly 90,000 ms
						// still passes.
						if ((new Date().getTime() - returnYZM.getValid_time()) > 90 * 1000) {
							MyToast.makeTextToast(context, getResources().getString(R.string.regist_yzm_time_fill), Toast.LENGTH_SHORT).show();
						} else {
							// Not trimmed, so leading or trailing spaces reach the space check
							// below instead of being silently dropped.
							newPass = myEditText_new_password.getText().toString();
							if (newPass.contains(" ")) {
								MyToast.makeTextToast(context, getResources().getString(R.string.regist_password_no_space), Toast.LENGTH_SHORT).show();
							} else {
								// Accepted length is 6 to 16 characters inclusive: 5 is too short,
								// 16 passes, 17 is too long.
								if (newPass.length() < 6) {
									MyToast.makeTextToast(context, getResources().getString(R.string.regist_password_too_short), Toast.LENGTH_SHORT)
											.show();
								} else {
									if (newPass.length() > 16) {
										MyToast.makeTextToast(context, getResources().getString(R.string.regist_password_too_long), Toast.LENGTH_SHORT)
												.show();
									} else {
										alertPassword(phoneStr, CyptoUtils.encode("ENCRYPTION_KEY_PLACEHOLDER", newPass));
									}
								}
							}
						}
					}
				}
			}
		});
	}

	private void waitToGetYZMAgain() {
		myButton_get_yzm.setEnabled(false);
		myButton_get_yzm.setTextColor(getResources().getColor(R.color.gray));
		// Set before scheduling so the first tick already sees 60.
		timer = 60;
		scheduled = Executors.newSingleThreadScheduledExecutor();
		// First tick after one second, then one per second; a new executor is created for each
		// request.
		scheduled.scheduleAtFixedRate(new MyCountDownTask(), 1, 1, TimeUnit.SECONDS);
	}

	/**
	 * Runs on the scheduler thread, so it only posts an empty message and leaves all view changes
	 * to the handler.
	 */
	private class MyCountDownTask implements Runnable {
		@Override
		public void run() {
			myCountDownHandler.sendEmptyMessage(0);
		}
	}

	private void alertPassword(final String phoneStr, final String password) {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				netFlag = true;
				loadingDialog.dismiss();
				// Only an error code of 1 counts as success and opens the login screen; any other
				// value shows the failure toast.
				if (msg.what == 1) {
					MyToast.makeTextToast(context, getResources().getString(R.string.forget_succ), Toast.LENGTH_SHORT).show();
					UIHelper.showLoginActivity(Forget.this);
				} else {
					MyToast.makeTextToast(context, getResources().getString(R.string.forget_fail), Toast.LENGTH_SHORT).show();
				}
			};
		};
		loadingDialog.show();
		if (netFlag) {
			new Thread() {
				public void run() {
					Message msg = new Message();
					try {
						Result result = appContext.alertPassword(phoneStr, password);
						// If alertPassword throws, msg.what keeps its default of 0, so the handler
						// reports failure and still resets netFlag.
						msg.what = result.getErrorCode();
					} catch (AppException e) {
						e.printStackTrace();
					}
					handler.sendMessage(msg);
				};
			}.start();
			netFlag = false;
		}
	}
}
