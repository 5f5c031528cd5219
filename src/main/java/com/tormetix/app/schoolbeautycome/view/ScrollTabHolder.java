/*
 * Callbacks for scroll events from a ScrollView, an AbsListView or a RecyclerView, plus
 * adjustScroll taking a scroll height and a header height.
 */
package com.tormetix.app.schoolbeautycome.view;

import android.support.v7.widget.RecyclerView;
import android.widget.AbsListView;
import android.widget.ScrollView;

public interface ScrollTabHolder {

    void adjustScroll(int scollHeight, int headerHeight);

    void onScrollViewScroll(ScrollView scrollView, int x, int y, int oldx, int oldy,int flag);

    void onListViewScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,int flag);

    void onRecyclerViewScroll(RecyclerView recyclerView, int dx, int dy, int scrollX, int scrollY);
}
