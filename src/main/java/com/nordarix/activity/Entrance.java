/*
 * Start screen that loads saved login info and, when a user is logged in, opens the main screen at
 * once. Its buttons open registration, login, or the main screen without logging in. That last
 * path shows a waiting dialog, finishes any running Main activity and opens Main again. Back exits
 * the whole app instead of only this screen.
 */
package com.nordarix.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nordarix.R;
import com.nordarix.app.AppContext;
import com.nordarix.app.AppManager;
import com.nordarix.common.UIHelper;
import com.nordarix.widget.LoadingDialog;

/**
 * 入口
 */
public class Entrance extends BaseActivity {
	private AppContext appContext;
	private Context context;
	private Button myButton_regist;
	private Button myButton_login;
	private TextView myTextView_liuda;
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (AppContext) getApplication();
		appContext.initLoginInfo();
		// No return follows the call, so layout and init still run, and loadingDialog is created
		// before onDestroy can use it.
		if (appContext.isLogin()) {
			UIHelper.showMainActivity(this);
		}
		this.context = this;
		setContentView(R.layout.activity_entrance);
		init();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The dialog shown by the third option stays up until this screen is destroyed; init
		// always creates it, so it is non-null here.
		loadingDialog.dismiss();// 进入主页时本界面结束，等待圈随之关闭
		super.onDestroy();
	}

	private void init() {
		myButton_regist = (Button) findViewById(R.id.activity_entrance_btn_regist);
		myButton_login = (Button) findViewById(R.id.activity_entrance_btn_login);
		myTextView_liuda = (TextView) findViewById(R.id.activity_entrance_btn_liuda);
		loadingDialog = new LoadingDialog(context);

		myButton_regist.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.showRegistActivity(context);
			}
		});

		myButton_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UIHelper.showLoginActivity(context);
			}
		});

		myTextView_liuda.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog stays up while Main is finished and reopened, and onDestroy closes
				// it.
				loadingDialog.show();
				// 关闭已打开的主页后重新进入主页
				AppManager.getAppManager().finishActivity(Main.class);
				UIHelper.showMainActivity(Entrance.this);
			}
		});
	}

	/**
	 * 点击返回按钮时退出应用程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is consumed and AppExit is called, so this screen never falls back to an earlier
		// one.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AppManager.getAppManager().AppExit(this.context);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
