package com.umeng.socialize.media;

import android.content.Context;

/**
 * Stand-in for the umeng share SDK (not served here), written from this app's callers.
 * Holds the picture address to share.
 */
public class UMImage {
	public final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}
}
