/*
 * Fragment hosting a tab strip over a view pager. On first visibility a
 * FeaturedContainerPresenterImpl is started, and it calls back initializePagerViews with the
 * categories; only then are the pager adapter and the tabs set up. Views are looked up earlier, in
 * initViewsAndEvents.
 */
package com.tormetix.app.schoolbeautycome.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.smartlayout.SmartTabLayout;
import com.github.obsessive.library.widgets.XViewPager;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.adapter.HomeContainerPagerAdapter;
import com.tormetix.app.schoolbeautycome.base.BaseFragment;
import com.tormetix.app.schoolbeautycome.bean.BaseEntity;
import com.tormetix.app.schoolbeautycome.presenter.impl.FeaturedContainerPresenterImpl;
import com.tormetix.app.schoolbeautycome.view.CommonContainerView;

import java.util.List;

/**
 * The home tab: tabs from R.array.featured_category_list over HomeContainerPagerAdapter's pages
 * (the post feed, then the featured lives). The pages are built when the tab is first shown.
 */
public class HomeContainerFragment extends BaseFragment implements CommonContainerView {

    private SmartTabLayout mTabLayout;
    private XViewPager mViewPager;

    @Override
    protected void onFirstUserVisible() {
        // Not kept in a field; its only job here is to call initializePagerViews once.
        new FeaturedContainerPresenterImpl(mContext, this).initialized();
    }

    @Override
    public void initializePagerViews(List<BaseEntity> categories) {
        // A null or empty list leaves the pager without an adapter and the tabs unbound.
        if (categories != null && !categories.isEmpty()) {
            // A limit equal to the page count keeps every page alive; with 2 categories, both stay
            // created while the user switches tabs.
            mViewPager.setOffscreenPageLimit(categories.size());
            // The child fragment manager is used because these pages are nested inside this
            // fragment.
            mViewPager.setAdapter(new HomeContainerPagerAdapter(getChildFragmentManager(), categories));
            // Bound after the adapter is set, so the tab layout can read the page titles from it.
            mTabLayout.setViewPager(mViewPager);
        }
    }

    @Override
    protected void onUserVisible() {
    }

    @Override
    protected void onUserInvisible() {
    }

    @Override
    protected View getLoadingTargetView() {
        return mViewPager;
    }

    @Override
    protected void initViewsAndEvents() {
        // Run before onFirstUserVisible, so both fields are set when initializePagerViews uses
        // them.
        mTabLayout = ButterKnife.findById(getView(), R.id.home_container_tab_smart);
        mViewPager = ButterKnife.findById(getView(), R.id.home_container_pager);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_home_container;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }
}
