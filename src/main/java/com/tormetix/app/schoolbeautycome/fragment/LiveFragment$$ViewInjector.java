/*
 * Binds the fragment's swipe layout and list view to its fields by resource id and clears them
 * again. inject looks each view up as required and casts it to the field's type, and reset sets
 * both fields to null.
 */
package com.tormetix.app.schoolbeautycome.fragment;

import butterknife.ButterKnife;

import com.tormetix.app.schoolbeautycome.R;

public class LiveFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.tormetix.app.schoolbeautycome.fragment.LiveFragment target, Object source) {
        target.mSwipeRefreshLayout = (com.github.obsessive.library.widgets.XSwipeRefreshLayout) finder.findRequiredView(source, R.id.live_list_swipe_layout, "field 'mSwipeRefreshLayout'");
        target.mListView = (com.tormetix.app.schoolbeautycome.widget.LoadMoreListView) finder.findRequiredView(source, R.id.live_list_view, "field 'mListView'");
    }

    public static void reset(com.tormetix.app.schoolbeautycome.fragment.LiveFragment target) {
        target.mSwipeRefreshLayout = null;
        target.mListView = null;
    }
}
