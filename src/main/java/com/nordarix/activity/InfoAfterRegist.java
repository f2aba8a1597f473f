/*
 * Finishes sign-up by having the user pick one of two identity types and enter a display name. It
 * then registers the user on a background thread. Tapping either image sets user_class (2 or 1)
 * and swaps the highlight between the two image/text pairs. Submit requires a choice and a trimmed
 * name of 1 to 12 characters. On success, the handler stores the returned id and face, the account
 * and password from the login data, the class and the name as app properties, calls initLoginInfo,
 * and then opens Main, finishing any existing Main first.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordarix.R;
import com.nordarix.app.AppContext;
import com.nordarix.app.AppException;
import com.nordarix.app.AppManager;
import com.nordarix.bean.Result;
import com.nordarix.common.MyToast;
import com.nordarix.common.UIHelper;
import com.nordarix.widget.LoadingDialog;

public class InfoAfterRegist extends BaseActivity {

	private Context context;
	private AppContext appContext;
	private LoadingDialog loadingDialog;
	private ImageButton myImageButton_back;
	private ImageView myImageView_gaozhongsheng;
	private ImageView myImageView_daxuesheng;
	private TextView myTextView_daxuesheng;
	private TextView myTextView_gaozhongsheng;
	private EditText myEditText_name;
	private Button myButton_submit;
	private String nameStr = null;
	/**
	 * 0 means no identity chosen yet; submit refuses to continue until a tap sets it to 1 or 2.
	 */
	private int user_class = 0;
	/**
	 * Guards against a second registration thread while one is still pending; the result handler
	 * sets it back to true.
	 */
	private boolean netFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		this.appContext = (AppContext) getApplication();
		setContentView(R.layout.activity_info_after_regist);
		init();
	}

	private void init() {
		this.loadingDialog = new LoadingDialog(this.context);
		myImageButton_back = (ImageButton) findViewById(R.id.info_after_regist_back);
		myImageView_gaozhongsheng = (ImageView) findViewById(R.id.info_after_regist_img_gao);
		myImageView_daxuesheng = (ImageView) findViewById(R.id.info_after_regist_img_da);
		myTextView_daxuesheng = (TextView) findViewById(R.id.info_after_regist_tv_da);
		myTextView_gaozhongsheng = (TextView) findViewById(R.id.info_after_regist_tv_gao);

		myEditText_name = (EditText) findViewById(R.id.info_after_regist_et_name);
		myButton_submit = (Button) findViewById(R.id.info_after_regist_btn_sure);

		myImageButton_back.setOnClickListener(UIHelper.finish(InfoAfterRegist.this));

		myImageView_gaozhongsheng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				user_class = 2;
				myImageView_gaozhongsheng.setBackgroundResource(R.drawable.regist_ident_c_pressed);
				myTextView_gaozhongsheng.setTextColor(getResources().getColor(R.color.theme_color));
				myImageView_daxuesheng.setBackgroundResource(R.drawable.regist_ident_s);
				myTextView_daxuesheng.setTextColor(getResources().getColor(R.color.color454545));
			}
		});

		myImageView_daxuesheng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				user_class = 1;
				myImageView_gaozhongsheng.setBackgroundResource(R.drawable.regist_ident_c);
				myTextView_gaozhongsheng.setTextColor(getResources().getColor(R.color.color454545));
				myImageView_daxuesheng.setBackgroundResource(R.drawable.regist_ident_s_pressed);
				myTextView_daxuesheng.setTextColor(getResources().getColor(R.color.theme_color));
			}
		});

		myButton_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (user_class == 0) {
					MyToast.makeTextToast(context, getResources().getString(R.string.regist_user_class), Toast.LENGTH_SHORT).show();
				} else {
					nameStr = myEditText_name.getText().toString().trim();
					// Length is checked after trimming, so a name of only spaces counts as empty;
					// 13 or more characters is too long.
					if (nameStr.length() < 1) {
						MyToast.makeTextToast(context, getResources().getString(R.string.regist_name_too_short), Toast.LENGTH_SHORT).show();
					} else {
						if (nameStr.length() > 12) {
							MyToast.makeTextToast(context, getResources().getString(R.string.regist_name_too_long), Toast.LENGTH_SHORT).show();
						} else {
							startToRegist(user_class, nameStr);
						}
					}
				}
			}
		});
	}

	private void startToRegist(final int user_class, final String nameStr) {
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				netFlag = true;
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				// Both branches below run on the activity's thread, since the Handler was created
				// in this method from a click callback.
				super.handleMessage(msg);
				if (msg.what == 1) {
					// On success, the error message field holds two values joined by "&": index 0
					// is stored as the user id and index 1 as the face.
					appContext.setProperty("user.id", ((Result) msg.obj).getErrorMessage().split("&")[0]);
					appContext.setProperty("user.user_face", ((Result) msg.obj).getErrorMessage().split("&")[1]);
					appContext.setProperty("user.user_account", appContext.getLoginUaccount());
					appContext.setProperty("user.class", String.valueOf(user_class));
					appContext.setProperty("user.user_password", appContext.getLoginUpassword());
					appContext.setProperty("user.user_name", nameStr);
					// Runs after every property is written, so the login state it builds sees the
					// new id, class and name.
					appContext.initLoginInfo();
					// Finishes an existing Main first so that only one fresh Main is shown.
					if (AppManager.getAppManager().isActivityExist(Main.class)) {
						AppManager.getAppManager().finishActivity(Main.class);
						UIHelper.showMainActivity(InfoAfterRegist.this);
					} else {
						UIHelper.showMainActivity(InfoAfterRegist.this);
					}
				} else {
					MyToast.makeTextToast(context, "注册失败，请您检查网络连接并重试", Toast.LENGTH_SHORT).show();
				}
			}
		};
		loadingDialog.show();
		if (netFlag) {
			new Thread() {
				// Created with the thread object, so what defaults to 0; if newUserRegist throws,
				// the handler shows the failure toast.
				Message msg = new Message();

				@Override
				public void run() {
					try {
						Result result = appContext.newUserRegist(user_class, nameStr);
						if (result.OK()) {
							msg.what = 1;
							msg.obj = result;
						} else {
							msg.what = 0;
						}
					} catch (AppException e) {
						e.printStackTrace();
					}
					handler.sendMessage(msg);
				}
			}.start();
		}
		// Cleared after the check whether or not a thread was started; only the result handler
		// sets it back.
		netFlag = false;
	}
}
