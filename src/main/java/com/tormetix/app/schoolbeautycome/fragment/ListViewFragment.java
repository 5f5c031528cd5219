/*
 * Base for pager pages that scroll a ListView under a shared header. setupListView forwards every
 * scroll, with the page's mPosition, to the host listener, and adjustScroll lines the list up with
 * the header height the host passes in.
 */
package com.tormetix.app.schoolbeautycome.fragment;

import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A pager page showing mListView under the header; its first row is the header placeholder.
 */
public abstract class ListViewFragment extends ScrollTabHolderFragment {

    /**
     * Set by the subclass before setupListView or adjustScroll do anything with it.
     */
    protected ListView mListView;

    /**
     * Reports the list's scrolling to the host; call once mListView is set.
     */
    protected void setupListView() {
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // scrollListener is null when the host is not a ScrollTabHolder or after onDetach,
                // so forwarding stops then.
                if (scrollListener != null) {
                    scrollListener.onListViewScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
                }
            }
        });
    }

    /**
     * Puts the first row under the placeholder scrollHeight pixels down (the part of the header
     * still shown); a list already scrolled past the placeholder stays put when the header is
     * fully up.
     */
    @Override
    public void adjustScroll(int scrollHeight, int headerHeight) {
        // Example: scrollHeight 0 with first visible row 3 returns at once; scrollHeight 0 with
        // row 0 visible still aligns the list.
        if (mListView == null || (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1)) {
            return;
        }
        // Row 1 is the first row after the placeholder; with scrollHeight 120 its top lands 120
        // pixels below the list's top.
        mListView.setSelectionFromTop(1, scrollHeight);
    }
}
