/*
 * Base for pager pages that scroll a NotifyingScrollView under a shared header. loadData hooks the
 * scroll view so every change is sent with mPosition to the host, and adjustScroll moves the view
 * to meet the header.
 */
package com.tormetix.app.schoolbeautycome.fragment;

import android.widget.ScrollView;

import com.tormetix.app.schoolbeautycome.widget.NotifyingScrollView;

/**
 * A pager page showing scrollView under the header.
 */
public abstract class ScrollViewFragment extends ScrollTabHolderFragment {

    /**
     * Set by the subclass before loadData or adjustScroll run; adjustScroll skips work while it is
     * null.
     */
    protected NotifyingScrollView scrollView;

    /**
     * Reports scrollView's scrolling to the host; call once scrollView is set.
     */
    protected void loadData() {
        // Despite its name, this only registers the scroll listener and loads nothing.
        scrollView.setOnScrollChangedListener(new NotifyingScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
                // Null when the host is not a ScrollTabHolder or the page is detached; events are
                // then dropped.
                if (scrollListener != null) {
                    scrollListener.onScrollViewScroll(who, l, t, oldl, oldt, mPosition);
                }
            }
        });
    }

    /**
     * Scrolls so that the content meets the part of the header still shown.
     */
    @Override
    public void adjustScroll(int scrollHeight, int headerHeight) {
        if (scrollView != null) {
            // Example: headerHeight 400 and scrollHeight 150 scroll to y 250, hiding exactly the
            // part of the header that is gone.
            scrollView.scrollTo(0, headerHeight - scrollHeight);
        }
    }
}
