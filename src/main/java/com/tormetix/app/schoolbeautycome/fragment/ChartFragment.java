/*
 * Shows the ranking screen. When the fragment first becomes visible, it asks a presenter for a
 * list of cities and turns each city into a page of a view pager with a matching tab strip.
 * Without a network it shows an error view, and that view's retry button starts the same load. The
 * presenter reports back through loadListData or showError. The loading and error overlays cover
 * the root layout.
 */
package com.tormetix.app.schoolbeautycome.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.InjectView;

import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.smartlayout.SmartTabLayout;
import com.github.obsessive.library.widgets.XViewPager;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.adapter.ChartContainerPagerAdapter;
import com.tormetix.app.schoolbeautycome.base.BaseFragment;
import com.tormetix.app.schoolbeautycome.bean.ChartTabListEntity;
import com.tormetix.app.schoolbeautycome.presenter.RankingListPresenter;
import com.tormetix.app.schoolbeautycome.presenter.impl.ChartPresenterImpl;
import com.tormetix.app.schoolbeautycome.view.ChartListView;

import java.util.List;

/**
 * 用途：
 * 排行榜界面
 */
public class ChartFragment extends BaseFragment implements ChartListView {

    @InjectView(R.id.chart_root)
    LinearLayout rootView;

    /**
     * 排行榜
     */
    @InjectView(R.id.chart_tab_smart)
    SmartTabLayout mTabLayout;
    @InjectView(R.id.chart_pager)
    XViewPager mViewPager;

    private RankingListPresenter listPresenter;

    @Override
    protected void onFirstUserVisible() {
        // The presenter is created here rather than at construction. The retry listeners below and
        // showError depend on it, so they rely on onFirstUserVisible having run first.
        listPresenter = new ChartPresenterImpl(mContext, this);
        if (NetUtils.isNetworkConnected(mContext)) {
            showLoading(mContext.getString(R.string.common_loading_message), true);
            listPresenter.loadListData();
        } else {
            toggleNetworkError(true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoading(mContext.getString(R.string.common_loading_message), true);
                    listPresenter.loadListData();
                }
            });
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
        return rootView;
    }

    @Override
    protected void initViewsAndEvents() {

    }

    @Override
    public void loadListData(ChartTabListEntity listEntity) {
        if (listEntity != null) {

            List<String> import_list = listEntity.getCity_list();
            if (import_list != null) {
                // Keeps every city page alive while swiping. For example, with 5 cities no page is
                // destroyed and rebuilt when it goes off screen.
                mViewPager.setOffscreenPageLimit(import_list.size());
                mViewPager.setAdapter(new ChartContainerPagerAdapter(getSupportFragmentManager(), import_list));
                // The tabs are bound only after the adapter is set, so they are built from the
                // city list.
                mTabLayout.setViewPager(mViewPager);
            }

        }
    }

    @Override
    public void showError(String error) {
        toggleShowError(true, error, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying from the error view reloads without showing the loading overlay again.
                listPresenter.loadListData();
            }
        });
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_chart;
    }
}
