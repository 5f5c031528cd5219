/*
 * Shows a paged, staggered list of user entries under a banner header, loaded through an
 * ImagesListPresenter that calls back into refreshListData, addMoreListData or showError. The
 * first visible moment loads page 1. Pull-to-refresh resets to page 1, and scrolling to the end
 * requests the next page. Each request uses the shared category and page fields. A follow button
 * on each row calls the Retrofit follow service and updates the row's data. Tapping a row opens
 * PersonalActivity for a result, and that result can mark the tapped row as followed.
 */
package com.tormetix.app.schoolbeautycome.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.github.obsessive.library.adapter.ListViewDataAdapter;
import com.github.obsessive.library.adapter.ViewHolderBase;
import com.github.obsessive.library.adapter.ViewHolderCreator;
import com.github.obsessive.library.base.BaseWebActivity;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.pla.PLAAbsListView;
import com.github.obsessive.library.pla.PLAAdapterView;
import com.github.obsessive.library.utils.DensityUtils;
import com.github.obsessive.library.utils.TLog;
import com.github.obsessive.library.widgets.XSwipeRefreshLayout;
import com.tormetix.app.schoolbeautycome.AppApplication;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.activity.HomeActivity;
import com.tormetix.app.schoolbeautycome.activity.PersonalActivity;
import com.tormetix.app.schoolbeautycome.base.BaseFragment;
import com.tormetix.app.schoolbeautycome.bean.BannerEntity;
import com.tormetix.app.schoolbeautycome.bean.FollowEntity;
import com.tormetix.app.schoolbeautycome.bean.GirlsEntity;
import com.tormetix.app.schoolbeautycome.bean.RecommendEntity;
import com.tormetix.app.schoolbeautycome.listeners.OnCommonPageSelectedListener;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.presenter.ImagesListPresenter;
import com.tormetix.app.schoolbeautycome.presenter.impl.ImagesListPresenterImpl;
import com.tormetix.app.schoolbeautycome.view.ImagesListView;
import com.tormetix.app.schoolbeautycome.widget.DynamicHeightImageView;
import com.tormetix.app.schoolbeautycome.widget.PLALoadMoreListView;
import com.tormetix.app.schoolbeautycome.widget.cycleviewpager.ImageCycleView;
import com.tormetix.app.schoolbeautycome.network.Constants;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ImagesListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, PLAAdapterView.OnItemClickListener, OnCommonPageSelectedListener, ImagesListView, PLALoadMoreListView.OnLoadMoreListener {

    /**
     * Filled in by ImagesListFragment$$ViewInjector and set back to null by its reset, which is
     * why later callbacks check it for null before use.
     */
    @InjectView(R.id.fragment_images_list_swipe_layout)
    XSwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.fragment_images_list_list_view)
    PLALoadMoreListView mListView;

    private ImageView[] mImageViews;
    private static final int REQUEST_CODE_PERSONAL = 200;
    private int pendingItemPosition;//刚跳转的activity的position
    /**
     * Static, so every instance of this fragment shares one category. onCreate resets it to the
     * first configured category, and onPageSelected overwrites it.
     */
    private static String currentCategory = null;

    /**
     * 1-based page number sent with every load request. Refresh sets it back to 1, and load-more
     * increments it before asking.
     */
    private int page = 1;
    /**
     * Current user's id, or an empty string when no user is signed in. Rows whose id equals it
     * never show a follow button.
     */
    private String id;
    private ImagesListPresenter presenter = null;
    private ListViewDataAdapter<GirlsEntity> adapter = null;
    private ImageCycleView bannerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the first entry of the category array, so a newly created fragment always starts on
        // that category.
        String[] cates = getResources().getStringArray(R.array.discovery_category_list);
        currentCategory = cates[0];
    }

    @Override
    protected void onFirstUserVisible() {
        page = 1;
        id = AppApplication.getInstance().getUserEntity() == null ? "" : AppApplication.getInstance().getUserEntity().getId();
        // The presenter is created only here, so the refresh, load-more and error-retry handlers
        // all depend on this having run first.
        presenter = new ImagesListPresenterImpl(mContext, this);
        if (NetUtils.isNetworkConnected(mContext)) {
            if (mSwipeRefreshLayout != null) {
                // The first load is posted 200 ms later on the swipe layout. No load is scheduled
                // if the layout is already null.
                mSwipeRefreshLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        presenter.loadListData(TAG_LOG, 266, currentCategory, page, false);
                    }
                }, 200);
            }
        } else {
            // When offline, no request is made at all. The error view's click handler retries the
            // same page-1 load.
            toggleNetworkError(true, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    presenter.loadListData(TAG_LOG, 266, currentCategory, page, false);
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
        // banner
        bannerView = new ImageCycleView(mContext);
        // 记得设置params
        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        // The header height is a fixed fraction of the screen width minus 8 dp. For example, with
        // a display width of 1080 and 8 dp converting to 24 px, the height is 1056 ×
        // 0.3704918032786885 ≈ 391.2, cast to 391.
        PLAAbsListView.LayoutParams listparams = new PLAAbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ((AppApplication.displayWidth - DensityUtils.dip2px(mContext, 8)) * 0.3704918032786885));
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        bannerView.setLayoutParams(bannerParams);
        relativeLayout.addView(bannerView);
        relativeLayout.setLayoutParams(listparams);
        // The banner is wrapped in a RelativeLayout so that the list's own layout params carry the
        // fixed height while the banner fills the wrapper.
        mListView.addHeaderView(relativeLayout);

        adapter = new ListViewDataAdapter<>(new ViewHolderCreator<GirlsEntity>() {

            @Override
            public ViewHolderBase<GirlsEntity> createViewHolder(int position) {
                return new ViewHolderBase<GirlsEntity>() {
                    DynamicHeightImageView image;
                    TextView title;
                    ImageView userIcon;
                    TextView userName;
                    TextView schoolName;
                    ImageView followIcon;

                    @Override
                    public void showData(int position, GirlsEntity itemData) {
                        bindData(position, itemData);
                    }

                    @Override
                    public View createView(LayoutInflater layoutInflater) {
                        // Looks up the child views once per holder. bindData then only sets
                        // content, so recycled rows reuse these references.
                        View view = layoutInflater.inflate(R.layout.list_item_images_list, null);
                        image = ButterKnife.findById(view, R.id.list_item_images_list_image);
                        title = ButterKnife.findById(view, R.id.tv_title);
                        userIcon = ButterKnife.findById(view, R.id.ri_icon);
                        userName = ButterKnife.findById(view, R.id.tv_username);
                        schoolName = ButterKnife.findById(view, R.id.tv_school);
                        followIcon = ButterKnife.findById(view, R.id.iv_follow);
                        return view;
                    }

                    //显示数据
                    public void bindData(final int position, final GirlsEntity itemData) {
                        double mImageWidth = (double) itemData.getWidth();
                        double mImageHeight = (double) itemData.getHeight();
                        double ratio = 1;
                        // Falls back to a ratio of 1 when either dimension is 0, which avoids
                        // dividing by zero. For example, width 600 and height 800 give 0.75.
                        if (mImageHeight != 0 && mImageWidth != 0) {
                            ratio = mImageWidth / mImageHeight;
                        }
                        image.setHeightRatio(ratio);
                        title.setText(itemData.getTitle());
                        Glide.with(mContext).load(itemData.getAvatar()).crossFade().placeholder(R.drawable.placeholder_icon).error(R.drawable.placeholder_icon)
                                .into(userIcon);
                        userName.setText(itemData.getName());
                        schoolName.setText(itemData.getUniversity_name());
                        // The tag holds the adapter position of the data currently bound to this
                        // recycled row.
                        followIcon.setTag(position);
                        String url = itemData.getPicture();
                        Glide.with(mContext).load(url).crossFade().into(image);
                        // The button shows only for users not yet followed (follow == 0) who are
                        // not the current user. Otherwise the button is hidden.
                        if(itemData.getFollow() == 0 && !itemData.getId().equals(id)){
                            followIcon.setVisibility(View.VISIBLE);
                            // The listener is set again on every bind because rows are recycled.
                            // It captures this bind's position and entry, so a tap always follows
                            // the user currently shown.
                            followIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    followUser(position, followIcon, itemData.getId());
                                }
                            });
                        }else{
                            followIcon.setVisibility(View.GONE);
                        }

                    }
                };
            }
        });

        mListView.setOnItemClickListener(this);
        mListView.setOnLoadMoreListener(this);
        mListView.setAdapter(adapter);

        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.gplus_color_1),
                getResources().getColor(R.color.gplus_color_2),
                getResources().getColor(R.color.gplus_color_3),
                getResources().getColor(R.color.gplus_color_4));
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Sends a follow request with value 1 for the given user. On success, the row shows the
     * followed image, waits 400 ms, fades out over 600 ms, then swaps the image back and refreshes
     * the list. On failure, it only logs and shows a toast.
     */
    private void followUser(final int position, final ImageView followIcon, String userId) {
        RetrofitService.getInstance().setFollow(userId, 1, new Callback<FollowEntity>() {
            @Override
            public void success(FollowEntity followEntity, Response response) {
                // Marks the entry as followed first. When the animation's notifyDataSetChanged
                // rebinds the row, the follow check then hides the button.
                adapter.getDataList().get(position).setFollow(1);
                followIcon.setImageResource(R.drawable.featured_follow);
                final Animation imageAnimation = new AlphaAnimation(1.0f, 0.0f);
                imageAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Restores the default image and clears the fill-after alpha before the
                        // rebind. Otherwise a recycled row could keep the faded or followed look.
                        followIcon.setImageResource(R.drawable.follow_add);
                        followIcon.clearAnimation();
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                imageAnimation.setDuration(600);
                imageAnimation.setFillAfter(true);
                // The delay leaves the followed image visible for 400 ms before the fade starts.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        followIcon.startAnimation(imageAnimation);
                    }
                }, 400);
            }

            @Override
            public void failure(RetrofitError error) {
                // The toast is shown through a cast to HomeActivity, so the failure path requires
                // the fragment to be hosted by that activity.
                TLog.d("follow_error", error.getMessage());
                ((HomeActivity)mContext).showToast(mContext.getString(R.string.follow_error));
            }
        });
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_images_list;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }


    @Override
    public void refreshListData(RecommendEntity recommendEntity) {
        // Stops the refresh spinner whether or not data arrived. A null entity leaves the list and
        // banner unchanged.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        if (recommendEntity != null) {
            if (adapter != null) {
                // A refresh replaces the whole list rather than appending to it.
                adapter.getDataList().clear();
                adapter.getDataList().addAll(recommendEntity.getGirls());
                adapter.notifyDataSetChanged();
            }
            if (mListView != null) {
                // Load-more stays enabled only when a full page (at least Constants.PAGE_SIZE
                // entries) arrived. A shorter page is treated as the last one.
                if (recommendEntity.getGirls().size() >= Constants.PAGE_SIZE) {
                    mListView.setCanLoadMore(true);
                } else {
                    mListView.setCanLoadMore(false);
                }
            }
            // The banner is hidden when the response has no banner list or an empty one.
            if (recommendEntity.getBanner() != null && recommendEntity.getBanner().size() != 0) {
                bannerView.setVisibility(View.VISIBLE);
                bannerView.setImageResources(recommendEntity.getBanner(), bannerListener);
            } else {
                bannerView.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void addMoreListData(RecommendEntity recommendEntity) {
        //数据组装完成，通知下，告诉它可以移动了
        if (mListView != null) {
            // Tells the list the pending load-more is finished before the data is checked, so the
            // footer resets even when the entity is null.
            mListView.onLoadMoreComplete();
        }
        if (recommendEntity != null) {
            if (adapter != null) {
                // Appends the new page after the entries already shown.
                adapter.getDataList().addAll(recommendEntity.getGirls());
                adapter.notifyDataSetChanged();
            }
            if (mListView != null) {
                if (recommendEntity.getGirls().size() >= Constants.PAGE_SIZE) {
                    mListView.setCanLoadMore(true);
                } else {
                    mListView.setCanLoadMore(false);
                }
            }
        }
    }

    @Override
    public void navigateToImagesDetail(int itemPosition, GirlsEntity data, int imageX, int imageY, int imageW, int imageH) {
        // Remembers which row was opened so that onActivityResult can update that entry. Only the
        // entry's id is passed on; the on-screen coordinates are not used.
        pendingItemPosition = itemPosition;
        Bundle bundle = new Bundle();
        bundle.putString("id", data.getId());
        readyGoForResult(PersonalActivity.class,REQUEST_CODE_PERSONAL,bundle);
    }


    @Override
    public void onPageSelected(int position, String category) {
        // Changes only the stored category and triggers no reload. The next refresh, load-more or
        // retry uses the new value.
        currentCategory = category;
    }


    @Override
    public void onRefresh() {
        // A pull always reloads from page 1 of the current category, and refreshListData replaces
        // the list with the result.
        page = 1;
        presenter.loadListData(TAG_LOG, 266, currentCategory, page, true);
    }

    @Override
    public void onLoadMore() {
        // The page number is increased before the request, and the response is appended by
        // addMoreListData.
        page++;
        presenter.loadListData(TAG_LOG, 276, currentCategory, page, true);
    }

    /**
     * 显示错误，点击后重新加载
     * @param text 错误信息
     */
    @Override
    public void showError(String text) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(false);
        }
        // The retry button reloads the current page number, which after a failed load-more is the
        // page that failed.
        toggleShowError(true, text, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadListData(TAG_LOG, 266, currentCategory, page, false);
            }
        });
    }

    @Override
    public void onItemClick(PLAAdapterView<?> parent, View view, int position, long id) {
        int[] imageLocation = new int[2];
        view.getLocationOnScreen(imageLocation);
        int imageW = view.getWidth();
        int imageH = view.getHeight();
        if (adapter != null) {
            // The id argument, not position, is used as the index into the adapter list. Ids
            // outside the list, such as negative ones, are ignored.
            if (id >= 0 && id < adapter.getDataList().size()) {
                presenter.onItemClickListener((int) id, adapter.getDataList().get((int) id), imageLocation[0], imageLocation[1], imageW, imageH);
            }
        }
    }

    @Override
    public void onResume() {
        // Starts the banner's automatic cycling each time the fragment resumes. onPause stops it
        // again with pushImageCycle.
        bannerView.startImageCycle();
        super.onResume();
    }

    @Override
    public void onPause() {
        bannerView.pushImageCycle();
        super.onPause();
    }

    private ImageCycleView.ImageCycleViewListener bannerListener = new ImageCycleView.ImageCycleViewListener() {

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            Glide.with(mContext).load(imageURL).crossFade().into(imageView);
        }

        @Override
        public void onImageClick(BannerEntity bannerEntity, int postion, View imageView) {
            Bundle bundle = new Bundle();
            // Banner entries of type "h5" open a web page, passing the URL under BUNDLE_KEY_URL.
            // Entries of type "user" open that user's PersonalActivity. Types matching neither
            // check do nothing.
            if ("h5".endsWith(bannerEntity.getType())) {
                bundle.putString("BUNDLE_KEY_URL", bannerEntity.getUrl());
                Intent intent = new Intent(mContext, BaseWebActivity.class);
                if (bundle != null)
                    intent.putExtras(bundle);
                mContext.startActivity(intent);
            } else if ("user".endsWith(bannerEntity.getType())) {
                bundle.putString("id", bannerEntity.getId());
                Intent intent = new Intent(mContext, PersonalActivity.class);
                if (bundle != null)
                    intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on a successful return from the PersonalActivity launched for a row, and only
        // when that activity reports a follow change.
        if (requestCode == REQUEST_CODE_PERSONAL && resultCode == Activity.RESULT_OK) {
            Boolean change = data.getBooleanExtra("change_follow_key", false);
            if (change) {
                // Marks the remembered row as followed, so its follow button disappears on the
                // next rebind.
                adapter.getDataList().get(pendingItemPosition).setFollow(1);
                adapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
