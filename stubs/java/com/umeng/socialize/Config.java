package com.umeng.socialize;

import android.app.Dialog;

/**
 * Stand-in for the umeng share SDK (not served here), written from this app's callers.
 * The app puts its loading dialog here; the stand-in does not use it.
 */
public class Config {
	public static Dialog dialog;
}
