/*
 * Builds the settings screen and wires each row: account security requires login, about and
 * feedback open their pages, the version row triggers an update check, and logout is shown only
 * when a user is logged in. The cache row shows the combined file size of the app's cache and
 * files directories. Clearing it deletes every file below both directories but keeps the locally
 * saved MBIT_Record. Logging out asks for confirmation, clears login data and restarts the main
 * screen.
 */
package com.nordarix.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nordarix.R;
import com.nordarix.app.AppContext;
import com.nordarix.app.AppManager;
import com.nordarix.bean.MBIT_Record;
import com.nordarix.common.UIHelper;
import com.nordarix.common.UpdateManager;
import com.nordarix.widget.CustomDialog;

import java.io.File;

/**
 * 设置：账号与安全、关于、意见反馈、清除缓存、版本检查、退出登录
 */
public class Setting extends BaseActivity {

	private Context context;
	private AppContext appContext;

	private ImageButton myButton_back;
	private View myView_account_safe;
	private View myView_about;
	private View myView_feedback;
	private View myView_clean_cache;
	private TextView myTextView_cache_size;
	private View myView_version;
	private TextView myTextView_version;
	private View myView_logout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		context = this;
		appContext = (AppContext) getApplicationContext();
		initView();
	}

	private void initView() {
		myButton_back = (ImageButton) findViewById(R.id.setting_back);
		myView_account_safe = findViewById(R.id.id_setting_account_safe);
		myView_about = findViewById(R.id.setting_about);
		myView_feedback = findViewById(R.id.setting_feedback);
		myView_clean_cache = findViewById(R.id.setting_clean_cache);
		myTextView_cache_size = (TextView) findViewById(R.id.setting_tv_cache_size);
		myView_version = findViewById(R.id.setting_version);
		myTextView_version = (TextView) findViewById(R.id.setting_tv_version);
		myView_logout = findViewById(R.id.setting_logout);

		myButton_back.setOnClickListener(UIHelper.finish(this));
		myView_account_safe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (appContext.isLogin()) {
					startActivity(new Intent(context, AccountSafe.class));
				} else {
					UIHelper.unLoginAction(context);
				}
			}
		});
		myView_about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, About.class));
			}
		});
		myView_feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, Feedback.class));
			}
		});

		showCacheSize();
		myView_clean_cache.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 本地保存的测试结果不算缓存，清除后放回
				MBIT_Record record = appContext.getLocalMBIT_Record();
				// filesDir also holds the objects AppContext.saveObject writes through
				// openFileOutput, so this wipes page caches and the saved MBIT_Record, which is
				// why the record is read first and written back afterwards.
				cache(getCacheDir(), true);
				cache(getFilesDir(), true);
				if (record != null) {
					appContext.addLocalMBIT_Record(record);
				}
				// Recomputed after deleting, so the size now counts only files that survived or
				// were written back.
				showCacheSize();
				UIHelper.ToastMessage(context, "缓存已清除");
			}
		});

		myTextView_version.setText(appContext.getVersion(context));
		myView_version.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UpdateManager.getUpdateManager().checkAppUpdate(context, true);
			}
		});

		// Checked once at creation; logging in or out elsewhere does not change this row until the
		// page is rebuilt.
		if (appContext.isLogin()) {
			myView_logout.setVisibility(View.VISIBLE);
		}
		myView_logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
			}
		});
	}

	private void showCacheSize() {
		long size = cache(getCacheDir(), false) + cache(getFilesDir(), false);
		// 1048576 is 1024 × 1024; for example 3,145,728 bytes shows as 3.00MB.
		myTextView_cache_size.setText(String.format("%.2fMB", size / 1048576f));
	}

	/** 目录下全部文件的大小；delete为true时同时删除这些文件 */
	private static long cache(File dir, boolean delete) {
		long size = 0;
		// listFiles returns null when dir is missing or unreadable, which counts as size 0.
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Subdirectories are walked recursively; the directory entries themselves are
				// never deleted, only the files inside them.
				if (f.isDirectory()) {
					size += cache(f, delete);
				} else {
					// Length is added before deletion, so with delete=true the result is the size
					// of the files removed, provided each delete succeeds.
					size += f.length();
					if (delete)
						f.delete();
				}
			}
		}
		return size;
	}

	// 确认后清除登录信息，重开主页(主页只在创建时选择“我的”页面)
	private void logout() {
		CustomDialog.Builder builder = new CustomDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage(getResources().getString(R.string.app_menu_surelogout));
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Login data is cleared before Main is recreated, so the new Main starts in the
				// logged-out state.
				appContext.cleanLoginInfo();
				AppManager.getAppManager().finishActivity(Main.class);
				UIHelper.showMainActivity(Setting.this);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
