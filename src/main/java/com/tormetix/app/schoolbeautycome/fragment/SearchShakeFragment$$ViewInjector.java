/*
 * Binds SearchShakeFragment.shakeIcon to the iv_shake_icon view found in the source through
 * ButterKnife's finder, and reset sets it back to null.
 */
package com.tormetix.app.schoolbeautycome.fragment;

import android.widget.ImageView;

import butterknife.ButterKnife;

import com.tormetix.app.schoolbeautycome.R;

public class SearchShakeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SearchShakeFragment target, Object source) {
    target.shakeIcon = (ImageView) finder.findRequiredView(source, R.id.iv_shake_icon, "field 'shakeIcon'");
  }

  public static void reset(SearchShakeFragment target) {
    target.shakeIcon = null;
  }
}
