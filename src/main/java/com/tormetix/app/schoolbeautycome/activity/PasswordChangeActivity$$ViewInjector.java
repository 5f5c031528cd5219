/*
 * Butter Knife's inject fills the four view fields of PasswordChangeActivity from its layout: the
 * old and new password inputs and the two clickable text views. Each findRequiredView fails,
 * naming the field, when its id is absent, and each result is cast to the field's declared type.
 */
package com.tormetix.app.schoolbeautycome.activity;

import butterknife.ButterKnife;

import com.tormetix.app.schoolbeautycome.R;

public class PasswordChangeActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.tormetix.app.schoolbeautycome.activity.PasswordChangeActivity target, Object source) {
    target.oldPasswordView = (android.widget.EditText) finder.findRequiredView(source, R.id.et_oldpassword, "field 'oldPasswordView'");
    target.newPasswordView = (android.widget.EditText) finder.findRequiredView(source, R.id.et_newpasword, "field 'newPasswordView'");
    target.state = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_state, "field 'state'");
    target.change = (android.widget.TextView) finder.findRequiredView(source, R.id.tv_changepassword, "field 'change'");
  }

  /**
   * Clears exactly the fields inject set; a field added to inject needs a matching null assignment
   * here.
   */
  public static void reset(com.tormetix.app.schoolbeautycome.activity.PasswordChangeActivity target) {
    target.oldPasswordView = null;
    target.newPasswordView = null;
    target.state = null;
    target.change = null;
  }
}
