/*
 * Shows one ranking list, picked by the "type" argument, as a pull-to-refresh list that loads more
 * pages on demand; each row shows a rank number, a trend arrow, an avatar or logo and either a
 * school or a zone line. Requests go through RankingListDetailPresenter. Results come back through
 * this fragment's RankingListDetailView callbacks: refreshListData, addMoreListData, showError and
 * navigateToNewsDetail. pageIndex is shared by all request paths: the first load, refresh and
 * error retry use page 1, and each load-more raises it by one. The callbacks change listAdapter's
 * list in place and skip that step while the adapter is not built yet.
 */
package com.tormetix.app.schoolbeautycome.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.github.obsessive.library.adapter.ListViewDataAdapter;
import com.github.obsessive.library.adapter.MultiItemRowListAdapter;
import com.github.obsessive.library.adapter.ViewHolderBase;
import com.github.obsessive.library.adapter.ViewHolderCreator;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.widgets.XSwipeRefreshLayout;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.activity.PersonalActivity;
import com.tormetix.app.schoolbeautycome.activity.SchoolRankDetailActivity;
import com.tormetix.app.schoolbeautycome.base.BaseFragment;
import com.tormetix.app.schoolbeautycome.bean.RankingListEntity;
import com.tormetix.app.schoolbeautycome.bean.RankingListItemEntity;
import com.tormetix.app.schoolbeautycome.presenter.RankingListDetailPresenter;
import com.tormetix.app.schoolbeautycome.presenter.impl.RankingListDetailPresenterImpl;
import com.tormetix.app.schoolbeautycome.view.RankingListDetailView;
import com.tormetix.app.schoolbeautycome.widget.LoadMoreListView;
import com.tormetix.app.schoolbeautycome.network.Constants;

import java.util.List;

public class RankingListFragment extends BaseFragment implements SwipeRefreshLayout
        .OnRefreshListener, AdapterView.OnItemClickListener, RankingListDetailView, LoadMoreListView.OnLoadMoreListener {

    @InjectView(R.id.fragment_rank_list_swipe_layout)
    XSwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.fragment_rank_list_list_view)
    LoadMoreListView mListView;
    private ListViewDataAdapter<RankingListItemEntity> listAdapter;
    private MultiItemRowListAdapter multiItemAdapter;
    private RankingListDetailPresenter presenter;
    /**
     * Ranking kind read from the "type" argument and passed unchanged with every load request.
     */
    private String type;
    /**
     * One-based page of the latest request; set to 1 on first load, refresh and error, and raised
     * by one on each load-more.
     */
    private int pageIndex;

    @Override
    protected void onFirstUserVisible() {
        // The arguments bundle must have been set; a fragment created without one throws
        // NullPointerException here.
        type = getArguments().getString("type");
        pageIndex = 1;
        // The presenter exists only from here on, so the refresh, load-more and item-click
        // handlers rely on the fragment having become visible once.
        presenter = new RankingListDetailPresenterImpl(mContext, this);
        if (NetUtils.isNetworkConnected(mContext)) {
            if (mSwipeRefreshLayout != null) {
                // The first request is posted to run 200 ms later on the swipe layout; if that
                // layout is null, nothing is requested.
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoading("", true);
                        // The first load passes 266 and false; refresh passes 266 with true, and
                        // load-more passes 276 with true.
                        presenter.loadListData(TAG_LOG, 266,
                                type, pageIndex, false);
                    }
                }, 200L);
            }
        } else {
            // When offline, the network error view is shown, and clicking it retries the same page
            // request without showing the loading view.
            toggleNetworkError(true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.loadListData(TAG_LOG, 266,
                            type, pageIndex, false);
                }
            });
        }
    }

    @Override
    public void showError(String msg) {
        // Any failure, including a failed load-more, sets the page back to 1, so the retry below
        // starts again from the first page.
        pageIndex = 1;
        toggleShowError(true, msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadListData(TAG_LOG, 266,
                        type, pageIndex, false);
            }
        });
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
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.gplus_color_1),
                getResources().getColor(R.color.gplus_color_2),
                getResources().getColor(R.color.gplus_color_3),
                getResources().getColor(R.color.gplus_color_4));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Each row is built by a view holder: createView inflates the row and caches its subviews,
        // then showData fills them for the given position.
        listAdapter = new ListViewDataAdapter<>(new ViewHolderCreator<RankingListItemEntity>() {
            @Override
            public ViewHolderBase<RankingListItemEntity> createViewHolder(int viewType) {
                return new ViewHolderBase<RankingListItemEntity>() {
                    ImageView upBg;
                    TextView upIcon;
                    ImageView userIcon;
                    ImageView upArrow;
                    TextView unit;
                    TextView weight;
                    TextView username;
                    TextView university;
                    TextView line;
                    ImageView level;

                    @Override
                    public void showData(int position, RankingListItemEntity itemValue) {
                        bindData(position, itemValue);
                    }

                    @Override
                    public View createView(LayoutInflater layoutInflater) {
                        View view = layoutInflater.inflate(R.layout.fragment_rankinglist_detail_item, null);
                        upBg = ButterKnife.findById(view, R.id.rankinglist_up_bg);
                        upIcon = ButterKnife.findById(view, R.id.rankinglist_up_icon);
                        userIcon = ButterKnife.findById(view, R.id.rankinglist_user_icon);
                        upArrow = ButterKnife.findById(view, R.id.rankinglist_up);
                        unit = ButterKnife.findById(view, R.id.rankinglist_unit);
                        weight = ButterKnife.findById(view, R.id.rankinglist_weight);
                        username = ButterKnife.findById(view, R.id.rankinglist_username);
                        university = ButterKnife.findById(view, R.id.rankinglist_university);
                        line = ButterKnife.findById(view, R.id.rankinglist_line);
                        level = ButterKnife.findById(view, R.id.iv_level);
                        return view;
                    }

                    public void bindData(int position, RankingListItemEntity entity) {
                        if (entity != null) {
                            // Positions 0, 1 and 2 each get their own background and number color,
                            // and every later row gets the shared "other" style; for example,
                            // position 5 uses the other style and shows the number 6.
                            switch (position) {
                                case 0:
                                    upBg.setBackgroundResource(R.drawable.sideslip_rank_first);
                                    upIcon.setTextColor(mContext.getResources().getColor(R.color.rank_first));
                                    break;
                                case 1:
                                    upBg.setBackgroundResource(R.drawable.sideslip_rank_second);
                                    upIcon.setTextColor(mContext.getResources().getColor(R.color.rank_second));
                                    break;
                                case 2:
                                    upBg.setBackgroundResource(R.drawable.sideslip_rank_third);
                                    upIcon.setTextColor(mContext.getResources().getColor(R.color.rank_third));
                                    break;
                                default:
                                    upBg.setBackgroundResource(R.drawable.sideslip_rank_other);
                                    upIcon.setTextColor(mContext.getResources().getColor(R.color.rank_other));
                                    break;
                            }
                            if (entity.is_vip_campus_girl()) {
                                level.setVisibility(View.VISIBLE);
                            } else {
                                level.setVisibility(View.GONE);
                            }
                            upIcon.setText(String.valueOf(position + 1));
                            int up = entity.getUp();
                            // The sign of getUp picks the arrow: below zero shows decline, above
                            // zero shows rise, and zero shows the flat icon.
                            if (up < 0) {
                                upArrow.setImageResource(R.drawable.sideslip_rank_decline);
                            } else if (up > 0) {
                                upArrow.setImageResource(R.drawable.sideslip_rank_rise);
                            } else {
                                upArrow.setImageResource(R.drawable.sideslip_rank_fair);
                            }
                            username.setText(entity.getName());
                            unit.setText(entity.getUnit());
                            int active = entity.getActive();
                            // 1: a person's entry, 0: a school's entry
                            if (active == 1) {
                                Glide.with(mContext).load(entity.getAvatar()).crossFade().placeholder(R.drawable.placeholder_icon)
                                        .error(R.drawable.placeholder_icon).into(userIcon);
                                university.setText(entity.getSchool());
                                weight.setText(entity.getWeight());
                            } else if (active == 0) {
                                Glide.with(mContext).load(entity.getLogo()).crossFade().placeholder(R.drawable.placeholder_icon)
                                        .error(R.drawable.placeholder_icon).into(userIcon);
                                university.setText(entity.getZone());
                                weight.setText(entity.getCount());
                            }
                            // The divider is hidden only under the last row: with 20 items,
                            // position 19 gives 19 + 1 == 20, so its line becomes invisible.
                            if (listAdapter != null && listAdapter.getDataList() != null) {
                                if (position + 1 == listAdapter.getDataList().size()) {
                                    line.setVisibility(View.INVISIBLE);
                                } else {
                                    line.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                };
            }
        });


        // The list view shows this wrapping adapter, while the row data is kept and changed in
        // listAdapter.
        multiItemAdapter = new MultiItemRowListAdapter(mContext, listAdapter, 1, 0);

        mListView.setAdapter(multiItemAdapter);

        mListView.setOnLoadMoreListener(this);
        mListView.setOnItemClickListener(this);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_rankinglist;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    public void refreshListData(RankingListEntity responseData) {
        // The spinner is stopped first, so it ends even when the response is null.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (responseData != null) {
            if (listAdapter != null) {
                // A refresh replaces the whole list with the new page instead of appending to it.
                listAdapter.getDataList().clear();
                listAdapter.getDataList().addAll(responseData.getRank_list());
                listAdapter.notifyDataSetChanged();
            }
            if (mListView != null) {
                // More pages are offered only while pages come back full: a page with at least
                // Constants.PAGE_SIZE items turns load-more on, and a shorter page turns it off.
                if (responseData.getRank_list().size() >= Constants.PAGE_SIZE) {
                    mListView.setCanLoadMore(true);
                } else {
                    mListView.setCanLoadMore(false);
                }
            }
        }
    }

    @Override
    public void addMoreListData(RankingListEntity responseData) {
        if (mListView != null) {
            // The load-more state is ended before anything else, so the footer resets even when
            // the response is null.
            mListView.onLoadMoreComplete();
        }
        if (responseData != null) {
            if (listAdapter != null) {
                // Appends the new page after the rows already shown.
                listAdapter.getDataList().addAll(responseData.getRank_list());
                listAdapter.notifyDataSetChanged();
            }
            if (mListView != null) {
                if (responseData.getRank_list().size() >= Constants.PAGE_SIZE) {
                    mListView.setCanLoadMore(true);
                } else {
                    mListView.setCanLoadMore(false);
                }
            }
        }
    }

    @Override
    public void navigateToNewsDetail(int position, RankingListItemEntity resultBean) {
        Bundle bundle = new Bundle();
        // Active 1 opens the person page with the entry id, active 0 opens the school detail with
        // the entry name, and any other value opens nothing.
        if (resultBean.getActive() == 1) {
            bundle.putString("id", resultBean.getId());
            readyGo(PersonalActivity.class, bundle);
        } else if (resultBean.getActive() == 0) {
            bundle.putString("school_name", resultBean.getName());
            readyGo(SchoolRankDetailActivity.class, bundle);
        }

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh starts again from page 1.
        pageIndex = 1;
        presenter.loadListData(TAG_LOG, 266,
                type, pageIndex, true);
    }

    @Override
    public void onLoadMore() {
        // The page number is raised before the request; if the request fails, showError sets it
        // back to 1.
        pageIndex++;
        presenter.loadListData(TAG_LOG, 276,
                type, pageIndex, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List dataList = listAdapter.getDataList();
        // Positions past the end of the data list are ignored, so only real rows reach the
        // presenter.
        if (dataList != null && position < dataList.size()) {
            presenter.onItemClickListener(
                    position, listAdapter.getDataList().get(position));
        }
    }
}
