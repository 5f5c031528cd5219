/*
 * Looks up the two views of RecommendGirlsActivity by id through ButterKnife's Finder, casts them
 * to their field types, and reset nulls them again. inject needs both ids present in the layout,
 * because findRequiredView fails on a missing view.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.tormetix.app.schoolbeautycome.R;

public class RecommendGirlsActivity$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final RecommendGirlsActivity target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.ll_recommend_root, "field 'root'");
        target.root = (LinearLayout)view;
        view = finder.findRequiredView(source, R.id.activity_recommend_list_view, "field 'listView'");
        target.listView = (ListView)view;
    }

    public static void reset(RecommendGirlsActivity target)
    {
        target.root = null;
        target.listView = null;
    }
}
