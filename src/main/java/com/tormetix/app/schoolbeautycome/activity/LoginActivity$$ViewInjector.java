/*
 * Binds LoginActivity's eight view fields to views in the given source by resource id, and clears
 * them again. inject must run once the layout holding these ids is in place. Every lookup is
 * required, so a missing id fails at that lookup instead of leaving a null field, and the quoted
 * label names the field in that failure. reset nulls the same eight fields so the activity stops
 * holding the views.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tormetix.app.schoolbeautycome.R;

public class LoginActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final LoginActivity target, Object source) {
        target.mPhoneNumber = (EditText) finder.findRequiredView(source, R.id.et_phonenumber, "field 'mPhoneNumber'");
        target.mPassword = (EditText) finder.findRequiredView(source, R.id.et_password, "field 'mPassword'");
        target.mForgetPsw = (TextView) finder.findRequiredView(source, R.id.tv_forgetpsw, "field 'mForgetPsw'");
        target.mLoginBtn = (TextView) finder.findRequiredView(source, R.id.btn_login, "field 'mLoginBtn'");
        target.mRegisterBtn = (TextView) finder.findRequiredView(source, R.id.btn_register, "field 'mRegisterBtn'");
        target.mWeChatBtn = (TextView) finder.findRequiredView(source, R.id.btn_wechat, "field 'mWeChatBtn'");
        target.mQQBtn = (TextView) finder.findRequiredView(source, R.id.btn_qq, "field 'mQQBtn'");
        target.mWeoBoBtn = (TextView) finder.findRequiredView(source, R.id.btn_weibo, "field 'mWeoBoBtn'");
    }

    public static void reset(LoginActivity target) {
        target.mPhoneNumber = null;
        target.mPassword = null;
        target.mForgetPsw = null;
        target.mLoginBtn = null;
        target.mRegisterBtn = null;
        target.mWeChatBtn = null;
        target.mQQBtn = null;
        target.mWeoBoBtn = null;
    }
}
