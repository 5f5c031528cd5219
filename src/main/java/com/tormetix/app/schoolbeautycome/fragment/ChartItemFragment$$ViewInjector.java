/*
 * Looks up the swipe layout and the load-more list view in the item layout and assigns them to the
 * item fragment's fields. Reset nulls both again, which is why the fragment checks them for null
 * before use.
 */
package com.tormetix.app.schoolbeautycome.fragment;

import butterknife.ButterKnife;

import com.github.obsessive.library.widgets.XSwipeRefreshLayout;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.widget.LoadMoreListView;

public class ChartItemFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChartItemFragment target, Object source) {
    target.mSwipeRefreshLayout = (XSwipeRefreshLayout) finder.findRequiredView(source, R.id.fragment_chart_item_swipe_layout, "field 'mSwipeRefreshLayout'");
    target.mListView = (LoadMoreListView) finder.findRequiredView(source, R.id.fragment_chart_item_list_view, "field 'mListView'");
  }

  public static void reset(ChartItemFragment target) {
    target.mSwipeRefreshLayout = null;
    target.mListView = null;
  }
}
