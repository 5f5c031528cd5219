/*
 * Binds the four views of ChangePasswordActivity by id and clears them again. inject finds each
 * required view in the source and casts it to EditText or TextView to match the field: phone
 * number, new password, code entry and the get-code button. reset sets those same four fields back
 * to null.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tormetix.app.schoolbeautycome.R;

public class ChangePasswordActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ChangePasswordActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_phonenumber, "field 'mPhoneNumner'");
    target.mPhoneNumner = (EditText) view;
    view = finder.findRequiredView(source, R.id.et_new_password, "field 'newPassword'");
    target.newPassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.verification_code, "field 'verificationCode'");
    target.verificationCode = (EditText) view;
    view = finder.findRequiredView(source, R.id.tv_get_verification_code, "field 'getVerificationCode'");
    target.getVerificationCode = (TextView) view;
  }

  public static void reset(ChangePasswordActivity target) {
    target.mPhoneNumner = null;
    target.newPassword = null;
    target.verificationCode = null;
    target.getVerificationCode = null;
  }
}
