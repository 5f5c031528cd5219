/*
 * Binds the ranking screen's root layout, tab strip and pager to the fragment's fields by view id.
 * The lookups are required ones, so the layout must already contain all three ids when inject
 * runs.
 */
package com.tormetix.app.schoolbeautycome.fragment;

import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.github.obsessive.library.smartlayout.SmartTabLayout;
import com.github.obsessive.library.widgets.XViewPager;
import com.tormetix.app.schoolbeautycome.R;

public class ChartFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChartFragment target, Object source) {
    target.rootView = (LinearLayout) finder.findRequiredView(source, R.id.chart_root, "field 'rootView'");
    target.mTabLayout = (SmartTabLayout) finder.findRequiredView(source, R.id.chart_tab_smart, "field 'mTabLayout'");
    target.mViewPager = (XViewPager) finder.findRequiredView(source, R.id.chart_pager, "field 'mViewPager'");
  }

  /**
   * Nulls every bound field so the fragment keeps no view references once the views are gone.
   */
  public static void reset(ChartFragment target) {
    target.rootView = null;
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
