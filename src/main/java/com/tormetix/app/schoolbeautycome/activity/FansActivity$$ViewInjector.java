/*
 * Binds the fans screen's swipe layout and load-more list to FansActivity's fields, failing
 * through findRequiredView if either id is missing. reset nulls both fields again.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.github.obsessive.library.widgets.XSwipeRefreshLayout;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.widget.LoadMoreListView;

public class FansActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FansActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_fans_list_swipe_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (XSwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.fragment_fans_list_list_view, "field 'mListView'");
    target.mListView = (LoadMoreListView) view;
  }

  /**
   * After this, both fields are null in the activity.
   */
  public static void reset(FansActivity target) {
    target.mSwipeRefreshLayout = null;
    target.mListView = null;
  }
}
