/*
 * Static helpers for null-safe emptiness checks, lenient number parsing with fallback values, and
 * phone-number and score format checks.
 */
package com.nordarix.common;

/**
 * 字符串工具
 */
public class StringUtils {

	/**
	 * null 或 "" 返回 true
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 转整数，失败时返回 defValue
	 */
	public static int toInt(String str, int defValue) {
		try {
			// A null, empty or space-padded string makes parseInt throw and falls through to
			// defValue.
			return Integer.parseInt(str);
		} catch (Exception e) {
		}
		return defValue;
	}

	/**
	 * 转浮点数，失败（如空串）时返回 defValue
	 */
	public static float toFloat(String str, float defValue) {
		try {
			return Float.parseFloat(str);
		} catch (Exception e) {
		}
		return defValue;
	}

	public static int toInt(String str) {
		return toInt(str, 0);
	}

	public static int toInt(Object obj) {
		return obj == null ? 0 : toInt(obj.toString(), 0);
	}

	public static long toLong(String str) {
		try {
			return Long.parseLong(str);
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean isMobileNO(String str) {
		// For example, "13812345678" passes, while a number starting with "12" or one with 10
		// digits fails.
		return str != null && str.matches("1[3-9]\\d{9}");
	}

	/**
	 * 分数：1到3位数字
	 */
	public static boolean isMarkNumnber(String str) {
		return str != null && str.matches("\\d{1,3}");
	}

	public static int markStrToNumber(String str) {
		// parseInt throws on any input that isMarkNumnber would reject.
		return Integer.parseInt(str);
	}
}
