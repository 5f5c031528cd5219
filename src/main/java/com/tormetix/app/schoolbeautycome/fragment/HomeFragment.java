/*
 * Shows a home feed of headline and live cards in a pull-to-refresh, load-more list and reacts to
 * taps on its rows. Loading goes through a HomeListPresenter created on first visibility and
 * handed this fragment as its HomeListView, whose methods here (refreshListData, addMoreListData,
 * showError, navigateToNewsDetail) apply the results. currentPage tracks the page last asked for.
 * Rows are built by an inner view holder whose listeners call followUser, togglePraise or the
 * presenter, or open other screens. clickedPosition links an opened row to the result that
 * onActivityResult later applies, and each refresh adds, updates or removes a header of
 * recommended users.
 */
package com.tormetix.app.schoolbeautycome.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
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
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.utils.CommonUtils;
import com.github.obsessive.library.utils.DensityUtils;
import com.github.obsessive.library.utils.TLog;
import com.github.obsessive.library.widgets.XSwipeRefreshLayout;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.tormetix.app.schoolbeautycome.AppApplication;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.activity.DynamicDetailActivity;
import com.tormetix.app.schoolbeautycome.activity.HomeActivity;
import com.tormetix.app.schoolbeautycome.activity.LivePlayerActivityHuanXin;
import com.tormetix.app.schoolbeautycome.activity.PersonalActivity;
import com.tormetix.app.schoolbeautycome.activity.RecommendGirlsActivity;
import com.tormetix.app.schoolbeautycome.adapter.RecommendGirlsAdapter;
import com.tormetix.app.schoolbeautycome.adapter.SpectatorsAdapter;
import com.tormetix.app.schoolbeautycome.adapter.StatusGridImgsAdapter;
import com.tormetix.app.schoolbeautycome.base.BaseFragment;
import com.tormetix.app.schoolbeautycome.bean.FollowEntity;
import com.tormetix.app.schoolbeautycome.bean.HeadlinesEntity;
import com.tormetix.app.schoolbeautycome.bean.HomeCardEntity;
import com.tormetix.app.schoolbeautycome.bean.NetBaseEntity;
import com.tormetix.app.schoolbeautycome.bean.PictureEntity;
import com.tormetix.app.schoolbeautycome.bean.PraiseEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.presenter.HomeListPresenter;
import com.tormetix.app.schoolbeautycome.presenter.impl.HomeListPresenterImpl;
import com.tormetix.app.schoolbeautycome.utils.DateKit;
import com.tormetix.app.schoolbeautycome.utils.SaveSerializable;
import com.tormetix.app.schoolbeautycome.view.HomeListView;
import com.tormetix.app.schoolbeautycome.widget.LoadMoreListView;
import com.tormetix.app.schoolbeautycome.network.Constants;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * *
 * 功能描述：首页
 */
public class HomeFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener, HomeListView
        , LoadMoreListView.OnLoadMoreListener {

    /**
     * Argument key read in onFirstUserVisible; its value goes to every list load and, when it ends
     * with "hot", lets rows offer a follow button.
     */
    public static final String TYPE = "type";
    /**
     * Request code shared by the headline detail screen and the live player, so onActivityResult
     * handles results from both the same way.
     */
    public static final int REQUEST_DETAIL = 1;
    public static final int REQUEST_ALT = 2;
    /**
     * Result extras read in onActivityResult: a true boolean under the delete key removes the
     * opened row, otherwise a parcel under the change key replaces it.
     */
    public static final String HEADLINE_CHANGE_KEY = "headline_change";
    public static final String HEADLINE_DELETE_KEY = "headline_change_delate";
    public static final String HEAD_LINE_FOLLOW_KEY = "head_line_follow";

    @InjectView(R.id.fragment_videos_list_swipe_layout)
    XSwipeRefreshLayout mSwipeRefreshLayout;
    @InjectView(R.id.fragment_videos_list_list_view)
    LoadMoreListView mListView;
    @InjectView(R.id.home_rl)
    View view;

    /**
     * Page last requested: set to 1 on first load, refresh and error, and incremented before each
     * load-more request.
     */
    private int currentPage;
    private String type;
    private HomeListPresenter homePresenter;
    private ListViewDataAdapter<HeadlinesEntity> headlinesAdapter;
    private MultiItemRowListAdapter rowAdapter;
    private Toolbar mToolbar;
    private View mHeaderView;
    private LayoutInflater mInflater;
    /**
     * Adapter index of the row last opened by navigateToNewsDetail or a grid tap; onActivityResult
     * removes or replaces the row at this index, and it stays -1 until a row is opened.
     */
    private int clickedPosition = -1;
    private RecommendGirlsAdapter recommendGirlsAdapter;
    private int currentPosition = 0;//记录当前位置
    /**
     * Request code for the recommended-users screen; a RESULT_OK return collapses the header as if
     * its hint icon were tapped.
     */
    private int recommendRequestCode = 100;
    /**
     * Praise state requested by the latest togglePraise call; the success callback reads this
     * field, not a per-call copy, to set the row's flag and pick the toast.
     */
    private int praiseType;

    @Override
    protected void onFirstUserVisible() {
        currentPage = 1;
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString(TYPE);
        }
        // The presenter exists only from here on; onRefresh, onLoadMore and the retry listeners
        // all dereference homePresenter, so they rely on this method having run first.
        homePresenter = new HomeListPresenterImpl(mContext, this);
        // Without a network only the error view with a retry listener is shown; with one, the
        // first load runs 200 ms later through the swipe layout, and nothing loads if that layout
        // is null.
        if (NetUtils.isNetworkConnected(mContext)) {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        HomeFragment.this.showLoading("",true);
                        // The first load and the retry listeners pass false as the fourth
                        // argument, while pull-to-refresh and load-more pass true.
                        homePresenter.loadListData(TAG_LOG, 266, currentPage, false, type);
                    }
                }, 200);
            }
        } else {
            toggleNetworkError(true, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    homePresenter.loadListData(TAG_LOG, 266, currentPage, false, type);
                }
            });
        }
    }


    @Override
    public void showError(String errorMsg) {
        // Resetting the page makes a retry start over, e.g. a load-more that failed on page 3 is
        // retried as page 1.
        currentPage = 1;
        toggleShowError(true, errorMsg, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                homePresenter.loadListData(TAG_LOG, 266, currentPage, false, type);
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
        // Loading and error views are placed over the swipe layout.
        return mSwipeRefreshLayout;
    }

    @Override
    protected void initViewsAndEvents() {
        // When a user is logged in, the firstin_six_audition flag is stored as false each time the
        // views are set up.
        if (AppApplication.getInstance().getUserEntity() != null) {
            SaveSerializable.getInstance(mContext).put("firstin_six_audition", false);
        }
        mToolbar = ButterKnife.findById(getActivity(), R.id.common_toolbar);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.gplus_color_1)
                , getResources().getColor(R.color.gplus_color_2)
                , getResources().getColor(R.color.gplus_color_3)
                , getResources().getColor(R.color.gplus_color_4));
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Each row's views are looked up once in createView and kept in the holder's fields;
        // showData casts the item and hands it to bindData, which sets visibility and listeners
        // again for the new position.
        headlinesAdapter = new ListViewDataAdapter<HeadlinesEntity>(new ViewHolderCreator<HeadlinesEntity>() {
            @Override
            public ViewHolderBase<HeadlinesEntity> createViewHolder(int viewType) {
                return new ViewHolderBase() {
                    CardView card;
                    FrameLayout commentLayout;
                    FrameLayout praiseLayout;
                    ImageView userIcon;
                    ImageView bigPic;
                    ImageView praiseIcon;
                    ImageView followIcon;
                    ImageView liveIcon;
                    ImageView replayIcon;
                    ImageView liveBigPic;
                    ImageView shareIcon;
                    ImageView shareLine;
                    ImageView mLevel;
                    TextView univesityText;
                    TextView userName;
                    TextView timeText;
                    TextView newsText;
                    TextView liveNewsText;
                    TextView spectatorsNumText;
                    TextView commentText;
                    TextView praiseText;
                    TextView livePraiseText;
                    TextView liveNumberText;
                    GridView imageGrid;
                    LinearLayout gridContainer;
                    RelativeLayout recyclerContainer;
                    RecyclerView spectatorsRecycler;
                    LinearLayout bottomLayout;
                    View divider;

                    @Override
                    public void showData(int position, Object itemData) {
                        bindData(position, (HeadlinesEntity) itemData);
                    }

                    @Override
                    public View createView(LayoutInflater layoutInflater) {
                        final View convertView = layoutInflater.inflate(
                                R.layout.list_item_home_card, null);
                        mLevel = ButterKnife.findById(convertView,
                                R.id.iv_level);
                        card = ButterKnife.findById(convertView,
                                R.id.list_item_videos_card);
                        userIcon = ButterKnife.findById(convertView,
                                R.id.iv_user_icon);
                        userName = ButterKnife.findById(convertView,
                                R.id.tv_usernme);
                        univesityText = ButterKnife.findById(convertView,
                                R.id.tv_university);
                        timeText = ButterKnife.findById(convertView,
                                R.id.tv_time);
                        newsText = ButterKnife.findById(convertView,
                                R.id.tv_news);
                        bigPic = ButterKnife.findById(convertView,
                                R.id.iv_big_pic);
                        imageGrid = ButterKnife.findById(convertView,
                                R.id.gv_image);
                        commentLayout = ButterKnife.findById(convertView,
                                R.id.fl_comment);
                        praiseLayout = ButterKnife.findById(convertView,
                                R.id.fl_praise);
                        commentText = ButterKnife.findById(convertView,
                                R.id.comment);
                        praiseText = ButterKnife.findById(convertView,
                                R.id.tv_praise);
                        spectatorsRecycler = ButterKnife.findById(convertView,
                                R.id.rv_spectators);
                        spectatorsNumText = ButterKnife.findById(convertView,
                                R.id.tv_spectators_num);
                        praiseIcon = ButterKnife.findById(convertView,
                                R.id.iv_praise);
                        followIcon = (ImageView) convertView.findViewById(R.id.home_iv_follow);
                        gridContainer = (LinearLayout) convertView.findViewById(R.id.gv_rl);
                        liveIcon = (ImageView) convertView.findViewById(R.id.home_live_live);
                        livePraiseText = (TextView) convertView.findViewById(R.id.home_live_praise);
                        liveNewsText = (TextView) convertView.findViewById(R.id.home_live_news);
                        recyclerContainer = (RelativeLayout) convertView.findViewById(R.id.home_recycler_rl);
                        divider = ButterKnife.findById(convertView, R.id.home_line);
                        bottomLayout = (LinearLayout) convertView.findViewById(R.id.home_bottom_ll);
                        liveNumberText = (TextView) convertView.findViewById(R.id.live_number);
                        liveBigPic = (ImageView) convertView.findViewById(R.id.live_big_pic);
                        replayIcon = (ImageView) convertView.findViewById(R.id.home_live_replay);
                        shareIcon = (ImageView) convertView.findViewById(R.id.home_iv_share);
                        shareLine = (ImageView) convertView.findViewById(R.id.live_share_line);
                        return convertView;
                    }

                    // A null item leaves the row as it was last bound. The headline and live
                    // branches each set every view they toggle, so a reused row shows nothing left
                    // over from the other type; any other type value skips both branches.
                    public void bindData(final int position, final HeadlinesEntity item) {
                        if (item != null) {
                            String avatar = item.getUser() == null ? null : item.getUser().getAvatar();
                            if (item.getType().equals("headline")) {
                                gridContainer.setVisibility(View.VISIBLE);
                                imageGrid.setVisibility(View.VISIBLE);
                                newsText.setVisibility(View.VISIBLE);
                                liveNewsText.setVisibility(View.GONE);
                                recyclerContainer.setVisibility(View.VISIBLE);
                                divider.setVisibility(View.VISIBLE);
                                bottomLayout.setVisibility(View.VISIBLE);
                                livePraiseText.setVisibility(View.GONE);
                                liveIcon.setVisibility(View.GONE);
                                liveNumberText.setVisibility(View.GONE);
                                liveBigPic.setVisibility(View.GONE);
                                replayIcon.setVisibility(View.GONE);
                                shareIcon.setVisibility(View.GONE);
                                shareLine.setVisibility(View.GONE);
                                // Card image width is the screen width minus 30 dp, and its height
                                // is capped at 4:3 of that; e.g. 1080 px at density 3 gives 990 px
                                // wide and a 1320 px cap.
                                int width = AppApplication.displayWidth - DensityUtils.dip2px(mContext, 30);
                                double higth = width * (4.0 / 3);
                                if (item.getPictures() != null && item.getPictures().size() > 0) {
                                    bigPic.setVisibility(View.VISIBLE);
                                    bigPic.setMaxHeight((int) higth);
                                    FrameLayout.LayoutParams linearLayout = (FrameLayout.LayoutParams) bigPic.getLayoutParams();
                                    linearLayout.width = width;
                                    // Height follows the first picture's aspect ratio: 800x600
                                    // (rate 1.33) gives 990 / 1.33 = 742 px, while anything
                                    // narrower than 3:4, such as 600x1000 (rate 0.6), is held to
                                    // the 1320 px cap. A zero height skips resizing and keeps the
                                    // current params.
                                    if (item.getPictures().get(0).getHeight() != 0) {
                                        double rate = (double) item.getPictures().get(0).getWidth() / item.getPictures().get(0).getHeight();
                                        if (rate > 0.75) {
                                            linearLayout.height = (int) (width / rate);
                                            bigPic.setLayoutParams(linearLayout);
                                        } else {
                                            linearLayout.height = (int) higth;
                                            bigPic.setLayoutParams(linearLayout);
                                        }
                                    }
                                    TLog.i("zl", "This url image is.." + item.getPictures().get(0).getUrl_large());
                                    Glide.with((Context) mContext).load(item.getPictures().get(0).getUrl_large()).crossFade().into(bigPic);
                                    // The grid shows pictures 1 to 4 after the large first one: 7
                                    // pictures give indices 1-4, 3 give 1-2, and a single picture
                                    // gives an empty grid.
                                    List<PictureEntity> update = null;
                                    if (item.getPictures().size() >= 5) {
                                        update = item.getPictures().subList(1, 5);
                                    } else {
                                        update = item.getPictures().subList(1, item.getPictures().size());
                                    }
                                    StatusGridImgsAdapter adapter = new StatusGridImgsAdapter(mContext, update);
                                    imageGrid.setAdapter(adapter);
                                } else {
                                    imageGrid.setVisibility(View.GONE);
                                    bigPic.setVisibility(View.GONE);
                                }
                            } else if (item.getType().equals("live")) {
                                gridContainer.setVisibility(View.GONE);
                                imageGrid.setVisibility(View.GONE);
                                newsText.setVisibility(View.GONE);
                                liveNewsText.setVisibility(View.VISIBLE);
                                recyclerContainer.setVisibility(View.GONE);
                                divider.setVisibility(View.GONE);
                                bottomLayout.setVisibility(View.GONE);
                                livePraiseText.setVisibility(View.VISIBLE);
                                shareIcon.setVisibility(View.VISIBLE);
                                shareLine.setVisibility(View.VISIBLE);
                                // A replay value of 0 is a live still running, shown with the live
                                // icon; any other value shows the replay icon.
                                if (item.getReplay() == 0) {
                                    liveIcon.setVisibility(View.VISIBLE);
                                    replayIcon.setVisibility(View.GONE);
                                } else {
                                    liveIcon.setVisibility(View.GONE);
                                    replayIcon.setVisibility(View.VISIBLE);
                                }
                                liveNumberText.setVisibility(View.VISIBLE);
                                bigPic.setVisibility(View.GONE);
                                liveBigPic.setVisibility(View.VISIBLE);
                                // Uses the user's avatar as the cover when the live has no picture
                                // string.
                                if (item.getPicture().equals("")) {
                                    Glide.with((Context) mContext).load(item.getUser().getAvatar()).crossFade().into(liveBigPic);
                                } else {
                                    Glide.with((Context) mContext).load(item.getPicture()).crossFade().into(liveBigPic);
                                }
                                livePraiseText.setText(item.getStar_num() + "人赞");
                                liveNumberText.setText(item.getAudience_num() + "人观看");
                                liveNewsText.setText(item.getTitle());
                            }
                            if (item.getUser().getIs_vip_campus_girl()) {
                                mLevel.setVisibility(View.VISIBLE);
                            } else {
                                mLevel.setVisibility(View.GONE);
                            }
                            // The placeholder icon shows while the avatar loads and when the load
                            // fails.
                            Glide.with((Context) mContext).load(avatar).crossFade()
                                    .placeholder(R.drawable.placeholder_icon).error(R.drawable.placeholder_icon).into(userIcon);
                            userName.setText(item.getUser().getName());
                            univesityText.setText(item.getUser().getUniversity().getName());
                            // The created time is a numeric string, parsed as a long timestamp
                            // before friendly formatting.
                            timeText.setText(DateKit.formatFriendlyTimestamp(Long.parseLong(item.getCreated_time())));
                            newsText.setText(item.getContent());
                            spectatorsNumText.setText(String.valueOf(item.getView_num()) + mContext.getString(R.string.read));
                            // Negative reply or praise counts are shown as 0.
                            commentText.setText(String.valueOf(item.getReply_num() > 0 ? item.getReply_num() : 0));
                            praiseText.setText(String.valueOf(item.getPraise_num() > 0 ? item.getPraise_num() : 0));
                            // A new horizontal layout manager and spectators adapter are set on
                            // every bind, because the holder's RecyclerView is reused for other
                            // items.
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            spectatorsRecycler.setLayoutManager(linearLayoutManager);
                            SpectatorsAdapter spectatorsAdapter = new SpectatorsAdapter(mContext, item.getAttendances());
                            spectatorsRecycler.setAdapter(spectatorsAdapter);
                            // A praise value of 1 means the current user already liked the item
                            // and selects the pressed icon and colour; any other value shows the
                            // normal state.
                            if (item.getPraise() == 1) {
                                praiseIcon.setImageResource(R.drawable.trends_like_press);
                                praiseText.setTextColor(getResources().getColor(R.color.dialog));
                            } else {
                                praiseIcon.setImageResource(R.drawable.trends_like_normal);
                                praiseText.setTextColor(getResources().getColor(R.color.time));
                            }
                            // Sharing casts mContext to HomeActivity, uses a default title when
                            // the item's title is empty, and shares a live page address built from
                            // the item's hashed id to WeChat.
                            shareIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ((HomeActivity) mContext).setShare(CommonUtils.isEmpty(item.getTitle()) ? "推荐视频" : item.getTitle(), item.getUser().getName() + "正在校花驾到直播", SHARE_MEDIA.WEIXIN, "http://api.example/web/live/?hashed_id=" + item.getHashed_id(), item.getUser().getAvatar());
                                }
                            });
                            // Tapping the comment area acts the same as tapping the card.
                            commentLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    card.performClick();
                                }
                            });
                            // Listeners capture this bind's position, so they act on whichever row
                            // holds that index when tapped.
                            praiseLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    togglePraise(position);
                                }
                            });
                            // The follow button appears only when the feed type ends with "hot"
                            // and the user is not yet followed; in other feeds, binding leaves the
                            // icon's visibility as it is.
                            if (type != null && type.endsWith("hot")) {
                                if (!item.getUser().getFollow()) {
                                    followIcon.setVisibility(View.VISIBLE);
                                    followIcon.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            followUser(position, followIcon, item.getUser().getId());
                                        }
                                    });
                                } else {
                                    followIcon.setVisibility(View.GONE);
                                }
                            }
                            currentPosition = position;
                            gridContainer.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    TLog.i("zl", "This is...gv");
                                }
                            });
                            // Grid item i is picture i+1, since the first picture is shown large
                            // above the grid, hence ad_position i+1. Only headline items open the
                            // detail screen, and the index is bounds-checked because refreshes and
                            // results can shrink the list after binding.
                            imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    if (headlinesAdapter != null &&
                                            position >= 0 && position < headlinesAdapter.getDataList().size()) {
                                        clickedPosition = position;
                                        HeadlinesEntity headlines = headlinesAdapter.getDataList().get(position);
                                        if (headlines.getType().equals("headline")) {
                                            Bundle bundle = new Bundle();
                                            bundle.putParcelable("detail", headlines);
                                            bundle.putInt("ad_position", i + 1);
                                            readyGoForResult(DynamicDetailActivity.class, REQUEST_DETAIL, bundle);
                                        }
                                    }
                                }
                            });

                            // Card taps pass the bound item to the presenter, under the same
                            // bounds check.
                            card.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    TLog.i("zl", "This is root view..");
                                    if (headlinesAdapter != null &&
                                            position >= 0 && position < headlinesAdapter.getDataList().size()) {
                                        homePresenter.onItemClickListener(position, headlinesAdapter.getDataList().get(position));
                                    }
                                }
                            });

                            // Tapping the avatar opens that user's profile, passing their id.
                            userIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", item.getUser().getId());
                                    readyGo(PersonalActivity.class, bundle);
                                }
                            });
                        }
                    }


                };
            }
        });
        // The row adapter wraps headlinesAdapter but is attached to the list only in
        // refreshListData, so the list has no adapter until the first load returns data.
        rowAdapter = new MultiItemRowListAdapter(mContext, headlinesAdapter, 1, 0);
        mListView.setOnLoadMoreListener(this);
    }

    /**
     * Sends a follow request with value 1 for the user id. On success the row's user is marked
     * followed and the icon switches to the followed image, then fades out over 600 ms after a 400
     * ms wait. When the fade ends the icon is reset and the adapter notified, so the row rebinds
     * and hides the icon because the user is now followed. Failures show a toast.
     */
    private void followUser(final int position, final ImageView followIcon, String id) {
        Callback callback = new Callback<FollowEntity>() {
            @Override
            public void success(FollowEntity entity, Response response) {
                onFollowSuccess(entity, response);
            }

            public void onFollowSuccess(FollowEntity entity, Response response) {
                headlinesAdapter.getDataList().get(position).getUser().setFollow(true);
                followIcon.setImageResource(R.drawable.featured_follow);
                final Animation animation = new AlphaAnimation(1, 0);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        followIcon.setImageResource(R.drawable.follow_add);
                        followIcon.clearAnimation();
                        headlinesAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                animation.setDuration(600);
                // fillAfter keeps the icon faded after the animation until clearAnimation runs in
                // onAnimationEnd.
                animation.setFillAfter(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        followIcon.startAnimation(animation);
                    }
                }, 400);
            }

            @Override
            public void failure(RetrofitError error) {
                TLog.d("follow_error", error.getMessage());
                ((HomeActivity) mContext).showToast(mContext.getString(R.string.follow_error));
            }
        };
        RetrofitService.getInstance().setFollow(id, 1, callback);
    }

    /**
     * Requests the opposite of the row's praise state: 1 becomes 0 and anything else becomes 1. On
     * success the flag is set to the requested state, while the count moves by the returned
     * praise, e.g. 5 likes with a returned 1 give 6 and with a returned 0 give 4; other returned
     * values change nothing but still show a toast.
     */
    private void togglePraise(final int position) {
        final HeadlinesEntity headline = headlinesAdapter.getDataList().get(position);
        praiseType = headline.getPraise() == 1 ? 0 : 1;
        Callback praiseCallback = new Callback<PraiseEntity>() {
            @Override
            public void success(PraiseEntity entity, Response response) {
                onPraiseSuccess(entity, response);
            }

            public void onPraiseSuccess(PraiseEntity entity, Response response) {
                if (entity != null) {
                    if (entity.getPraise() == 0 || entity.getPraise() == 1) {
                        headlinesAdapter.getDataList().get(position).setPraise(praiseType);
                        // The count starts from the headline captured when the call began, not
                        // from the list's current entry.
                        headlinesAdapter.getDataList().get(position).setPraise_num(headline.getPraise_num() + (entity.getPraise() == 1 ? 1 : -1));
                        headlinesAdapter.notifyDataSetChanged();
                    }
                    showToast(praiseType == 1 ? mContext.getString(R.string.praise_success) : mContext.getString(R.string.no_praise_success));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                showToast(getString(R.string.verify_net_failure));
            }
        };
        RetrofitService.getInstance().praiseHeadline(headline.getId(), praiseType, praiseCallback);
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_home;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads from page 1, and refreshListData then replaces the whole list.
        currentPage = 1;
        homePresenter.loadListData(TAG_LOG, 266, currentPage, true, type);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request, e.g. from 2 to 3; showError sets it back to 1.
        ++currentPage;
        homePresenter.loadListData(TAG_LOG, 276, currentPage, true, type);
    }

    @Override
    public void refreshListData(final HomeCardEntity data) {
        // Stops the refresh spinner and replaces every row with the new headlines. It then builds,
        // updates or removes the recommended-users header, reattaches the row adapter and decides
        // whether more pages can be loaded.
        if (mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(false);
        if (data != null) {
            if (headlinesAdapter != null) {
                headlinesAdapter.getDataList().clear();
                headlinesAdapter.getDataList().addAll(data.getHeadlines());
                headlinesAdapter.notifyDataSetChanged();
            }
            // The header is built only when the response has a recommended list and the list has
            // no header yet; an empty list still builds one, with a count of 0.
            if (data.getRecently_girls() != null && mListView.getHeaderViewsCount() <= 0) {
                if (mInflater == null) {
                    mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                }
                mHeaderView = mInflater.inflate(R.layout.recommend_home_top, null);
                final TextView recommendNumText = ButterKnife.findById(mHeaderView, R.id.tv_recommend_num);
                final ImageView hintIcon = ButterKnife.findById(mHeaderView, R.id.iv_hint);
                final ImageView moreButton = ButterKnife.findById(mHeaderView, R.id.iv_more);
                final GridView usersGrid = ButterKnife.findById(mHeaderView, R.id.gv_users);
                hintIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Collapsing animates the header's height from its measured height to 0
                        // and its alpha from 1 to 0.4 together over 500 ms; at the end the header
                        // is removed from the list and loadRecommendations is called.
                        final ViewGroup.LayoutParams headerParams = mHeaderView.getLayoutParams();
                        AnimatorSet animatorSet = new AnimatorSet();
                        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mHeaderView, "alpha", 1.0f, 0.4f);
                        alphaAnimator.setDuration(500);
                        ValueAnimator animator = ValueAnimator.ofInt(mHeaderView.getMeasuredHeight(), 0);
                        animator.setDuration(500);
                        animator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                headerParams.height = 0;
                                mHeaderView.setLayoutParams(headerParams);
                                if (mListView != null) {
                                    mListView.removeHeaderView(mHeaderView);
                                }
                                loadRecommendations();
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {

                            }
                        });
                        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                                headerParams.height = (Integer) valueAnimator.getAnimatedValue();
                                mHeaderView.setLayoutParams(headerParams);
                            }
                        });
                        animatorSet.playTogether(animator, alphaAnimator);
                        animatorSet.start();
                    }
                });
                // Tapping any recommended user acts like the more button.
                usersGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        moreButton.performClick();
                    }
                });
                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opening the full list calls loadRecommendations and passes along the
                        // response's recommended users; a RESULT_OK return then collapses the
                        // header, which calls loadRecommendations again.
                        loadRecommendations();
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("recommend_datas", data.getRecently_girls());
                        readyGoForResult(RecommendGirlsActivity.class, recommendRequestCode, bundle);
                    }
                });
                try {
                    recommendNumText.setText(data.getRecently_girls().size() + "位新晋校花等你来关注!");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                recommendGirlsAdapter = new RecommendGirlsAdapter(mContext, data.getRecently_girls(), usersGrid);
                usersGrid.setAdapter(recommendGirlsAdapter);
                mListView.addHeaderView(mHeaderView);
            } else if ((data.getRecently_girls() != null && data.getRecently_girls().size() > 0)
                    || mListView.getHeaderViewsCount() <= 0) {
                if (data.getRecently_girls() != null && mListView.getHeaderViewsCount() > 0) {
                    if (recommendGirlsAdapter != null) {
                        recommendGirlsAdapter.notifyDataSetChanged();
                    }
                }
            } else if (mHeaderView != null) {
                try {
                    mListView.removeHeaderView(mHeaderView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The adapter is set after any addHeaderView call; older ListView versions require
            // headers to be added before setAdapter.
            mListView.setAdapter(rowAdapter);
            if (mListView != null) {
                // A page shorter than Constants.PAGE_SIZE is the last page and turns load-more
                // off.
                if (data.getHeadlines().size() >= Constants.PAGE_SIZE) {
                    mListView.setCanLoadMore(true);
                } else {
                    mListView.setCanLoadMore(false);
                }
            }
        }
    }

    /**
     * Sends the closeAdGirls request; both callback bodies are empty, so the response does not
     * change the view.
     */
    private void loadRecommendations() {
        Callback recommendationsCallback = new Callback<NetBaseEntity>() {
            @Override
            public void success(NetBaseEntity entity, Response response) {
                onRecommendationsSuccess(entity, response);
            }

            public void onRecommendationsSuccess(NetBaseEntity entity, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

            }
        };

        RetrofitService.getInstance().closeAdGirls(recommendationsCallback);
    }

    @Override
    public void addMoreListData(final HomeCardEntity data) {
        // Ends the load-more indicator and appends the page's headlines to the existing rows; the
        // same page-size rule as in refreshListData decides whether more can be loaded.
        if (mListView != null)
            mListView.onLoadMoreComplete();
        if (data != null) {
            if (headlinesAdapter != null) {

                headlinesAdapter.getDataList().addAll(data.getHeadlines());
                headlinesAdapter.notifyDataSetChanged();
            }
            if (mListView != null) {
                if (data.getHeadlines().size() >= Constants.PAGE_SIZE) {
                    mListView.setCanLoadMore(true);
                } else {
                    mListView.setCanLoadMore(false);
                }
            }
        }
    }

    @Override
    public void navigateToNewsDetail(int position, HeadlinesEntity headlinesEntity) {
        // Records the row index for onActivityResult, then opens headline items in the detail
        // screen and any other type in the live player, both with REQUEST_DETAIL.
        if (headlinesEntity != null) {
            clickedPosition = position;
            if (headlinesEntity.getType().equals("headline")) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("detail", headlinesEntity);
                readyGoForResult(DynamicDetailActivity.class, REQUEST_DETAIL, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putParcelable("home_live", headlinesEntity);
                readyGoForResult(LivePlayerActivityHuanXin.class, REQUEST_DETAIL, bundle);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results come back with REQUEST_DETAIL from both the headline
        // detail screen and the live player.
        if (Activity.RESULT_OK == resultCode && REQUEST_DETAIL == requestCode && data != null) {
            Bundle bundle = data.getExtras();
            // Removal and replacement use clickedPosition as it stands, so it must still point at
            // the opened row.
            if (bundle.getBoolean(HEADLINE_DELETE_KEY)) {
                headlinesAdapter.getDataList().remove(clickedPosition);
                headlinesAdapter.notifyDataSetChanged();
            } else {
                HeadlinesEntity headline = (HeadlinesEntity) bundle.getParcelable(HEADLINE_CHANGE_KEY);
                if (headline != null) {
                    headlinesAdapter.getDataList().set(clickedPosition, headline);
                    headlinesAdapter.notifyDataSetChanged();
                }
            }
        } else if (Activity.RESULT_OK == resultCode && recommendRequestCode == requestCode && mHeaderView != null) {
            // Performs a hint tap so the header collapses with the same animation and request.
            ButterKnife.findById(mHeaderView, R.id.iv_hint).performClick();
        }
    }
}
