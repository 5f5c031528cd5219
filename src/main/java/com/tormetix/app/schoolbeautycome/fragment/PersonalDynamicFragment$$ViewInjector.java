/*
 * Binds a PersonalDynamicFragment's list view and root view from the inflated layout, and clears
 * both references again on reset.
 */
package com.tormetix.app.schoolbeautycome.fragment;

import butterknife.ButterKnife;

import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.widget.LoadMoreListView;

public class PersonalDynamicFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final PersonalDynamicFragment target, Object source) {
        // findRequiredView fails with the quoted field name if the id is absent from the layout.
        target.loadMoreListView = (LoadMoreListView) finder.findRequiredView(source, R.id.fragment_videos_list_list_view, "field 'loadMoreListView'");
        target.mRootView = finder.findRequiredView(source, R.id.home_rl, "field 'mRootView'");
    }

    public static void reset(PersonalDynamicFragment target) {
        target.loadMoreListView = null;
        target.mRootView = null;
    }
}
