/*
 * Builds the home screen's data in memory, without network: the four pager fragments in a fixed
 * tab order and the four drawer entries. Both methods return new lists on every call, so callers
 * own and may change them.
 */
package com.tormetix.app.schoolbeautycome.interactor.impl;

import android.content.Context;

import com.github.obsessive.library.base.BaseLazyFragment;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.bean.NavigationEntity;
import com.tormetix.app.schoolbeautycome.fragment.AuditionsFragment;
import com.tormetix.app.schoolbeautycome.fragment.ChartFragment;
import com.tormetix.app.schoolbeautycome.fragment.HomeContainerFragment;
import com.tormetix.app.schoolbeautycome.fragment.ImagesListFragment;
import com.tormetix.app.schoolbeautycome.interactor.HomeInteractor;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen's tab pages and drawer entries, built locally.
 */
public class HomeInteractorImpl implements HomeInteractor {

    /**
     * Tab order: 0 home, the post feed and the featured lives (the tab with the drawer and search),
     * 1 the recommended girls under their banner (the tab without toolbar), 2 the PK audition page
     * (the default, the only one open without login), 3 the tryout ranking by city (toolbar
     * without buttons).
     */
    @Override
    public List<BaseLazyFragment> getPagerFragments() {
        // New fragment instances on every call; calling twice gives two separate sets of pages.
        List<BaseLazyFragment> list = new ArrayList<>();
        list.add(new HomeContainerFragment());
        list.add(new ImagesListFragment());
        list.add(new AuditionsFragment());
        list.add(new ChartFragment());
        return list;
    }

    /**
     * Drawer entries in the order HomeActivity handles them: ranking, messages (the entry that
     * carries the push dot), settings, invite. An empty type hides the dot.
     */
    @Override
    public List<NavigationEntity> getNavigationListData(Context context) {
        List<NavigationEntity> list = new ArrayList<>();
        // Every entry starts with an empty type, so no dot shows until a caller sets one with
        // setType.
        list.add(new NavigationEntity(R.drawable.ic_nav_ranking, context.getString(R.string.nav_ranking), ""));
        list.add(new NavigationEntity(R.drawable.ic_nav_message, context.getString(R.string.nav_message), ""));
        list.add(new NavigationEntity(R.drawable.ic_nav_settings, context.getString(R.string.nav_settings), ""));
        list.add(new NavigationEntity(R.drawable.ic_nav_invite, context.getString(R.string.nav_invite), ""));
        return list;
    }
}
