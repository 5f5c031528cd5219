/*
 * Fragment that shows the featured list in a pull-to-refresh ListView backed by
 * FeaturedListAdapter. The presenter is created on first visibility and then loads data through
 * loadListData; results come back through the FeaturedView callbacks refreshListData,
 * addMoreListData and showError, each of which first stops the refresh spinner. The reload
 * listener is shared as the first load and as the retry action for the network and error views.
 */
package com.tormetix.app.schoolbeautycome.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.widgets.XSwipeRefreshLayout;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.adapter.FeaturedListAdapter;
import com.tormetix.app.schoolbeautycome.base.BaseFragment;
import com.tormetix.app.schoolbeautycome.bean.FeaturedEntity;
import com.tormetix.app.schoolbeautycome.bean.FeaturedListItemEntity;
import com.tormetix.app.schoolbeautycome.presenter.HomeListPresenter;
import com.tormetix.app.schoolbeautycome.presenter.impl.FeaturedListPresenterImpl;
import com.tormetix.app.schoolbeautycome.view.FeaturedView;

import java.util.ArrayList;

/**
 * 精选: the featured lives, one row per category (FeaturedListAdapter: "more" opens the category's
 * list, a tile opens its live). The list comes in one request, so it only refreshes.
 */
public class FeaturedFragment extends BaseFragment implements FeaturedView, SwipeRefreshLayout.OnRefreshListener {

    private XSwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private FeaturedListAdapter adapter;
    private HomeListPresenter presenter;
    /**
     * Shared by the first load and the retry buttons; it passes false where onRefresh passes true,
     * and ignores its View argument, so it is safe to call with null.
     */
    private final View.OnClickListener reload = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            presenter.loadListData(TAG_LOG, 266, 1, false, null);
        }
    };

    @Override
    protected void onFirstUserVisible() {
        // Created here and not in initViewsAndEvents, so reload and onRefresh must not run before
        // the fragment is first visible.
        presenter = new FeaturedListPresenterImpl(mContext, this);
        if (NetUtils.isNetworkConnected(mContext)) {
            // Calls the listener directly, so the first load and a retry go through the same
            // request.
            reload.onClick(null);
        } else {
            // With no network the error view is shown instead, and its retry runs the same reload.
            toggleNetworkError(true, reload);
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
        return mSwipeRefreshLayout;
    }

    @Override
    protected void initViewsAndEvents() {
        // Views are looked up from getView, so this needs the content view already inflated.
        mSwipeRefreshLayout = ButterKnife.findById(getView(), R.id.featured_swipe_layout);
        mListView = ButterKnife.findById(getView(), R.id.featured_list_view);
        // Four colors from the resources for the spinner; getColor here is the Resources method
        // that takes only an id.
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.gplus_color_1),
                getResources().getColor(R.color.gplus_color_2), getResources().getColor(R.color.gplus_color_3),
                getResources().getColor(R.color.gplus_color_4));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Starts empty; rows appear only after refreshListData calls updateItems.
        adapter = new FeaturedListAdapter(mContext, new ArrayList<FeaturedListItemEntity>());
        mListView.setAdapter(adapter);
    }

    @Override
    public void onRefresh() {
        // Same request as reload except for the true flag, which marks it as a pull-to-refresh.
        presenter.loadListData(TAG_LOG, 266, 1, true, null);
    }

    @Override
    public void refreshListData(FeaturedEntity entity) {
        // The check avoids a crash if the callback arrives after the views were never set up.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        // A null entity or null lives keeps the current rows instead of clearing them.
        if (entity != null && entity.getLives() != null) {
            adapter.updateItems(entity.getLives());
        }
    }

    @Override
    public void addMoreListData(FeaturedEntity entity) {
        // The whole list comes in one reply, so a "more" result just replaces the rows through the
        // refresh path.
        refreshListData(entity);
    }

    @Override
    public void showError(String msg) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        // Shows the message with reload as its retry, so a retry is always a fresh first-page
        // load.
        toggleShowError(true, msg, reload);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_featured;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
    }

    @Override
    protected boolean isBindEventBusHere() {
        // No event bus registration, so onEventComming never receives events here.
        return false;
    }
}
