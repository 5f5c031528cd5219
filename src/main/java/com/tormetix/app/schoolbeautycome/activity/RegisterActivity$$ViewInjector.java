/*
 * Attaches and detaches the six views of RegisterActivity. inject looks up the phone, password,
 * invitation code and verification code fields and the get-code and go-back texts by resource id,
 * casts each to its widget type and stores it on the target. reset nulls all six.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tormetix.app.schoolbeautycome.R;

public class RegisterActivity$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, whose last argument names the field being filled.
   */
  public static void inject(ButterKnife.Finder finder, final com.tormetix.app.schoolbeautycome.activity.RegisterActivity target, Object source) {
    target.mPhoneNumner = (EditText) finder.findRequiredView(source, R.id.et_phonenumber, "field 'mPhoneNumner'");
    target.mPassword = (EditText) finder.findRequiredView(source, R.id.et_password, "field 'mPassword'");
    target.mInvitationCode = (EditText) finder.findRequiredView(source, R.id.et_invitation_code, "field 'mInvitationCode'");
    target.mVerificationCode = (EditText) finder.findRequiredView(source, R.id.verification_code, "field 'mVerificationCode'");
    target.getVerificationCode = (TextView) finder.findRequiredView(source, R.id.tv_get_verification_code, "field 'getVerificationCode'");
    target.goback = (TextView) finder.findRequiredView(source, R.id.tv_goback, "field 'goback'");
  }

  public static void reset(com.tormetix.app.schoolbeautycome.activity.RegisterActivity target) {
    target.mPhoneNumner = null;
    target.mPassword = null;
    target.mInvitationCode = null;
    target.mVerificationCode = null;
    target.getVerificationCode = null;
    target.goback = null;
  }
}
