package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the umeng share SDK (not served here), written from this app's callers.
 * No platform reports back through an activity result here, so results are dropped.
 */
public class UMShareAPI {
	private static final UMShareAPI INSTANCE = new UMShareAPI();

	public static UMShareAPI get(Context context) {
		return INSTANCE;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
