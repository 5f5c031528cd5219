/*
 * Binds SchoolRankDetailActivity's three view fields to views found by id in a source, and nulls
 * them again. Each lookup is required, so inject fails if the layout lacks any of these ids, and
 * the activity may only use the fields after inject has run.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.widget.LoadMoreListView;

public class SchoolRankDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, SchoolRankDetailActivity target, Object source) {
    target.universityIcon = (ImageView) finder.findRequiredView(source, R.id.iv_universikty_icon, "field 'universityIcon'");
    target.universityName = (TextView) finder.findRequiredView(source, R.id.tv_untiersity_name, "field 'universityName'");
    target.universityGirlsList = (LoadMoreListView) finder.findRequiredView(source, R.id.fragment_university_girls, "field 'universityGirlsList'");
  }

  /**
   * Drops the three view references, so any code that runs afterwards, such as a late network
   * callback, sees null in these fields.
   */
  public static void reset(SchoolRankDetailActivity target) {
    target.universityIcon = null;
    target.universityName = null;
    target.universityGirlsList = null;
  }
}
