/*
 * Shows a university's logo and name above a grid of girls that grows page by page. The grid
 * adapter is built lazily by whichever runs first, onFirstUserVisible or showGirls, and each cell
 * is sized from the screen width. showUniversity and showGirls are the public entry points. Item
 * clicks and load-more requests go to the hosting SearchActivity through onGirlItemClick and
 * loadNextPage.
 */
package com.tormetix.app.schoolbeautycome.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.github.obsessive.library.adapter.ListViewDataAdapter;
import com.github.obsessive.library.adapter.MultiItemRowListAdapter;
import com.github.obsessive.library.adapter.ViewHolderBase;
import com.github.obsessive.library.adapter.ViewHolderCreator;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.utils.DensityUtils;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.activity.SearchActivity;
import com.tormetix.app.schoolbeautycome.base.BaseFragment;
import com.tormetix.app.schoolbeautycome.bean.UnivGirlsEntity;
import com.tormetix.app.schoolbeautycome.bean.UniversityEntity;
import com.tormetix.app.schoolbeautycome.widget.LoadMoreListView;

import java.util.List;

public class SearchUniverityFragment extends BaseFragment {

    @InjectView(R.id.iv_universikty_icon)
    ImageView universityIcon;
    @InjectView(R.id.tv_untiersity_name)
    TextView universityName;
    @InjectView(R.id.fragment_university_girls)
    LoadMoreListView universityGirlsList;

    private int width;
    private ListViewDataAdapter girlsAdapter;

    @Override
    protected void onFirstUserVisible() {

        // showGirls may already have built the adapter, and building it again would replace the
        // list's adapter and drop the items already loaded.
        if (girlsAdapter == null) {
            initGirlsAdapter();
        }
    }

    private void initGirlsAdapter() {

        // Gives the cell side in pixels: the screen width minus 100 dp, split by 4. For example, a
        // 1080 px screen where 100 dp is 300 px gives (1080 - 300) / 4 = 195.
        width = (mScreenWidth - DensityUtils.dip2px(mContext, 100.0F)) / 4;
        girlsAdapter = new ListViewDataAdapter<UnivGirlsEntity>(new ViewHolderCreator<UnivGirlsEntity>() {
            @Override
            public ViewHolderBase<UnivGirlsEntity> createViewHolder(int position) {
                return new ViewHolderBase<UnivGirlsEntity>() {
                    LinearLayout rootLayout;
                    FrameLayout iconContainer;
                    ImageView icon;
                    TextView name;

                    @Override
                    public void showData(int position, UnivGirlsEntity itemData) {
                        bindItem(position, itemData);
                    }

                    @Override
                    public View createView(LayoutInflater layoutInflater) {
                        View group = layoutInflater.inflate(R.layout.search_university_item, null);
                        rootLayout = ButterKnife.findById(group, R.id.ll_university_girl_item_root);
                        iconContainer = ButterKnife.findById(group, R.id.fl_university_girl_icon);
                        icon = ButterKnife.findById(group, R.id.iv_university_girl_icon);
                        name = ButterKnife.findById(group, R.id.tv_university_girl_name);
                        // Forces each icon frame to a width-by-width square, using the size
                        // computed in initGirlsAdapter before this adapter was created.
                        iconContainer.getLayoutParams().height = SearchUniverityFragment.this.width;
                        iconContainer.getLayoutParams().width = SearchUniverityFragment.this.width;
                        return group;
                    }

                    public void bindItem(final int position, UnivGirlsEntity itemData) {

                        // A null item leaves the row's views as they were.
                        if (itemData != null) {
                            Glide.with((Context) SearchUniverityFragment.this.mContext).load(itemData.getAvatar()).crossFade().into(icon);
                            name.setText(itemData.getName());
                            // The listener is set again on each bind, so a reused row reports its
                            // current position. The item is read back from girlsAdapter at click
                            // time, and both values go to SearchActivity.onGirlItemClick.
                            rootLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    ((SearchActivity) SearchUniverityFragment.this.mContext).onGirlItemClick(position, (UnivGirlsEntity) girlsAdapter.getItem(position));
                                }
                            });
                        }
                    }
                };
            }
        });
        // The 4 passed here matches the divisor used for width. girlsAdapter holds the data, while
        // this wrapper is the adapter the list view shows.
        MultiItemRowListAdapter girlsMultiSpanList = new MultiItemRowListAdapter(mContext, girlsAdapter, 4, 0);
        universityGirlsList.setAdapter(girlsMultiSpanList);
        // A load-more request is forwarded to SearchActivity. showGirls later ends that state
        // through onLoadMoreComplete and setCanLoadMore.
        universityGirlsList.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                ((SearchActivity) mContext).loadNextPage();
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
        return null;
    }

    @Override
    protected void initViewsAndEvents() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_search_university;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }


    public void showUniversity(UniversityEntity entity) {

        // A null entity leaves the logo and name unchanged.
        if (entity != null) {
            Glide.with(mContext).load(entity.getLogo()).crossFade().into(universityIcon);
            universityName.setText(entity.getName());
        }
    }

    /**
     * Appends a page of girls, or replaces the list when loadType is 266. The page size decides
     * whether more can be loaded.
     */
    public void showGirls(int loadType, List<UnivGirlsEntity> items) {

        // When there is no list view, for instance after the injector's reset, nothing is updated,
        // not even the load-more state.
        if (universityGirlsList == null) {
            return;
        }
        // This runs before the null check, so a pending load-more ends even when items is null.
        universityGirlsList.onLoadMoreComplete();
        if (items != null) {
            // Builds the adapter here in case data arrives before onFirstUserVisible has run.
            if (girlsAdapter == null) {
                initGirlsAdapter();
            }
            // 266 reloads the list: the old items are dropped first
            if (266 == loadType) {
                girlsAdapter.getDataList().clear();
            }
            girlsAdapter.getDataList().addAll(items);
            girlsAdapter.notifyDataSetChanged();
        }
        // Only a full page keeps loading on. With 40 or more items, loading more is enabled; with
        // 39, an empty list or null, it is disabled.
        if (items != null && items.size() >= 40) {
            universityGirlsList.setCanLoadMore(true);
        } else {
            universityGirlsList.setCanLoadMore(false);
        }
    }
}
