/*
 * Binds three views of HomeFragment's layout by id: inject finds the swipe layout, the load-more
 * list and the home container in source and assigns them to the target's fields, and reset sets
 * those fields back to null.
 */
package com.tormetix.app.schoolbeautycome.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.github.obsessive.library.widgets.XSwipeRefreshLayout;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.widget.LoadMoreListView;

public class HomeFragment$$ViewInjector {
  /**
   * findRequiredView fails when an id is missing, and the string names the field in that failure;
   * each cast must match the field type HomeFragment declares.
   */
  public static void inject(ButterKnife.Finder finder, final com.tormetix.app.schoolbeautycome.fragment.HomeFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fragment_videos_list_swipe_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = (XSwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.fragment_videos_list_list_view, "field 'mListView'");
    target.mListView = (LoadMoreListView) view;
    view = finder.findRequiredView(source, R.id.home_rl, "field 'view'");
    target.view = view;
  }

  public static void reset(com.tormetix.app.schoolbeautycome.fragment.HomeFragment target) {
    target.mSwipeRefreshLayout = null;
    target.mListView = null;
    target.view = null;
  }
}
