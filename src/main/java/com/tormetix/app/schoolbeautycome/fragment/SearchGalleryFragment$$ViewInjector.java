/*
 * Binds SearchGalleryFragment's result title, RecyclerViewPager and page-index text to their views
 * by id from source, casting each one to its field's type; findRequiredView gets a field
 * description to use in its error when an id is absent.
 */
package com.tormetix.app.schoolbeautycome.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.widget.recyclerviewpager.RecyclerViewPager;

public class SearchGalleryFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.tormetix.app.schoolbeautycome.fragment.SearchGalleryFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_result_title, "field 'mResultTitle'");
    target.mResultTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.view_pager, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerViewPager) view;
    view = finder.findRequiredView(source, R.id.view_pager_index, "field 'mPagerIndex'");
    target.mPagerIndex = (TextView) view;
  }

  /**
   * Sets all three fields back to null, undoing inject.
   */
  public static void reset(com.tormetix.app.schoolbeautycome.fragment.SearchGalleryFragment target) {
    target.mResultTitle = null;
    target.mRecyclerView = null;
    target.mPagerIndex = null;
  }
}
