/*
 * Loads the list of ranking types through RankingListPresenter and turns it into one tab and one
 * page per type. initViewsAndEvents creates the presenter, then either starts a load or shows the
 * network error. The presenter answers through loadListData on success and showError on failure.
 * The same reload listener serves the first load and both error views' retry buttons.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import butterknife.ButterKnife;

import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.smartlayout.SmartTabLayout;
import com.github.obsessive.library.widgets.XViewPager;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.base.BaseActivity;
import com.tormetix.app.schoolbeautycome.bean.BaseEntity;
import com.tormetix.app.schoolbeautycome.bean.RankingListTabListEntity;
import com.tormetix.app.schoolbeautycome.fragment.RankingListFragment;
import com.tormetix.app.schoolbeautycome.presenter.RankingListPresenter;
import com.tormetix.app.schoolbeautycome.presenter.impl.RankingListPresenterImpl;
import com.tormetix.app.schoolbeautycome.view.RankingListView;

import java.util.List;

/**
 * 排行榜 (drawer item 0): the ranking types from the backend as tabs, each a RankingListFragment
 * showing the ranking of its type.
 */
public class RankingListActivity extends BaseActivity implements RankingListView {

    private SmartTabLayout mTabLayout;
    private XViewPager mViewPager;
    private RankingListPresenter presenter;
    /**
     * The view argument is ignored, which is why initViewsAndEvents can call it with null.
     */
    private final View.OnClickListener reload = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // presenter must already be set; initViewsAndEvents creates it before anything can
            // fire this listener.
            showLoading(getString(R.string.common_loading_message), true);
            presenter.loadListData();
        }
    };

    @Override
    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_ranking_list;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
    }

    @Override
    protected View getLoadingTargetView() {
        return mViewPager;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitle(getString(R.string.nav_ranking));
        mTabLayout = ButterKnife.findById(this, R.id.ranking_tab_smart);
        mViewPager = ButterKnife.findById(this, R.id.ranking_pager);
        presenter = new RankingListPresenterImpl(mContext, this);
        // When offline at start, no request is made; only the error view with reload as its retry
        // is shown. onNetworkConnected is empty, so coming back online does not reload by itself.
        if (NetUtils.isNetworkConnected(mContext)) {
            reload.onClick(null);
        } else {
            toggleNetworkError(true, reload);
        }
    }

    @Override
    public void loadListData(RankingListTabListEntity entity) {
        // A null entity or type list leaves the pager unchanged and shows no error.
        if (entity != null && entity.getType_list() != null) {
            List<BaseEntity> types = entity.getType_list();
            // Keeps every page alive, so switching tabs does not rebuild fragments; with 5 types
            // the limit is 5.
            mViewPager.setOffscreenPageLimit(types.size());
            mViewPager.setAdapter(new RankingPagerAdapter(getSupportFragmentManager(), types));
            // The tabs are bound after the adapter is set, because they read their titles from it.
            mTabLayout.setViewPager(mViewPager);
        }
    }

    @Override
    public void showError(String msg) {
        toggleShowError(true, msg, reload);
    }

    @Override
    protected void onNetworkConnected(NetUtils.NetType type) {
    }

    @Override
    protected void onNetworkDisConnected() {
    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return true;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected boolean toggleOverridePendingTransition() {
        return false;
    }

    @Override
    protected BaseAppCompatActivity.TransitionMode getOverridePendingTransitionMode() {
        return null;
    }

    /**
     * One page per ranking type: the type's name is the tab title, its id the page's "type".
     */
    private static class RankingPagerAdapter extends FragmentPagerAdapter {

        /**
         * Holds the list as passed, not a copy.
         */
        private final List<BaseEntity> types;

        RankingPagerAdapter(FragmentManager fm, List<BaseEntity> types) {
            super(fm);
            this.types = types;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment exists yet for the
            // position, so the arguments must be set here.
            RankingListFragment fragment = new RankingListFragment();
            Bundle bundle = new Bundle();
            // The page's "type" argument is the ranking type's id, while the tab shows its name.
            bundle.putString("type", types.get(position).getId());
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return types.get(position).getName();
        }
    }
}
