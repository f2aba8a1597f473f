package com.umeng.socialize.utils;

/**
 * Stand-in for the umeng share SDK (not served here), written from this app's callers.
 */
public class Log {
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
