/*
 * Reports the external storage root path and whether that storage is mounted.
 */
package com.nordarix.common;

import android.os.Environment;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * SD卡根目录
	 */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * SD卡是否可用
	 */
	public static boolean isSDCardExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
