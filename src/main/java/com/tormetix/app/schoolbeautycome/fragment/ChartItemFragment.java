/*
 * Shows one city's ranking as photo cells, loaded page by page from a presenter keyed by the type
 * argument. The first visible moment loads page 1, pull-to-refresh goes back to page 1, and the
 * load-more list asks for the next page. Results arrive in refreshListData, which replaces the
 * entries, or in addMoreListData, which appends them. The mask value from each refresh splits the
 * ranks: cells before it show a blurred thumbnail and open the invitation screen, while later ones
 * show the photo and open authentication or the user's profile. A returned authentication result
 * replaces the clicked entry in place.
 */
package com.tormetix.app.schoolbeautycome.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.github.obsessive.library.adapter.ListViewDataAdapter;
import com.github.obsessive.library.adapter.MultiItemRowListAdapter;
import com.github.obsessive.library.adapter.ViewHolderBase;
import com.github.obsessive.library.adapter.ViewHolderCreator;
import com.github.obsessive.library.blur.ImageBlurManager;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.utils.CommonUtils;
import com.github.obsessive.library.utils.DensityUtils;
import com.github.obsessive.library.widgets.XSwipeRefreshLayout;
import com.tormetix.app.schoolbeautycome.AppApplication;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.activity.AuthenticationActivity;
import com.tormetix.app.schoolbeautycome.activity.InvitationShareActivity;
import com.tormetix.app.schoolbeautycome.activity.PersonalActivity;
import com.tormetix.app.schoolbeautycome.base.BaseFragment;
import com.tormetix.app.schoolbeautycome.bean.ChartListEntity;
import com.tormetix.app.schoolbeautycome.bean.ChartListItemEntity;
import com.tormetix.app.schoolbeautycome.presenter.ChartListDetailPresenter;
import com.tormetix.app.schoolbeautycome.presenter.impl.ChartListDetailPresenterImpl;
import com.tormetix.app.schoolbeautycome.view.ChartDetailView;
import com.tormetix.app.schoolbeautycome.widget.LoadMoreListView;
import com.tormetix.app.schoolbeautycome.network.Constants;

import java.util.List;

/**
 * 用途：
 * 单独城市ItemFragment界面
 */
public class ChartItemFragment extends BaseFragment implements
        SwipeRefreshLayout.OnRefreshListener,
        ChartDetailView, LoadMoreListView.OnLoadMoreListener {

    /**
     * Bundle keys under which a clicked entry is passed to the authentication and invitation
     * screens. The authentication key is also read back from that screen's result.
     */
    public static final String AUTHENTICATION_EXTRA = "authentication";
    public static final String INVITATION_EXTRA = "invitation";
    /**
     * Request code that onActivityResult matches to recognise the authentication screen's result.
     */
    public static final int REQUEST_CODE_AUTHENTICATION = 1;

    @InjectView(R.id.fragment_chart_item_swipe_layout)
    XSwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.fragment_chart_item_list_view)
    LoadMoreListView mListView;

    /**
     * List type taken from the fragment arguments and passed on every load.
     */
    private String type;
    /**
     * Page currently requested. It is 1 after the first load, a refresh or an error, and goes up
     * by one for each load-more.
     */
    private int pageIndex;
    /**
     * Count of leading ranks shown blurred. It is set from each refresh response and compared with
     * the cell position in binding and clicks. Before the first response it is 0, so no cell is
     * blurred.
     */
    private int mask;
    /**
     * Cell width in pixels, computed once on first visibility and used by every cell created after
     * that.
     */
    private int width;
    private ChartListDetailPresenter detailPresenter;

    /**
     * Holds the flat list of ranked entries. The row adapter set on the list view draws from it,
     * so data changes go through this adapter.
     */
    private ListViewDataAdapter<com.tormetix.app.schoolbeautycome.bean.ChartListItemEntity> listAdapter;

    @Override
    protected void onFirstUserVisible() {
        // The arguments must hold a type entry; getArguments returning null would throw here.
        type = getArguments().getString("type");
        pageIndex = 1;
        // Takes the usable width minus 10dp and splits it in three. On a 1080px screen where 10dp
        // is 30px, (1080 - 30) / 3 = 350px, and cells are then 466px tall (350 * 4/3, truncated).
        width = (AppApplication.displayWidth - DensityUtils.dip2px(mContext, 10)) / 3;
        detailPresenter = new ChartListDetailPresenterImpl(mContext, this);
        if (NetUtils.isNetworkConnected(mContext)) {
            if (mSwipeRefreshLayout != null) {
                // The first load is posted 200 ms later on the swipe layout. If that layout is
                // null, no load starts at all.
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoading("", true);
                        detailPresenter.loadListData(TAG_LOG, 266, type, pageIndex, false);
                    }
                }, 200);
            }
        } else {
            // When offline, the retry loads page 1 without the loading overlay.
            toggleNetworkError(true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailPresenter.loadListData(TAG_LOG, 266, type, pageIndex, false);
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
        return mSwipeRefreshLayout;
    }

    @Override
    protected void initViewsAndEvents() {
        // Four colours cycle in the pull-to-refresh spinner, and refresh gestures call onRefresh.
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.gplus_color_1),
                getResources().getColor(R.color.gplus_color_2), getResources().getColor(R.color.gplus_color_3),
                getResources().getColor(R.color.gplus_color_4));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // 排行榜
        listAdapter = new ListViewDataAdapter<>(new ViewHolderCreator<ChartListItemEntity>() {
            @Override
            public ViewHolderBase<ChartListItemEntity> createViewHolder(int position) {
                return new ViewHolderBase<ChartListItemEntity>() {

                    TextView userName;
                    TextView numberView;
                    TextView university;
                    ImageView image;
                    View itemRootView;
                    LinearLayout infoLayout;
                    RelativeLayout coverLayout;
                    ImageView certificationView;

                    @Override
                    public View createView(LayoutInflater layoutInflater) {
                        // Both the cell root and the image are sized to width by 4/3 of width, so
                        // every cell has the same box whatever the photo's size.
                        View convertView = layoutInflater.inflate(R.layout.chart_item, null);
                        itemRootView = ButterKnife.findById(convertView, R.id.chart_item_rootview);
                        image = ButterKnife.findById(convertView, R.id.chart_item_iv_image);
                        userName = ButterKnife.findById(convertView, R.id.chart_item_name);
                        numberView = ButterKnife.findById(convertView, R.id.chart_item_num);
                        university = ButterKnife.findById(convertView, R.id.chart_item_university);
                        coverLayout = ButterKnife.findById(convertView, R.id.chart_item_cover);
                        certificationView = ButterKnife.findById(convertView, R.id.chart_item_certification);

                        infoLayout = ButterKnife.findById(convertView, R.id.chart_item_info);
                        AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, (int) (width * (4.0 / 3.0)));
                        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(width, (int) (width * (4.0 / 3.0)));
                        itemRootView.setLayoutParams(params);
                        image.setLayoutParams(imageParams);
                        return convertView;
                    }

                    @Override
                    public void showData(final int position, final ChartListItemEntity itemEntity) {
                        bindData(position, itemEntity);
                    }

                    public void bindData(final int position, final ChartListItemEntity entity) {
                        // An empty name hides the name label. The same empty name marks an
                        // uncertified entry further down.
                        if (CommonUtils.isEmpty(entity.getName())) {
                            userName.setVisibility(View.GONE);
                        } else {
                            userName.setVisibility(View.VISIBLE);
                            userName.setText(entity.getName());
                        }
                        // Ranks are 1-based from the flat position, so position 0 shows NO.1.
                        numberView.setText("NO." + String.valueOf(position + 1));
                        university.setText(entity.getSchool());
                        // Tags the image with this entry's avatar URL. The asynchronous blur
                        // result is applied only if the tag still matches when it arrives, which
                        // stops a reused cell from showing another entry's picture.
                        image.setTag(R.id.image_tag, entity.getAvatar());
                        final ImageView mImageView = image;
                        // For masked entries the thumbnail is fetched as a bitmap and blurred here
                        // instead of shown directly. The info line and badge are hidden and the
                        // cover is shown.
                        if (position < mask) {
                            Glide.with((Context) mContext)
                                    .load(entity.getThumbnail_avatar())
                                    .asBitmap()
                                    .centerCrop()
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                            try {
                                                blurAvatar(entity.getAvatar(), resource, mImageView);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                            infoLayout.setVisibility(View.GONE);
                            coverLayout.setVisibility(View.VISIBLE);
                            certificationView.setVisibility(View.GONE);
                        } else {
                            if (entity.getAvatar().endsWith((String) image.getTag(R.id.image_tag))) {
                                Glide.with((Context) mContext)
                                        .load(entity.getThumbnail_avatar())
                                        .crossFade()
                                        .into(image);
                            }
                            infoLayout.setVisibility(View.VISIBLE);
                            coverLayout.setVisibility(View.GONE);
                            certificationView.setVisibility(View.VISIBLE);
                        }

                        // 是否显示认证
                        if (CommonUtils.isEmpty(entity.getName()) && position >= mask) {
                            certificationView.setVisibility(View.VISIBLE);
                            certificationView.setImageResource(R.drawable.ranking_certification);
                        } else if (position >= mask) {
                            certificationView.setVisibility(View.VISIBLE);
                            certificationView.setImageResource(R.drawable.ranking_certificationed);
                        }

                        itemRootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The position is checked against the current list, because a
                                // refresh can have replaced the list since this cell was bound.
                                List<ChartListItemEntity> mDataList = listAdapter.getDataList();
                                if (mDataList != null && position < mDataList.size()) {
                                    detailPresenter.onItemClickListener(position, listAdapter.getDataList().get(position));
                                }
                            }
                        });
                    }
                };
            }
        });

        // The list view shows this row adapter, which reads its entries from listAdapter. Reaching
        // the end of the list calls onLoadMore.
        MultiItemRowListAdapter adapter = new MultiItemRowListAdapter(mContext, listAdapter, 3, 0);
        mListView.setAdapter(adapter);
        mListView.setOnLoadMoreListener(this);
    }

    @TargetApi(16)
    private void blurAvatarJni(final String avatarUrl, Bitmap resource, ImageView imageView) {
        // 制作模糊效果
        final Bitmap bitmap = Bitmap.createBitmap((int) (resource.getWidth() / 30.0f),
                (int) (resource.getHeight() / 30.0f), Bitmap.Config.RGB_565);
        // 开始模糊
        final Canvas canvas = new Canvas(bitmap);
        canvas.translate(-imageView.getLeft() / 30.0f, -imageView.getTop() / 30.0f);
        final float scaleSize = 1.0f / 30f;
        canvas.scale(scaleSize, scaleSize);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(resource, 0, 0, paint);
        // 开始模糊
        Bitmap scaleResult = ImageBlurManager.doBlurJniArray(bitmap, 2, true);
        // 仅当视图仍对应该头像时才显示模糊结果
        if (avatarUrl.endsWith((String) imageView.getTag(R.id.image_tag))) {
            imageView.setImageDrawable(new BitmapDrawable(getResources(), scaleResult));
        }
    }

    /**
     * Shrinks the thumbnail to one thirtieth per side, blurs that small copy and sets it on the
     * view if the tag still matches. A 300 by 400 thumbnail becomes a 10 by 13 bitmap (400 / 30 =
     * 13.3, truncated), so the blur works on very few pixels.
     */
    private void blurAvatar(final String avatarUrl, Bitmap resource, ImageView imageView) {
        // 制作模糊效果
        final Bitmap bitmap = Bitmap.createBitmap((int) (resource.getWidth() / 30.0f),
                (int) (resource.getHeight() / 30.0f), Bitmap.Config.RGB_565);
        // 开始模糊
        final Canvas canvas = new Canvas(bitmap);
        // The canvas is first shifted by the view's offset in its parent, divided by 30 to match
        // the small bitmap. It is then scaled, so drawing the full thumbnail at 0,0 lands inside
        // the small bitmap.
        canvas.translate(-imageView.getLeft() / 30.0f, -imageView.getTop() / 30.0f);
        final float scaleSize = 1.0f / 30f;
        canvas.scale(scaleSize, scaleSize);
        Paint paint = new Paint();
        // Filtering smooths the downscaling, so the small copy mixes neighbouring pixels instead
        // of simply dropping them.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(resource, 0, 0, paint);
        // 开始模糊
        Bitmap scaleResult = ImageBlurManager.doBlur(bitmap, 2, true);
        // 仅当视图仍对应该头像时才显示模糊结果
        if (avatarUrl.endsWith((String) imageView.getTag(R.id.image_tag))) {
            imageView.setImageDrawable(new BitmapDrawable(getResources(), scaleResult));
        }
    }

    @Override
    public void showError(String error) {
        // An error resets paging, so the retry asks for page 1 even if a later page was the one
        // that failed.
        pageIndex = 1;
        toggleShowError(true, error, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailPresenter.loadListData(TAG_LOG, 266, type, pageIndex, false);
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
        return R.layout.fragment_chart_item;
    }

    /**
     * Handles the response to a first load or a refresh. It stops the spinner, takes the new mask
     * and replaces all entries. Further pages are allowed only when this page was full: a page of
     * exactly PAGE_SIZE entries keeps load-more on, and one entry fewer turns it off.
     */
    @Override
    public void refreshListData(ChartListEntity listEntity) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (listEntity != null) {
            mask = listEntity.getMask();
            if (listAdapter != null) {
                listAdapter.getDataList().clear();
                // When the response is non-null, its rank list must be non-null too, here and in
                // the size check below.
                listAdapter.getDataList().addAll(listEntity.getRank_list());
                listAdapter.notifyDataSetChanged();
            }
            if (mListView != null) {
                if (listEntity.getRank_list().size() >= Constants.PAGE_SIZE) {
                    mListView.setCanLoadMore(true);
                } else {
                    mListView.setCanLoadMore(false);
                }
            }
        }
    }

    @Override
    public void addMoreListData(ChartListEntity listEntity) {
        // Ends the list's loading-more state first, even when the response is null.
        if (mListView != null) {
            mListView.onLoadMoreComplete();
        }
        if (listEntity != null) {
            if (listAdapter != null) {
                // Appends without touching mask, so the blurred range stays as set by the last
                // refresh.
                listAdapter.getDataList().addAll(listEntity.getRank_list());
                listAdapter.notifyDataSetChanged();
            }
            if (mListView != null) {
                if (listEntity.getRank_list().size() >= Constants.PAGE_SIZE) {
                    mListView.setCanLoadMore(true);
                } else {
                    mListView.setCanLoadMore(false);
                }
            }
        }
    }

    /**
     * Position of the last clicked entry, kept so the authentication result can replace that
     * entry.
     */
    private int clickedPosition;

    @Override
    public void navigateToNewsDetail(int position, ChartListItemEntity entity) {
        clickedPosition = position;
        Bundle bundle = new Bundle();
        // Masked positions open the invitation screen even for a null entity. Other positions need
        // an entity. An unnamed one goes to authentication and expects a result, and a named one
        // opens the profile by user id.
        if (position < mask) {
            bundle.putParcelable(INVITATION_EXTRA, entity);
            readyGo(InvitationShareActivity.class, bundle);
        } else {
            if (entity != null) {
                if (CommonUtils.isEmpty(entity.getName())) {
                    bundle.putParcelable(AUTHENTICATION_EXTRA, entity);
                    readyGoForResult(AuthenticationActivity.class, REQUEST_CODE_AUTHENTICATION, bundle);
                } else {
                    bundle.putString("id", entity.getUser_id());
                    readyGo(PersonalActivity.class, bundle);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Refresh starts again from page 1. It differs from the first load only in its last
        // argument being true.
        pageIndex = 1;
        detailPresenter.loadListData(TAG_LOG, 266, type, pageIndex, true);
    }

    @Override
    public void onLoadMore() {
        // The page number is raised before the request, and on failure showError sets it back to
        // 1.
        pageIndex++;
        detailPresenter.loadListData(TAG_LOG, 276, type, pageIndex, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful authentication results are handled. The returned entity replaces the
        // clicked one, so its cell binds again with the new name and badge. The super call runs in
        // every case.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_AUTHENTICATION:
                    if (data != null) {
                        ChartListItemEntity entity = data.getParcelableExtra(AUTHENTICATION_EXTRA);
                        listAdapter.getDataList().set(clickedPosition, entity);
                        listAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
