/*
 * Looks up the university logo, the university name text and the load-more girls list in the
 * source view, and stores each one in the matching SearchUniverityFragment field. Each lookup uses
 * findRequiredView, so a missing id makes injection fail. reset sets all three fields back to
 * null.
 */
package com.tormetix.app.schoolbeautycome.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.widget.LoadMoreListView;

public class SearchUniverityFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SearchUniverityFragment target, Object source) {
    target.universityIcon = (ImageView) finder.findRequiredView(source, R.id.iv_universikty_icon, "field 'universityIcon'");
    target.universityName = (TextView) finder.findRequiredView(source, R.id.tv_untiersity_name, "field 'universityName'");
    target.universityGirlsList = (LoadMoreListView) finder.findRequiredView(source, R.id.fragment_university_girls, "field 'universityGirlsList'");
  }

  public static void reset(SearchUniverityFragment target) {
    target.universityIcon = null;
    target.universityName = null;
    target.universityGirlsList = null;
  }
}
