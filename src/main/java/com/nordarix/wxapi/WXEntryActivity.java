/*
 * Adds nothing of its own; all callback handling comes from the inherited WXCallbackActivity.
 */
package com.nordarix.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
