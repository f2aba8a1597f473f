/*
 * Plain holder for a sent SMS verification code, the phone it went to and the time it was issued.
 */
package com.nordarix.bean;

/**
 * 短信验证码：phone 为收到它的手机号，valid_time 为发出时间（毫秒），1.5分钟内有效
 */
public class SMSCode {

	private String code;
	/**
	 * IdentifyingCodeUtils.returnCode sets this to the issue time from Date.getTime, not to an
	 * expiry time.
	 */
	private long valid_time;
	private String phone;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public long getValid_time() {
		return valid_time;
	}

	public void setValid_time(long valid_time) {
		this.valid_time = valid_time;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
