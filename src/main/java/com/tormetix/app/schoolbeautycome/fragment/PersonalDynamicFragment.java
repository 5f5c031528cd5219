/*
 * Shows a paged list of one user's posts and live streams inside PersonalActivity, with
 * pull-to-refresh, load-more, liking, following and opening details. Loading starts the first time
 * the fragment becomes visible: it resolves the user id, creates a HomeListPresenter, and the
 * presenter answers through refreshListData, addMoreListData, showError and navigateToNewsDetail.
 * All rows live in headlineAdapter's data list, which is shared by binding, the like and follow
 * callbacks and onActivityResult, and each of them changes it by position. The field page tracks
 * the next page to request, and selectedPosition remembers which row was opened so a result coming
 * back can update or remove it.
 */
package com.tormetix.app.schoolbeautycome.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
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
import com.tormetix.app.schoolbeautycome.AppApplication;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.activity.DynamicDetailActivity;
import com.tormetix.app.schoolbeautycome.activity.HomeActivity;
import com.tormetix.app.schoolbeautycome.activity.LivePlayerActivityHuanXin;
import com.tormetix.app.schoolbeautycome.activity.PersonalActivity;
import com.tormetix.app.schoolbeautycome.adapter.SpectatorsAdapter;
import com.tormetix.app.schoolbeautycome.adapter.StatusGridImgsAdapter;
import com.tormetix.app.schoolbeautycome.bean.FollowEntity;
import com.tormetix.app.schoolbeautycome.bean.HeadlinesEntity;
import com.tormetix.app.schoolbeautycome.bean.HomeCardEntity;
import com.tormetix.app.schoolbeautycome.bean.PictureEntity;
import com.tormetix.app.schoolbeautycome.bean.PraiseEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.presenter.HomeListPresenter;
import com.tormetix.app.schoolbeautycome.presenter.impl.HomeListPresenterImpl;
import com.tormetix.app.schoolbeautycome.utils.DateKit;
import com.tormetix.app.schoolbeautycome.view.HomeListView;
import com.tormetix.app.schoolbeautycome.widget.LoadMoreListView;
import com.tormetix.app.schoolbeautycome.network.Constants;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PersonalDynamicFragment extends ListViewFragment implements SwipeRefreshLayout.OnRefreshListener,
        HomeListView, LoadMoreListView.OnLoadMoreListener {
    /**
     * Page numbering starts at 1; refresh, error retry and the first load all reset page to this
     * value.
     */
    private static final int FIRST_PAGE = 1;
    /**
     * Created in onFirstUserVisible; onRefresh, onLoadMore and the row click handler use it and
     * assume that has already run.
     */
    private HomeListPresenter presenter;
    private int page;
    @InjectView(R.id.fragment_videos_list_list_view)
    LoadMoreListView loadMoreListView;
    @InjectView(R.id.home_rl)
    View mRootView;

    private ListViewDataAdapter<HeadlinesEntity> headlineAdapter;
    private MultiItemRowListAdapter rowAdapter;
    private String type;
    /**
     * Set by togglePraise and read later inside its asynchronous callback, so the callback sees
     * whatever value the most recent togglePraise call stored.
     */
    private int praiseValue;
    /**
     * Stays -1 until navigateToNewsDetail records the opened row; onActivityResult uses it as the
     * index to replace or remove.
     */
    private int selectedPosition = -1;
    public static final String TYPE = "type";
    public static final String HEADLINE_CHANGE_KEY = "headline_change";


    @Override
    protected void onFirstUserVisible() {
        // The first load always requests page 1, whatever state page held before.
        page = FIRST_PAGE;
        // Requires the hosting activity to be a PersonalActivity; if it gives an empty id, the
        // logged-in user's id is used instead, so the fragment then lists the current user's own
        // posts.
        type = ((PersonalActivity) mContext).getPersonalUserId();
        if (CommonUtils.isEmpty(type)) {
            type = AppApplication.getInstance().getUserEntity().getId();
        }
        presenter = new HomeListPresenterImpl(mContext, this);
        if (NetUtils.isNetworkConnected(mContext)) {
            showLoading("", true);
            // The fourth argument is false on this first load and on error retries, but true in
            // onRefresh and onLoadMore.
            presenter.loadListData(TAG_LOG, 266, page, false, type);
        } else {
            // Without a network no request is sent; the error view's click handler retries the
            // same page-1 request.
            toggleNetworkError(true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.loadListData(TAG_LOG, 266, page, false, type);
                }
            });
        }
    }

    @Override
    public void showError(String msg) {
        // Resetting page means a retry after a failed load-more asks for page 1 again, not the
        // page that failed.
        page = FIRST_PAGE;
        toggleShowError(true, msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadListData(TAG_LOG, 266, page, false, type);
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
        // The progress view is looked up inside mRootView, so this depends on injection having
        // filled mRootView first.
        return ButterKnife.findById(mRootView, R.id.view_progress);
    }

    @Override
    protected void initViewsAndEvents() {
        // Hands the injected list and a starting position of 0 to the base class fields before
        // setupListView runs at the end of this method.
        mListView = loadMoreListView;
        mPosition = 0;
        // Each row is built once by createView, which caches its child views in the holder's
        // fields, and then refilled through showData and bindHeadline every time it shows a new
        // item.
        headlineAdapter = new ListViewDataAdapter<>(new ViewHolderCreator<HeadlinesEntity>() {

            @Override
            public ViewHolderBase<HeadlinesEntity> createViewHolder(int position) {
                return new ViewHolderBase<HeadlinesEntity>() {
                    CardView card;
                    ImageView userIcon;
                    TextView userName;
                    TextView universityText;
                    TextView timeText;
                    TextView newsText;
                    ImageView bigPic;
                    GridView gridImages;
                    FrameLayout commentLayout;
                    FrameLayout praiseLayout;
                    TextView commentText;
                    TextView praiseText;
                    RecyclerView spectatorsRecycler;
                    TextView spectatorsNumText;
                    ImageView praiseIcon;
                    ImageView followIcon;
                    ImageView liveIcon;
                    TextView liveNewsText;
                    TextView livePraiseText;
                    RelativeLayout recyclerLayout;
                    View homeLine;
                    LinearLayout bottomLayout;
                    TextView liveNumberText;
                    ImageView liveBigPic;
                    ImageView replayIcon;

                    @Override
                    public void showData(int position, HeadlinesEntity headlinesEntity) {
                        bindHeadline(position, headlinesEntity);
                    }

                    @Override
                    public View createView(LayoutInflater layoutInflater) {
                        // Inflating with a null parent means the root layout parameters in the row
                        // XML are not applied by this inflate call.
                        View convertView = layoutInflater.inflate(R.layout.list_item_home_card, null);
                        card = ButterKnife.findById(convertView, R.id.list_item_videos_card);
                        userIcon = ButterKnife.findById(convertView, R.id.iv_user_icon);
                        userName = ButterKnife.findById(convertView, R.id.tv_usernme);
                        universityText = ButterKnife.findById(convertView, R.id.tv_university);
                        timeText = ButterKnife.findById(convertView, R.id.tv_time);
                        newsText = ButterKnife.findById(convertView, R.id.tv_news);
                        bigPic = ButterKnife.findById(convertView, R.id.iv_big_pic);
                        gridImages = ButterKnife.findById(convertView, R.id.gv_image);
                        commentLayout = ButterKnife.findById(convertView, R.id.fl_comment);
                        praiseLayout = ButterKnife.findById(convertView, R.id.fl_praise);
                        commentText = ButterKnife.findById(convertView, R.id.comment);
                        praiseText = ButterKnife.findById(convertView, R.id.tv_praise);
                        spectatorsRecycler = ButterKnife.findById(convertView, R.id.rv_spectators);
                        spectatorsNumText = ButterKnife.findById(convertView, R.id.tv_spectators_num);
                        praiseIcon = ButterKnife.findById(convertView, R.id.iv_praise);
                        followIcon = ButterKnife.findById(convertView, R.id.home_iv_follow);
                        liveIcon = ButterKnife.findById(convertView, R.id.home_live_live);
                        livePraiseText = ButterKnife.findById(convertView, R.id.home_live_praise);
                        liveNewsText = ButterKnife.findById(convertView, R.id.home_live_news);
                        recyclerLayout = ButterKnife.findById(convertView, R.id.home_recycler_rl);
                        homeLine = ButterKnife.findById(convertView, R.id.home_line);
                        bottomLayout = ButterKnife.findById(convertView, R.id.home_bottom_ll);
                        liveNumberText = ButterKnife.findById(convertView, R.id.live_number);
                        liveBigPic = ButterKnife.findById(convertView, R.id.live_big_pic);
                        replayIcon = ButterKnife.findById(convertView, R.id.home_live_replay);
                        return convertView;
                    }

                    // Sets every child's visibility from the item's type, loads the images, fills
                    // the shared texts and counters, and wires the click handlers for comment,
                    // like, follow and the whole card.
                    public void bindHeadline(final int position, final HeadlinesEntity item) {
                        if (item != null) {
                            // With no user the url is null, so Glide shows the placeholder icon
                            // set as the error image.
                            String url = item.getUser() == null ? null : item.getUser().getAvatar();
                            Glide.with((Context) mContext)
                                    .load(url)
                                    .placeholder(R.drawable.placeholder_icon)
                                    .error(R.drawable.placeholder_icon)
                                    .crossFade()
                                    .into(userIcon);

                            // Only "headline" and "live" change visibility; a row of any other
                            // type keeps the visibility it had when it last showed data.
                            if (item.getType().equals("headline")) {
                                gridImages.setVisibility(View.VISIBLE);
                                newsText.setVisibility(View.VISIBLE);
                                liveNewsText.setVisibility(View.GONE);
                                recyclerLayout.setVisibility(View.VISIBLE);
                                homeLine.setVisibility(View.VISIBLE);
                                bottomLayout.setVisibility(View.VISIBLE);
                                livePraiseText.setVisibility(View.GONE);
                                liveIcon.setVisibility(View.GONE);
                                liveNumberText.setVisibility(View.GONE);
                                liveBigPic.setVisibility(View.GONE);
                                replayIcon.setVisibility(View.GONE);
                                // The picture is as wide as the screen less 30 dp, and at most 4/3
                                // of that width tall; for example, a width of 900 px gives a
                                // maximum height of 1200 px.
                                int widthImg = AppApplication.displayWidth - DensityUtils.dip2px(mContext, 30);
                                double imgRatio = 4.0 / 3.0;
                                double maxHeight = imgRatio * widthImg; // 最大高度限制
                                if (item.getPictures() != null && item.getPictures().size() > 0) {
                                    bigPic.setVisibility(View.VISIBLE);
                                    bigPic.setMaxHeight((int) maxHeight);
                                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) bigPic.getLayoutParams();
                                    layoutParams.width = widthImg;
                                    // A picture with height 0 skips resizing (which also avoids
                                    // dividing by zero), so the view keeps its previous layout
                                    // height.
                                    if (item.getPictures().get(0).getHeight() != 0) {
                                        double imgLoadRatio = (double) item.getPictures().get(0).getWidth() / item.getPictures().get(0).getHeight();
                                        // A picture wider than 3:4 is scaled to the full width: an
                                        // 800x600 picture has ratio 1.33, so at a width of 900 its
                                        // height is 675. A taller picture such as 600x1000 (ratio
                                        // 0.6) is capped at the maximum height of 1200.
                                        if (imgLoadRatio > (3.0 / 4)) {
                                            layoutParams.height = (int) (widthImg / imgLoadRatio);
                                            bigPic.setLayoutParams(layoutParams);
                                        } else {
                                            layoutParams.height = (int) maxHeight;
                                            bigPic.setLayoutParams(layoutParams);
                                        }
                                    }
                                    Glide.with((Context) mContext)
                                            .load(item.getPictures().get(0).getUrl_large())
                                            .crossFade()
                                            .into(bigPic);
                                    // The first picture goes to the big image and the grid shows
                                    // up to four of the rest.
                                    gridImages.setVisibility(View.VISIBLE);
                                    // With 7 pictures the sublist covers indices 1 to 4 (four
                                    // pictures); with 3 it covers indices 1 and 2; with only one
                                    // picture the grid gets an empty list.
                                    List<PictureEntity> list = item.getPictures().size() >= 5 ? item.getPictures().subList(1, 5) : item.getPictures().subList(1, item.getPictures().size());
                                    StatusGridImgsAdapter adapter = new StatusGridImgsAdapter(mContext, list);
                                    gridImages.setAdapter(adapter);
                                } else {
                                    gridImages.setVisibility(View.GONE);
                                    bigPic.setVisibility(View.GONE);
                                }
                            } else if (item.getType().equals("live")) {
                                // A live row hides the post widgets (grid, text, spectator bar,
                                // divider and bottom bar) and shows the live cover, title, like
                                // count and viewer count instead.
                                gridImages.setVisibility(View.GONE);
                                newsText.setVisibility(View.GONE);
                                liveNewsText.setVisibility(View.VISIBLE);
                                recyclerLayout.setVisibility(View.GONE);
                                homeLine.setVisibility(View.GONE);
                                bottomLayout.setVisibility(View.GONE);
                                livePraiseText.setVisibility(View.VISIBLE);
                                // A replay value of 0 shows the live badge, and any other value
                                // shows the replay badge.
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
                                // A live item with an empty cover picture uses the host's avatar
                                // as its cover.
                                if (item.getPicture().equals("")) {
                                    Glide.with((Context) mContext)
                                            .load(item.getUser().getAvatar())
                                            .crossFade()
                                            .into(liveBigPic);
                                } else {
                                    Glide.with((Context) mContext)
                                            .load(item.getPicture())
                                            .crossFade()
                                            .into(liveBigPic);
                                }
                                // The live counters are the number followed by a fixed text
                                // suffix.
                                livePraiseText.setText(item.getStar_num() + "人赞");
                                liveNumberText.setText(item.getAudience_num() + "人观看");
                                liveNewsText.setText(item.getTitle());
                            }
                            // These fields are filled for both types; created_time must hold a
                            // numeric timestamp, because Long.parseLong throws on anything else.
                            userName.setText(item.getUser().getName());
                            universityText.setText(item.getUser().getUniversity().getName());
                            timeText.setText(DateKit.formatFriendlyTimestamp(Long.parseLong(item.getCreated_time())));
                            newsText.setText(item.getContent());
                            spectatorsNumText.setText(String.valueOf(item.getView_num()) + mContext.getString(R.string.read));
                            // Negative reply and praise counts are shown as 0; for example, -1
                            // shows as "0".
                            commentText.setText(String.valueOf(item.getReply_num() < 0 ? 0 : item.getReply_num()));
                            praiseText.setText(String.valueOf(item.getPraise_num() < 0 ? 0 : item.getPraise_num()));
                            // A new horizontal layout manager and spectator adapter are created on
                            // every bind, so a reused row never shows the previous item's
                            // spectators.
                            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            spectatorsRecycler.setLayoutManager(layoutManager);
                            SpectatorsAdapter adapter = new SpectatorsAdapter(mContext, item.getAttendances());
                            spectatorsRecycler.setAdapter(adapter);
                            // Only a praise value of 1 counts as liked (pressed icon and highlight
                            // colour); any other value shows the normal state.
                            if (item.getPraise() == 1) {
                                praiseIcon.setImageResource(R.drawable.trends_like_press);
                                praiseText.setTextColor(getResources().getColor(R.color.dialog));
                            } else {
                                praiseIcon.setImageResource(R.drawable.trends_like_normal);
                                praiseText.setTextColor(getResources().getColor(R.color.time));
                            }
                            //评论按钮监听
                            commentLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Tapping the comment area reuses the card's click handler
                                    // instead of having its own navigation.
                                    card.performClick();
                                }
                            });
                            //赞按钮监听
                            praiseLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Uses the position captured at bind time, which togglePraise
                                    // uses to look up and later update the row's entity.
                                    togglePraise(position);
                                }
                            });
                            // type holds the user id set in onFirstUserVisible; the follow icon is
                            // shown or hidden only when that string ends with "hot", and otherwise
                            // its visibility is left unchanged.
                            if (type != null) {
                                if (type.endsWith("hot")) {
                                    if (!item.getUser().getFollow()) {
                                        followIcon.setVisibility(View.VISIBLE);
                                        followIcon.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                //关注
                                                follow(position, followIcon, item.getUser().getId());
                                            }
                                        });
                                    } else {
                                        followIcon.setVisibility(View.GONE);
                                    }
                                }
                            }
                            // The click is passed to the presenter only when the captured position
                            // is still inside the data list, which may have shrunk after a
                            // removal.
                            card.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (headlineAdapter != null) {
                                        if (position >= 0 && position < headlineAdapter.getDataList().size())
                                            presenter.onItemClickListener(position, headlineAdapter.getDataList().get(position));
                                    }
                                }
                            });
                        }
                    }
                };
            }
        });
        // The placeholder header is added before setAdapter because ListView has long required
        // headers to be added before an adapter is set.
        View headerView = LayoutInflater.from(mContext).inflate(R.layout.header_placeholder, loadMoreListView, false);
        loadMoreListView.addHeaderView(headerView);
        // Wraps headlineAdapter so the ListView displays its rows, and notifyDataSetChanged calls
        // on headlineAdapter are expected to reach the list through this wrapper.
        rowAdapter = new MultiItemRowListAdapter(mContext, headlineAdapter, 1, 0);
        loadMoreListView.setAdapter(rowAdapter);
        // Reaching the end of the list calls onLoadMore, but only while setCanLoadMore has most
        // recently been set to true.
        loadMoreListView.setOnLoadMoreListener(this);
        setupListView();
    }

    /**
     * 关注
     *
     * @param position
     */
    private void follow(final int position, final ImageView followView, final String id) {
        // On failure the toast casts mContext to HomeActivity.
        RetrofitService.getInstance().setFollow(id, 1, new Callback<FollowEntity>() {
            @Override
            public void success(FollowEntity followEntity, Response response) {
                handleFollowSuccess(followEntity, response);
            }

            @Override
            public void failure(RetrofitError error) {
                TLog.d("follow_error", error.getMessage());
                ((HomeActivity) mContext).showToast(mContext.getString(R.string.follow_error));
            }

            // Marks the cached user as followed, shows the followed image, waits 400 ms, fades the
            // icon out over 600 ms and then refreshes the list, for about one second in all; after
            // the refresh, bindHeadline sees getFollow() as true and hides the icon.
            public void handleFollowSuccess(FollowEntity followEntity, Response response) {
                // The position is the one captured when the row was bound, so it assumes the data
                // list has not been reordered while the request was running.
                headlineAdapter.getDataList().get(position).getUser().setFollow(true);
                followView.setImageResource(R.drawable.featured_follow);
                final Animation animation = new AlphaAnimation(1, 0);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The icon is reset to the add image before it is hidden, so it is correct
                        // when the row is shown again for a user who is not followed.
                        followView.setImageResource(R.drawable.follow_add);
                        followView.clearAnimation();
                        headlineAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                animation.setDuration(600);
                // Fill-after keeps the icon transparent between the end of the fade and
                // clearAnimation.
                animation.setFillAfter(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        followView.startAnimation(animation);
                    }
                }, 400);
            }
        });
    }

    private void togglePraise(final int position) {
        // The entity is read when the click happens; the callback updates the list at the same
        // index later.
        final HeadlinesEntity headline = headlineAdapter.getDataList().get(position);
        // Requests the opposite state: a liked item (1) becomes 0, and any other value becomes 1.
        praiseValue = headline.getPraise() == 1 ? 0 : 1;
        RetrofitService.getInstance().praiseHeadline(headline.getId(), praiseValue, new Callback<PraiseEntity>() {
            @Override
            public void success(PraiseEntity praiseEntity, Response response) {
                handlePraiseResponse(praiseEntity, response);
            }

            @Override
            public void failure(RetrofitError error) {
                showToast(getString(R.string.verify_net_failure));
            }

            public void handlePraiseResponse(PraiseEntity praiseEntity, Response response) {
                if (praiseEntity != null) {
                    // Only a returned praise value of 0 or 1 updates the row. The count goes up by
                    // one for 1 and down by one for 0; for example, 5 likes with a returned 1
                    // becomes 6.
                    if (praiseEntity.getPraise() == 0 || praiseEntity.getPraise() == 1) {
                        headlineAdapter.getDataList().get(position).setPraise(praiseValue);
                        HeadlinesEntity head = headlineAdapter.getDataList().get(position);
                        head.setPraise_num(headline.getPraise_num() + (praiseEntity.getPraise() == 1 ? 1 : -1));
                        headlineAdapter.notifyDataSetChanged();
                    }
                    // The toast is shown whenever a response arrives, even if the returned value
                    // was neither 0 nor 1 and the row was left unchanged.
                    showToast(praiseValue == 1 ? mContext.getString(R.string.praise_success) : mContext.getString(R.string.no_praise_success));
                }
            }
        });
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_personal_dynamic;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected boolean isBindEventBusHere() {
        // The fragment does not register for the event bus, so onEventComming is not expected to
        // receive events.
        return false;
    }

    @Override
    public void onRefresh() {
        page = FIRST_PAGE;
        // A refresh restarts at page 1, and refreshListData then replaces the whole list.
        presenter.loadListData(TAG_LOG, 266, page, true, type);
    }

    @Override
    public void onLoadMore() {
        // page is incremented before the request, so after the first page the next call asks for
        // page 2; addMoreListData appends the result.
        page++;
        presenter.loadListData(TAG_LOG, 276, page, true, type);
    }

    @Override
    public void refreshListData(HomeCardEntity data) {
        if (data != null) {
            if (headlineAdapter != null) {
                // Clears the list and fills it with the new headlines, so a refresh drops every
                // row loaded earlier by load-more.
                headlineAdapter.getDataList().clear();
                headlineAdapter.getDataList().addAll(data.getHeadlines());
                headlineAdapter.notifyDataSetChanged();
            }
            if (loadMoreListView != null) {
                // A full page (at least PAGE_SIZE items) allows more loading; a shorter page means
                // the end has been reached and load-more is switched off.
                if (data.getHeadlines().size() >= Constants.PAGE_SIZE) {
                    loadMoreListView.setCanLoadMore(true);
                } else {
                    loadMoreListView.setCanLoadMore(false);
                }
            }
        }
    }

    @Override
    public void addMoreListData(HomeCardEntity data) {
        if (loadMoreListView != null) {
            // The load-more state is completed before the null check, so the list leaves its
            // loading state even when the response is null.
            loadMoreListView.onLoadMoreComplete();
        }
        if (data != null) {
            if (headlineAdapter != null) {
                headlineAdapter.getDataList().addAll(data.getHeadlines());
                headlineAdapter.notifyDataSetChanged();
            }
            if (loadMoreListView != null) {
                if (data.getHeadlines().size() >= Constants.PAGE_SIZE) {
                    loadMoreListView.setCanLoadMore(true);
                } else {
                    loadMoreListView.setCanLoadMore(false);
                }
            }
        }
    }

    @Override
    public void navigateToNewsDetail(int position, HeadlinesEntity item) {
        if (item != null) {
            // The row index is stored so onActivityResult can find the row when the detail screen
            // returns, using request code 1.
            selectedPosition = position;
            // "headline" items open the post detail screen, and every other type opens the live
            // player with the item under a different key.
            if (item.getType().equals("headline")) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("detail", item);
                readyGoForResult(DynamicDetailActivity.class, 1, bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putParcelable("home_live", item);
                readyGoForResult(LivePlayerActivityHuanXin.class, 1, bundle);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1, the code used by navigateToNewsDetail, with RESULT_OK is handled;
        // other results leave the list unchanged.
        if (Activity.RESULT_OK == resultCode && 1 == requestCode) {
            if (data != null) {
                Bundle value = data.getExtras();
                // Bundle.getBoolean returns false when the key is absent, so a result without this
                // flag is treated as an update rather than a delete.
                boolean delate = value.getBoolean("headline_change_delate");
                if (delate) {
                    // Removes the row at the index recorded when it was opened; later rows move up
                    // one place.
                    headlineAdapter.getDataList().remove(selectedPosition);
                    headlineAdapter.notifyDataSetChanged();
                } else {
                    HeadlinesEntity headlinesEntity = value.getParcelable(HEADLINE_CHANGE_KEY);
                    if (headlinesEntity != null) {
                        // Replaces the row with the updated entity; if none was returned under
                        // HEADLINE_CHANGE_KEY, the row is left as it is.
                        headlineAdapter.getDataList().set(selectedPosition, headlinesEntity);
                        headlineAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

    }
}
