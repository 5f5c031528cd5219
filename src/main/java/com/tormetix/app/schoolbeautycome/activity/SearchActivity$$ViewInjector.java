/*
 * Connects SearchActivity's cancel text, search box, view pager and suggestion list to their views
 * by id, and nulls them again. All four lookups are required, so inject fails if the layout lacks
 * any of them. The listeners set in the activity's initViewsAndEvents depend on inject having run
 * first.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.github.obsessive.library.widgets.XViewPager;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.widget.SearchAutoCompleteTextView.SearchAutoCompleteTextView;

public class SearchActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.tormetix.app.schoolbeautycome.activity.SearchActivity target, Object source) {
    target.cancle = (TextView) finder.findRequiredView(source, R.id.tv_cancle, "field 'cancle'");
    target.search = (SearchAutoCompleteTextView) finder.findRequiredView(source, R.id.et_search, "field 'search'");
    target.mViewPager = (XViewPager) finder.findRequiredView(source, R.id.vp_search, "field 'mViewPager'");
    target.searchResult = (ListView) finder.findRequiredView(source, R.id.lv_search, "field 'searchResult'");
  }

  /**
   * After this, the null check on mViewPager in refreshListData makes late search results return
   * early.
   */
  public static void reset(com.tormetix.app.schoolbeautycome.activity.SearchActivity target) {
    target.cancle = null;
    target.search = null;
    target.mViewPager = null;
    target.searchResult = null;
  }
}
