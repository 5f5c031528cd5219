/*
 * Binds RankingListFragment's swipe layout and load-more list to their views by id, casting each
 * found view to its field's type; the description string names the field in findRequiredView's
 * error when an id is absent.
 */
package com.tormetix.app.schoolbeautycome.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.github.obsessive.library.widgets.XSwipeRefreshLayout;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.widget.LoadMoreListView;

public class RankingListFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final RankingListFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.fragment_rank_list_swipe_layout, "field 'mSwipeRefreshLayout'");
        target.mSwipeRefreshLayout = (XSwipeRefreshLayout) view;
        view = finder.findRequiredView(source, R.id.fragment_rank_list_list_view, "field 'mListView'");
        target.mListView = (LoadMoreListView) view;
    }

    /**
     * Sets both fields back to null, undoing inject.
     */
    public static void reset(RankingListFragment target) {
        target.mSwipeRefreshLayout = null;
        target.mListView = null;
    }
}
