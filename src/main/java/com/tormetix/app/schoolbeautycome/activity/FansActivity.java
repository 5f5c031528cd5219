/*
 * Shows a paged list of one user's fans, with the user id taken from the "id" extra. The activity
 * implements FansListView for FansListPresenterImpl: it asks the presenter for pages. Its
 * refreshListData replaces the rows, addMoreListData appends rows, showError shows a retry view,
 * and navigateToNewsDetail opens a fan's page. pageNumber is shared by every request: refresh and
 * errors reset it to 1, and each load-more raises it. A page shorter than Constants.PAGE_SIZE
 * turns further loading off.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.content.Context;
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
import com.github.obsessive.library.adapter.ViewHolderBase;
import com.github.obsessive.library.adapter.ViewHolderCreator;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.widgets.XSwipeRefreshLayout;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.base.BaseActivity;
import com.tormetix.app.schoolbeautycome.bean.FansItemEntity;
import com.tormetix.app.schoolbeautycome.bean.FansListEntity;
import com.tormetix.app.schoolbeautycome.presenter.FansListPresenter;
import com.tormetix.app.schoolbeautycome.presenter.impl.FansListPresenterImpl;
import com.tormetix.app.schoolbeautycome.view.FansListView;
import com.tormetix.app.schoolbeautycome.widget.LoadMoreListView;
import com.tormetix.app.schoolbeautycome.network.Constants;

/**
 * 粉丝列表页面
 */
public class FansActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener, FansListView, LoadMoreListView.OnLoadMoreListener {
    @InjectView(R.id.fragment_fans_list_swipe_layout)
    XSwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.fragment_fans_list_list_view)
    LoadMoreListView mListView;

    /**
     * Created near the end of initViewsAndEvents. Every load, retry and row tap goes through it.
     */
    private FansListPresenter listPresenter;
    private ListViewDataAdapter<FansItemEntity> listAdapter;
    /**
     * Page sent with the next request. It starts at 1, is reset to 1 by onRefresh and showError,
     * and is raised by one in onLoadMore.
     */
    private int pageNumber = 1;

    private String userId;

    /**
     * 是否需要透明状态栏。
     *
     *         重写这个方法并返回true，可以开启沉浸式状态栏。
     */
    @Override
    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        if(extras != null) {
            // A missing extra leaves userId null, and that null is still sent with each load.
            userId = extras.getString("id");
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_fans;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected View getLoadingTargetView() {
        return mSwipeRefreshLayout;
    }

    @Override
    protected void initViewsAndEvents() {
        setTitle(getResources().getString(R.string.fans));
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.gplus_color_1),
                        getResources().getColor(R.color.gplus_color_2),
                        getResources().getColor(R.color.gplus_color_3),
                        getResources().getColor(R.color.gplus_color_4));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // Each holder inflates focus_item once in createView and keeps its three child views.
        // showData then refills those views for whichever FansItemEntity the row now shows.
        listAdapter = new ListViewDataAdapter<>(new ViewHolderCreator<FansItemEntity>() {

            @Override
            public ViewHolderBase<FansItemEntity> createViewHolder(int position) {
                ViewHolderBase<FansItemEntity> holderBase = new ViewHolderBase<FansItemEntity>() {
                    ImageView iconView;
                    TextView nameView;
                    TextView schoolView;

                    @Override
                    public void showData(int position, FansItemEntity itemData) {
                        bindView(position, itemData);
                    }

                    @Override
                    public View createView(LayoutInflater layoutInflater) {
                        View view = layoutInflater.inflate(R.layout.focus_item, null);
                        iconView = ButterKnife.findById(view, R.id.focus_icon);
                        nameView = ButterKnife.findById(view, R.id.focus_name);
                        schoolView = ButterKnife.findById(view, R.id.focus_university);
                        return view;
                    }

                    public void bindView(int position, FansItemEntity itemData) {
                        // The avatar is loaded through Glide with a cross-fade into the held icon
                        // view.
                        Glide.with((Context) mContext).load(itemData.getAvatar()).crossFade().into(iconView);
                        nameView.setText(itemData.getName());
                        schoolView.setText(itemData.getSchool());
                    }
                };
                return holderBase;
            }
        });
        mListView.setAdapter(listAdapter);
        mListView.setOnLoadMoreListener(this);
        mListView.setOnItemClickListener(this);
        listPresenter = new FansListPresenterImpl(mContext, this);
        // With a network, the first load is posted on the swipe layout 200 ms later, showing
        // loading before asking for the current page. Without one, the network error view's retry
        // sends the same request with no loading shown.
        if (NetUtils.isNetworkConnected(mContext)) {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoading("", true);
                        listPresenter.loadListData(TAG_LOG, 0x010A, userId, pageNumber, false);
                    }
                }, 200);
            }
        } else {
            // show network error view
            toggleNetworkError(true, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listPresenter.loadListData(TAG_LOG, 0x010A, userId, pageNumber, false);
                }
            });
        }
    }

    @Override
    protected void onNetworkConnected(NetUtils.NetType type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1 before asking again.
        pageNumber = 1;
        listPresenter.loadListData(TAG_LOG, 0x010A, userId, pageNumber, true);
    }

    @Override
    public void showError(String msg) {
        // Resets to page 1, so the retry listener asks for the first page even if the failed
        // request was a load-more.
        pageNumber = 1;
        toggleShowError(true, msg, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listPresenter.loadListData(TAG_LOG, 0x010A, userId, pageNumber, false);
            }
        });
    }

    @Override
    public void refreshListData(FansListEntity fansListEntity) {
        // The spinner is stopped before the null check, so a null result still ends the refresh.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (fansListEntity == null)
            return;
        if (listAdapter != null) {
            // Clears the rows, then fills them with this page's fans. This assumes getFans returns
            // a list, since addAll and size are both called on it.
            listAdapter.getDataList().clear();
            listAdapter.getDataList().addAll(fansListEntity.getFans());
            listAdapter.notifyDataSetChanged();
        }
        if (mListView != null) {
            // A full page keeps load-more on and a short one turns it off. For example, if
            // PAGE_SIZE were 20, a page of 20 fans allows another load, while 7 fans stops further
            // loads.
            if(fansListEntity.getFans().size() >= Constants.PAGE_SIZE) {
                mListView.setCanLoadMore(true);
            } else {
                mListView.setCanLoadMore(false);
            }
        }
    }

    @Override
    public void addMoreListData(FansListEntity fansListEntity) {
        if (mListView != null) {
            // Completion is signalled before the null check, so the load-more state ends even when
            // no data came back.
            mListView.onLoadMoreComplete();
        }
        if (fansListEntity == null)
            return;
        if (listAdapter != null) {
            // Appends without clearing, so rows from earlier pages stay above the new ones.
            listAdapter.getDataList().addAll(fansListEntity.getFans());
            listAdapter.notifyDataSetChanged();
        }
        if (mListView != null) {
            if(fansListEntity.getFans().size() >= Constants.PAGE_SIZE) {
                mListView.setCanLoadMore(true);
            } else {
                mListView.setCanLoadMore(false);
            }
        }
    }

    @Override
    public void navigateToNewsDetail(int position, FansItemEntity fansItemEntity) {
        // Opens PersonalActivity with the fan's id under the same "id" key this screen reads its
        // own user id from.
        Bundle userBundle = new Bundle();
        userBundle.putString("id", fansItemEntity.getId());
        readyGo(PersonalActivity.class, userBundle);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tap position indexes the adapter's data list directly. The presenter receives both
        // the position and that row's entity.
        listPresenter.onItemClickListener(position, listAdapter.getDataList().get(position));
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

    @Override
    public void onLoadMore() {
        // Raises the page before the request, so the first load-more asks for page 2. A later
        // showError puts it back to 1.
        pageNumber ++;
        listPresenter.loadListData(TAG_LOG, 0x0114, userId, pageNumber, true);
    }
}
