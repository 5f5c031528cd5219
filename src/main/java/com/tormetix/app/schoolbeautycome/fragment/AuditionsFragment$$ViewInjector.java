/*
 * Binds and unbinds the view fields of AuditionsFragment for Butter Knife. inject looks up each
 * view by resource id in the given source and casts it into the matching field, and reset sets
 * every one of those sixteen fields back to null. inject must run after the fragment's layout
 * exists, and after reset the fields are null until inject runs again.
 */
package com.tormetix.app.schoolbeautycome.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tormetix.app.schoolbeautycome.R;

// Generated code from Butter Knife. Do not modify!
public class AuditionsFragment$$ViewInjector {
  /**
   * findRequiredView throws when an id is absent from source, and its error message uses the
   * quoted field description. Every id here must therefore exist in the inflated layout, and each
   * cast must match the widget class declared in the layout, or a ClassCastException is thrown.
   */
  public static void inject(ButterKnife.Finder finder, final com.tormetix.app.schoolbeautycome.fragment.AuditionsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tl_pk_rootview, "field 'rootView'");
    target.rootView = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.ll_location, "field 'location'");
    target.location = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.iv_guide_left, "field 'guide_left'");
    target.guide_left = (ImageView) view;
    view = finder.findRequiredView(source, R.id.iv_guide_right, "field 'guide_right'");
    target.guide_right = (ImageView) view;
    view = finder.findRequiredView(source, R.id.rl_left, "field 'left'");
    target.left = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.iv_image1, "field 'image1'");
    target.image1 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_school1, "field 'school1'");
    target.school1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_name1, "field 'name1'");
    target.name1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.rl_right, "field 'right'");
    target.right = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.iv_image2, "field 'image2'");
    target.image2 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tv_school2, "field 'school2'");
    target.school2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.tv_name2, "field 'name2'");
    target.name2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.location_txt, "field 'locationTxt'");
    target.locationTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.remove_left, "field 'removeLeft'");
    target.removeLeft = (TextView) view;
    view = finder.findRequiredView(source, R.id.remove_right, "field 'removeRight'");
    target.removeRight = (TextView) view;
    view = finder.findRequiredView(source, R.id.images_guide, "field 'guideImages'");
    // guideImages is declared as a plain View, so it is assigned without a cast.
    target.guideImages = view;
  }

  /**
   * Drops every injected reference so the fragment no longer holds views from a torn-down layout.
   */
  public static void reset(com.tormetix.app.schoolbeautycome.fragment.AuditionsFragment target) {
    target.rootView = null;
    target.location = null;
    target.guide_left = null;
    target.guide_right = null;
    target.left = null;
    target.image1 = null;
    target.school1 = null;
    target.name1 = null;
    target.right = null;
    target.image2 = null;
    target.school2 = null;
    target.name2 = null;
    target.locationTxt = null;
    target.removeLeft = null;
    target.removeRight = null;
    target.guideImages = null;
  }
}
