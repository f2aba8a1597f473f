/*
 * Builds a Toast with the given text and duration without showing it.
 */
package com.nordarix.common;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示框工具类
 */
public class MyToast {

	/**
	 * 生成一个文字提示框，由调用者show()
	 */
	public static Toast makeTextToast(Context context, String text, int duration) {
		return Toast.makeText(context, text, duration);
	}
}
