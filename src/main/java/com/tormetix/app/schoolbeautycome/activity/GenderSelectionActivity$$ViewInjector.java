/*
 * Binds GenderSelectionActivity's girl and man fields to the ll_girl and ll_boy views through
 * ButterKnife's Finder; reset clears both back to null.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.tormetix.app.schoolbeautycome.R;

public class GenderSelectionActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.tormetix.app.schoolbeautycome.activity.GenderSelectionActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_girl, "field 'girl'");
    target.girl = view;
    view = finder.findRequiredView(source, R.id.ll_boy, "field 'man'");
    target.man = view;
  }

  public static void reset(com.tormetix.app.schoolbeautycome.activity.GenderSelectionActivity target) {
    target.girl = null;
    target.man = null;
  }
}
