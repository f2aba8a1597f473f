/*
 * Creates an SMS verification code and posts it to the SMS gateway from a background thread; the
 * caller gets the code back at once.
 */
package com.nordarix.common;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Random;

import com.nordarix.bean.SMSCode;

/**
 * 验证码工具类
 */
public class IdentifyingCodeUtils {

	private static final String SMS_URL = "http://sms.gateway.example/send";

	/**
	 * 生成6位验证码并记下生成时间，在后台线程里通过短信网关发到该手机，立即返回验证码
	 */
	public static SMSCode returnCode(final String phone) {
		final SMSCode smsCode = new SMSCode();
		// nextInt(900000) gives 0 to 899999, so the code always lies between 100000 and 999999 and
		// has six digits.
		smsCode.setCode(String.valueOf(100000 + new Random().nextInt(900000)));
		smsCode.setValid_time(new Date().getTime());
		smsCode.setPhone(phone);
		// The result of the send is not reported back to the caller; IO failures are only printed.
		new Thread() {
			@Override
			public void run() {
				try {
					String body = "phone=" + URLEncoder.encode(phone, "UTF-8") + "&text="
							+ URLEncoder.encode("您的验证码是" + smsCode.getCode() + "，90秒内有效。", "UTF-8");
					HttpURLConnection conn = (HttpURLConnection) new URL(SMS_URL).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					// Reading the response code waits for the request to complete before the
					// connection is closed.
					conn.getResponseCode();
					conn.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
		return smsCode;
	}
}
