/*
 * Thin wrappers over the app's default SharedPreferences, a store separate from the "login" store
 * AppContext keeps, plus the device API level.
 */
package com.nordarix.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

/**
 * 应用配置：SharedPreferences 读写和系统版本
 */
public class AppConfig {

	private static SharedPreferences getSharedPreferences(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static int getSharedPreferencesIntValue(Context context, String key, int defValue) {
		return getSharedPreferences(context).getInt(key, defValue);
	}

	public static void setSharedPreferencesIntValue(Context context, String key, int value) {
		// apply writes to disk asynchronously, but later reads in this process see the new value
		// at once.
		getSharedPreferences(context).edit().putInt(key, value).apply();
	}

	public static boolean getSharedPreferencesBooleanValue(Context context, String key, boolean defValue) {
		return getSharedPreferences(context).getBoolean(key, defValue);
	}

	public static void setSharedPreferencesBooleanValue(Context context, String key, boolean value) {
		getSharedPreferences(context).edit().putBoolean(key, value).apply();
	}

	public static String getSharedPreferencesValue(Context context, String key, String defValue) {
		return getSharedPreferences(context).getString(key, defValue);
	}

	// value 为 null 时删除该项
	public static void setSharedPreferencesValue(Context context, String key, String value) {
		getSharedPreferences(context).edit().putString(key, value).apply();
	}

	public static int getAndroidOSVersion() {
		// The platform API level as an integer, not the release name.
		return Build.VERSION.SDK_INT;
	}
}
