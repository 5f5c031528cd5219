/*
 * Binds the target activity's userIcon and userName fields to the views with ids iv_upload_icon
 * and et_username found in source, and reset clears both fields again.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.tormetix.app.schoolbeautycome.R;

// Generated code from Butter Knife. Do not modify!
public class UplodIconActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.tormetix.app.schoolbeautycome.activity.UplodIconActivity target, Object source) {
    // findRequiredView fails with the given field description if the id is not found, so both
    // views must exist in the layout.
    target.userIcon = (ImageView) finder.findRequiredView(source, R.id.iv_upload_icon, "field 'userIcon'");
    target.userName = (EditText) finder.findRequiredView(source, R.id.et_username, "field 'userName'");
  }

  public static void reset(com.tormetix.app.schoolbeautycome.activity.UplodIconActivity target) {
    target.userIcon = null;
    target.userName = null;
  }
}
