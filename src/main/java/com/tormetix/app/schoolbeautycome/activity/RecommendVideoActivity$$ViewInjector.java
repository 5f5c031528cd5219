/*
 * Looks up the three views of RecommendVideoActivity by id through ButterKnife's Finder and casts
 * each one to its field type; reset nulls them again. Each id must exist in the layout, because
 * findRequiredView fails on a missing view. A view of a different class fails at the cast.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.github.obsessive.library.widgets.XSwipeRefreshLayout;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.widget.LoadMoreListView;

public class RecommendVideoActivity$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final RecommendVideoActivity target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.recommend_video_rl, "field 'root'");
        target.root = (LinearLayout)view;
        view = finder.findRequiredView(source, R.id.recommend_video_swipe_layout, "field 'mSwipeRefreshLayout'");
        target.mSwipeRefreshLayout = (XSwipeRefreshLayout)view;
        view = finder.findRequiredView(source, R.id.recommend_video_list_view, "field 'listView'");
        target.listView = (LoadMoreListView)view;
    }

    /**
     * Clears all three references, so the activity stops holding views it no longer uses.
     */
    public static void reset(RecommendVideoActivity target)
    {
        target.root = null;
        target.mSwipeRefreshLayout = null;
        target.listView = null;
    }
}
