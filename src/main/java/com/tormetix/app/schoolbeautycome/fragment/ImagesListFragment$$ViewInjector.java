/*
 * Looks up the fragment's swipe-refresh container and load-more list in the given source by
 * resource id through the ButterKnife finder, requiring each view to be present. reset nulls both
 * fields so the fragment stops holding the views.
 */
package com.tormetix.app.schoolbeautycome.fragment;

import butterknife.ButterKnife;

import com.github.obsessive.library.widgets.XSwipeRefreshLayout;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.widget.PLALoadMoreListView;

public class ImagesListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ImagesListFragment target, Object source) {
    target.mSwipeRefreshLayout = (XSwipeRefreshLayout) finder.findRequiredView(source, R.id.fragment_images_list_swipe_layout, "field 'mSwipeRefreshLayout'");
    target.mListView = (PLALoadMoreListView) finder.findRequiredView(source, R.id.fragment_images_list_list_view, "field 'mListView'");
  }

  public static void reset(ImagesListFragment target) {
    target.mSwipeRefreshLayout = null;
    target.mListView = null;
  }
}
