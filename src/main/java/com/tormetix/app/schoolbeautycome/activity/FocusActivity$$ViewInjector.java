/*
 * Binds FocusActivity's swipe layout and load-more list to views in source by id. findRequiredView
 * names the field if an id is missing, and reset sets both fields back to null.
 */
package com.tormetix.app.schoolbeautycome.activity;

import butterknife.ButterKnife;

import com.github.obsessive.library.widgets.XSwipeRefreshLayout;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.widget.LoadMoreListView;

public class FocusActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FocusActivity target, Object source) {
    target.mSwipeRefreshLayout = (XSwipeRefreshLayout) finder.findRequiredView(source, R.id.fragment_focus_list_swipe_layout, "field 'mSwipeRefreshLayout'");
    target.mListView = (LoadMoreListView) finder.findRequiredView(source, R.id.fragment_focus_list_list_view, "field 'mListView'");
  }

  public static void reset(FocusActivity target) {
    target.mSwipeRefreshLayout = null;
    target.mListView = null;
  }
}
