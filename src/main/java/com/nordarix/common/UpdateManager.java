/*
 * Checks whether the server reports a newer app version and, if so, offers a dialog that opens the
 * download page in a browser. A worker thread fetches and compares the versions, then posts a
 * result code to a Handler, which shows the dialog or a toast on the thread that called
 * checkAppUpdate. One shared instance is created lazily on first request.
 */
package com.nordarix.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.nordarix.app.AppContext;
import com.nordarix.app.AppException;

/**
 * 应用版本检查
 */
public class UpdateManager {

	// 新版本下载页
	private static final String DOWNLOAD_URL = "http://www.campus-guide.example/mobile.html";
	private static UpdateManager updateManager;

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * 后台取服务器上的最新版本号，比当前版本新时提示更新；showMsg为true时已是最新版本也提示
	 */
	public void checkAppUpdate(final Context context, final boolean showMsg) {
		// The Handler binds to the calling thread's Looper, so call this from the main thread;
		// codes are 1 for newer, 0 for up to date and -1 for a failed fetch, which shows nothing.
		final AppContext appContext = (AppContext) context.getApplicationContext();
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					showUpdateDialog(context, (String) msg.obj);
				} else if (msg.what == 0 && showMsg) {
					UIHelper.ToastMessage(context, "已经是最新版本");
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				try {
					String version = appContext.getUpdateVersion();
					msg.what = isNewer(version, appContext.getVersion(context)) ? 1 : 0;
					msg.obj = version;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	// 逐段比较版本号，如1.10比1.9新
	private static boolean isNewer(String version, String current) {
		// Each segment is compared as a number: 1.10 vs 1.9 compares 10 with 9, so it is newer. In
		// 1.2.1 vs 1.2 the missing segment counts as 0, so it is newer. Equal versions, or 1.2 vs
		// 1.2.1, finish the loop and return false.
		String[] v = version.split("\\.");
		String[] c = current.split("\\.");
		for (int i = 0; i < v.length; i++) {
			int a = Integer.parseInt(v[i]);
			int b = i < c.length ? Integer.parseInt(c[i]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		return false;
	}

	private void showUpdateDialog(final Context context, String version) {
		new AlertDialog.Builder(context)
				.setTitle("发现新版本")
				.setMessage("最新版本：" + version + "，是否立即更新？")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DOWNLOAD_URL)));
					}
				})
				.setNegativeButton("以后再说", null)
				.show();
	}
}
