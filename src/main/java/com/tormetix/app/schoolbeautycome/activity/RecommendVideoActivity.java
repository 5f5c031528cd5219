/*
 * Shows a two-column, paged list of live entries for a title taken from the extras, with
 * pull-to-refresh and load-more. initViewsAndEvents builds a ListViewDataAdapter whose holders
 * bind each LiveEntity to a card. It wraps that adapter in a MultiItemRowListAdapter with two
 * items per row and asks FeaturedDetailListPresenterImpl for the first page. As the
 * FeaturedDetailView, the activity replaces the list in refreshListData, appends to it in
 * addMoreListData and shows a retry view in showError. pageIndex is shared by all of these:
 * refresh and errors set it back to 1, and load-more raises it before each request.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.github.obsessive.library.adapter.ListViewDataAdapter;
import com.github.obsessive.library.adapter.MultiItemRowListAdapter;
import com.github.obsessive.library.adapter.ViewHolderBase;
import com.github.obsessive.library.adapter.ViewHolderCreator;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.utils.CommonUtils;
import com.github.obsessive.library.utils.DensityUtils;
import com.github.obsessive.library.widgets.XSwipeRefreshLayout;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.base.BaseActivity;
import com.tormetix.app.schoolbeautycome.bean.FeaturedListItemEntity;
import com.tormetix.app.schoolbeautycome.bean.LiveEntity;
import com.tormetix.app.schoolbeautycome.interactor.FeaturedDetailPresenter;
import com.tormetix.app.schoolbeautycome.presenter.impl.FeaturedDetailListPresenterImpl;
import com.tormetix.app.schoolbeautycome.view.FeaturedDetailView;
import com.tormetix.app.schoolbeautycome.widget.LoadMoreListView;
import com.tormetix.app.schoolbeautycome.widget.SelectableRoundedImageView;
import com.tormetix.app.schoolbeautycome.network.Constants;

public class RecommendVideoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, FeaturedDetailView, LoadMoreListView.OnLoadMoreListener {
    /**
     * Filled by RecommendVideoActivity$$ViewInjector, as are root and mSwipeRefreshLayout below.
     */
    @InjectView(R.id.recommend_video_list_view)
    LoadMoreListView listView;
    @InjectView(R.id.recommend_video_rl)
    LinearLayout root;
    @InjectView(R.id.recommend_video_swipe_layout)
    XSwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

    /**
     * Width of one column in pixels, computed once in initViewsAndEvents and used to size every
     * cover image.
     */
    private int itemWidth;
    private String mTitle;
    /**
     * Extras key for the title. mTitle becomes both the screen title and an argument of every
     * loadListData call.
     */
    public static final String title = "title";

    @Override
    protected void getBundleExtras(Bundle extras) {
        if (extras != null) {
            // The default "推荐" applies only when extras exist but lack the key; with null extras,
            // mTitle stays null.
            mTitle = extras.getString(title, "推荐");
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_recommendvideo;
    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return true;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
    }

    @Override
    protected View getLoadingTargetView() {
        return mSwipeRefreshLayout;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    private ListViewDataAdapter<LiveEntity> dataAdapter;
    private MultiItemRowListAdapter rowAdapter;
    /**
     * Pages are counted from 1; this always holds the page of the latest request.
     */
    private int pageIndex = 1;
    @Override
    protected void initViewsAndEvents() {
        setTitle(mTitle);
        // Subtracts a 15 dp gap from the screen width and splits the rest into two columns. For
        // example, on a 1080 px screen where 15 dp is 45 px, each item is (1080 - 45) / 2 = 517 px
        // wide.
        itemWidth = (mScreenWidth - DensityUtils.dip2px(mContext, 15)) / 2;
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.gplus_color_1),
                getResources().getColor(R.color.gplus_color_2), getResources().getColor(R.color.gplus_color_3),
                getResources().getColor(R.color.gplus_color_4));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        dataAdapter = new ListViewDataAdapter<LiveEntity>(
                new ViewHolderCreator<LiveEntity>() {
                    @Override
                    public ViewHolderBase<LiveEntity> createViewHolder(
                            int viewType) {
                        return new ViewHolderBase<LiveEntity>() {

                            ImageView icon;
                            SelectableRoundedImageView coverImage;
                            TextView titleText;
                            TextView viewerNumText;
                            TextView praiseNumText;
                            RelativeLayout featuredRoot;

                            @Override
                            public void showData(int position, LiveEntity itemData) {
                                // Binding is delegated so the view lookups stay in createView and
                                // the data work stays in bindItem.
                                bindItem(position, itemData);
                            }

                            @Override
                            public View createView(LayoutInflater layoutInflater) {
                                View view = layoutInflater.inflate(
                                        R.layout.featured_gv_item, null);
                                featuredRoot = ButterKnife
                                        .findById(view,
                                                R.id.featured_root);
                                coverImage = ButterKnife.findById(
                                        view, R.id.iv_image);
                                icon = ButterKnife
                                        .findById(view,
                                                R.id.iv_icon);
                                titleText = ButterKnife
                                        .findById(view,
                                                R.id.tv_content);
                                viewerNumText = ButterKnife.findById(
                                        view, R.id.tv_viewer_num);
                                praiseNumText = ButterKnife.findById(
                                        view, R.id.tv_praise_num);
                                return view;
                            }

                            public void bindItem(int position, final LiveEntity itemData) {
                                // A null entry is skipped without binding anything.
                                if (itemData != null) {
                                    // Cover height is width / 1.6, truncated; a 517 px item gets a
                                    // 323 px tall image.
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, (int) (itemWidth / 1.6));
                                    coverImage.setLayoutParams(layoutParams);
                                    Glide.with((Context) mContext).load(itemData.getPicture()).crossFade().into(coverImage);
                                    Glide.with((Context) mContext).load(itemData.getUser().getAvatar())
                                            .crossFade().into(icon);
                                    titleText.setText(itemData.getTitle());
                                    // An empty audience or star count is shown as "0" rather than
                                    // blank.
                                    viewerNumText.setText(CommonUtils
                                            .isEmpty(itemData.getAudience_num()) ? "0" : itemData.getAudience_num());
                                    praiseNumText.setText(CommonUtils
                                            .isEmpty(itemData.getStar_num()) ? "0" : itemData.getStar_num());
                                    // The listener is set again on each bind and captures this
                                    // itemData, so a tap opens the player with the entry shown at
                                    // that moment under the key "live".
                                    featuredRoot.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable("live", itemData);
                                            readyGo(LivePlayerActivityHuanXin.class, bundle);

                                        }
                                    });
                                }

                            }
                        };
                    }
                });
        // Two items per row, 5 dp apart, which matches the two-column width in itemWidth.
        rowAdapter = new MultiItemRowListAdapter(mContext, dataAdapter, 2, DensityUtils.dip2px(mContext, 5));
        listView.setAdapter(rowAdapter);
        listView.setOnLoadMoreListener(this);
        // onItemClick is empty, so taps are handled only by each card's own listener.
        listView.setOnItemClickListener(this);

        presenter = new FeaturedDetailListPresenterImpl(mContext, this);
        // The first load and the error-view retry pass 0x10a with false as the last argument.
        // Refresh also passes 0x10a but with true, and load-more passes 0x114 with true.
        if (NetUtils.isNetworkConnected(mContext)) {
            if (mSwipeRefreshLayout != null) {
                // The 200 ms delay lets the layout settle before the loading view and the first
                // request start.
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoading("", true);
                        presenter.loadListData(TAG_LOG, 0x10a, pageIndex, mTitle, false);
                    }
                }, 200L);
            }

        } else {
            toggleNetworkError(true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.loadListData(TAG_LOG, 0x10a, pageIndex, mTitle, false);
                }
            });
        }
    }

    @Override
    public void showError(String reason) {
        // Setting pageIndex back to 1 makes the retry ask for the first page even when a later
        // page failed.
        pageIndex = 1;
        toggleShowError(true, reason, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadListData(TAG_LOG, 0x10a, pageIndex, mTitle, false);
            }
        });
    }

    @Override
    protected void onNetworkConnected(NetUtils.NetType type) {
    }

    @Override
    protected void onNetworkDisConnected() {
    }

    @Override
    protected boolean toggleOverridePendingTransition() {
        return false;
    }

    @Override
    protected BaseAppCompatActivity.TransitionMode getOverridePendingTransitionMode() {
        return null;
    }

    private FeaturedDetailPresenter presenter;

    @Override
    public void onRefresh() {
        pageIndex = 1;
        presenter.loadListData(TAG_LOG, 0x10a, pageIndex, mTitle, true);
    }

    @Override
    public void onLoadMore() {
        // Raised before the request, so after the first page the next call asks for page 2.
        pageIndex++;
        presenter.loadListData(TAG_LOG, 0x114, pageIndex, mTitle, true);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void refreshListData(FeaturedListItemEntity data) {
        // The refresh spinner stops even when data is null.
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(false);
        if (data != null) {
            if (dataAdapter != null) {
                // Clearing before addAll makes a refresh replace the list instead of extending it.
                dataAdapter.getDataList().clear();
                dataAdapter.getDataList().addAll(data.getItems());
                dataAdapter.notifyDataSetChanged();
            }
            if (listView != null){
                // A page with at least Constants.PAGE_SIZE items keeps load-more enabled; a
                // shorter one means the end has been reached and turns it off.
                if(data.getItems().size()>= Constants.PAGE_SIZE){
                    listView.setCanLoadMore(true);
                } else {
                    listView.setCanLoadMore(false);
                }
            }
        }

    }

    @Override
    public void addMoreListData(FeaturedListItemEntity data) {
        // The load-more state is reset before the null check, so the footer finishes even when no
        // data came back.
        if (listView != null)
            listView.onLoadMoreComplete();
        if (data != null) {
            if (dataAdapter != null) {
                // Appends without clearing, so the new page follows the rows already shown.
                dataAdapter.getDataList().addAll(data.getItems());
                dataAdapter.notifyDataSetChanged();
            }
            if (listView != null){
                if(data.getItems().size()>= Constants.PAGE_SIZE){
                    listView.setCanLoadMore(true);
                } else {
                    listView.setCanLoadMore(false);
                }
            }
        }

    }

    @Override
    public void navigateToNewsDetail(int commentNum, LiveEntity live) {

    }
}
