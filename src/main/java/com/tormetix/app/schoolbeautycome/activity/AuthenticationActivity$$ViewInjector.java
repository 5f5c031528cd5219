/*
 * Binds the three views of AuthenticationActivity by id and clears them again. inject looks up
 * each required view in the source and casts it into the matching field, and reset sets those same
 * three fields back to null.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tormetix.app.schoolbeautycome.R;

public class AuthenticationActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, AuthenticationActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_img, "field 'image'");
    target.image = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_subscribe, "field 'subscribe'");
    target.subscribe = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_clue, "field 'clue'");
    target.clue = (TextView) view;
  }

  public static void reset(AuthenticationActivity target) {
    target.image = null;
    target.subscribe = null;
    target.clue = null;
  }
}
