/*
 * Binds the views of a PersonalActivity to its injected fields and clears them again. inject looks
 * up each layout ID in the given source through the Butter Knife finder and casts the result to
 * the field's type. reset sets the same thirteen fields back to null. A field added to
 * PersonalActivity with @InjectView needs a matching lookup in inject and a matching null
 * assignment in reset.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.obsessive.library.smartlayout.SmartTabLayout;
import com.tormetix.app.schoolbeautycome.R;

// Generated code from Butter Knife. Do not modify!
public class PersonalActivity$$ViewInjector {
  /**
   * Each findRequiredView call fails with the quoted field description if the ID is absent from
   * source, so the layout must contain all thirteen IDs. parent_view and line are stored as plain
   * View because their fields are declared as View and need no cast.
   */
  public static void inject(ButterKnife.Finder finder, final com.tormetix.app.schoolbeautycome.activity.PersonalActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mTopBg'");
    target.mTopBg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_personal_icon, "field 'icon'");
    target.icon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.images_tab_smart, "field 'mSmartTabLayout'");
    target.mSmartTabLayout = (SmartTabLayout) view;
    view = finder.findRequiredView(source, R.id.iv_level, "field 'mLevel'");
    target.mLevel = (ImageView) view;
    view = finder.findRequiredView(source, R.id.username, "field 'mName'");
    target.mName = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_fans, "field 'mFansNum'");
    target.mFansNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_focus, "field 'mFocusNum'");
    target.mFocusNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.iv_user_gender, "field 'userGender'");
    target.userGender = (ImageView) view;
    view = finder.findRequiredView(source, R.id.parent_view, "field 'parantView'");
    target.parantView = view;
    view = finder.findRequiredView(source, R.id.rl_smarttab_root, "field 'smarttabRoot'");
    target.smarttabRoot = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.line = view;
    view = finder.findRequiredView(source, R.id.rl_focus, "field 'focusRoot'");
    target.focusRoot = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_foucus, "field 'focus'");
    target.focus = (TextView) view;
  }

  /**
   * Drops every view reference set by inject, so views left over from an old layout are not held
   * after reset.
   */
  public static void reset(PersonalActivity target) {
    target.mTopBg = null;
    target.icon = null;
    target.mSmartTabLayout = null;
    target.mLevel = null;
    target.mName = null;
    target.mFansNum = null;
    target.mFocusNum = null;
    target.userGender = null;
    target.parantView = null;
    target.smarttabRoot = null;
    target.line = null;
    target.focusRoot = null;
    target.focus = null;
  }
}
