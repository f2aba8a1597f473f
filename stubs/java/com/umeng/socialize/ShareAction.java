package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Stand-in for the umeng share SDK (not served here), written from this app's callers.
 * open() shows the display list as a plain chooser. A choice stores this action, with the chosen
 * platform, in {@link #lastShared} (what would have been shared) and reports onResult.
 */
public class ShareAction {
	/** The last share chosen by the user, for tests. */
	public static ShareAction lastShared;
	// chooser labels, in SHARE_MEDIA order
	private static final String[] LABELS = { "新浪微博", "QQ", "QQ空间", "微信", "微信朋友圈", "微信收藏" };

	private Activity activity;
	private SHARE_MEDIA[] displayList;
	private UMShareListener callback;
	public SHARE_MEDIA platform;
	public String title;
	public String text;
	public String targetUrl;
	public UMImage media;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		displayList = list;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withMedia(UMImage media) {
		this.media = media;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public void open() {
		String[] labels = new String[displayList.length];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = LABELS[displayList[i].ordinal()];
		}
		new AlertDialog.Builder(activity).setItems(labels, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				platform = displayList[which];
				lastShared = ShareAction.this;
				if (callback != null)
					callback.onResult(platform);
			}
		}).show();
	}
}
