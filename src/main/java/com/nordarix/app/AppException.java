/*
 * Wraps failures in one checked exception whose message names the kind of failure. The constructor
 * is private, so callers build it only through the static factories, which pick a fixed message
 * and attach the cause.
 */
package com.nordarix.app;

/**
 * 应用程序异常：网络请求、读取和XML解析失败时抛出
 */
public class AppException extends Exception {

	private AppException(String message, Throwable cause) {
		super(message, cause);
	}

	public static AppException xml(Exception e) {
		return new AppException("XML解析错误", e);
	}

	public static AppException http(int code) {
		// Only a status code is known here, so the cause is null.
		return new AppException("HTTP状态码 " + code, null);
	}

	public static AppException http(Exception e) {
		return new AppException("网络连接错误", e);
	}

	public static AppException io(Exception e) {
		return new AppException("读写错误", e);
	}

	public static AppException run(Exception e) {
		return new AppException("运行错误", e);
	}
}
