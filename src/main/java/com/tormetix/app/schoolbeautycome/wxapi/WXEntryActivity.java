/*
 * Subclasses the Umeng WeChat callback activity without changes, inheriting all its behavior.
 */
package com.tormetix.app.schoolbeautycome.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {}
