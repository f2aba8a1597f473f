package com.umeng.socialize.bean;

/**
 * Stand-in for the umeng share SDK (not served here), written from this app's callers.
 * Only the platforms the app offers.
 */
public enum SHARE_MEDIA {
	SINA, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE
}
