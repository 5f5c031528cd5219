/*
 * Shows one posted headline with its picture pager, author header, praise list and a paged comment
 * list. The user can praise it, comment or reply, report it, or delete it when it is their own.
 * Intent extras give either the whole headline or only its id. initViewsAndEvents wires the views
 * and asks the comment presenter for page one, and refreshListData then fills the header and
 * enables the praise and comment areas. Praise, comment, report and delete calls go straight
 * through RetrofitService and edit the shared headline object in place. On finish, that headline
 * and a deleted flag are returned as the activity result.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.github.obsessive.library.utils.CommonUtils;
import com.github.obsessive.library.utils.TLog;
import com.github.obsessive.library.widgets.Dialog;
import com.tormetix.app.schoolbeautycome.AppApplication;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.adapter.PhotosAdapter;
import com.tormetix.app.schoolbeautycome.adapter.SpectatorsAdapter;
import com.tormetix.app.schoolbeautycome.base.BaseActivity;
import com.tormetix.app.schoolbeautycome.bean.AttendancesEntity;
import com.tormetix.app.schoolbeautycome.bean.CommentEntity;
import com.tormetix.app.schoolbeautycome.bean.CommentListEntity;
import com.tormetix.app.schoolbeautycome.bean.HeadlinesEntity;
import com.tormetix.app.schoolbeautycome.bean.NetBaseEntity;
import com.tormetix.app.schoolbeautycome.bean.PictureEntity;
import com.tormetix.app.schoolbeautycome.bean.PraiseEntity;
import com.tormetix.app.schoolbeautycome.bean.UserEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.presenter.impl.CommentListPresenterImpl;
import com.tormetix.app.schoolbeautycome.utils.DateKit;
import com.tormetix.app.schoolbeautycome.utils.SaveSerializable;
import com.tormetix.app.schoolbeautycome.view.CommentListView;
import com.tormetix.app.schoolbeautycome.widget.LoadMoreListView;
import com.tormetix.app.schoolbeautycome.widget.pulltozoomview.PullToZoomListViewEx;
import com.tormetix.app.schoolbeautycome.widget.showtipsview.ShowTipsBuilder;
import com.tormetix.app.schoolbeautycome.widget.showtipsview.ShowTipsView;
import com.tormetix.app.schoolbeautycome.network.Constants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as its own listener for clicks, touches, editor actions, load-more requests and header
 * scrolling. It also serves as the CommentListView that receives comment-list results.
 */
public class DynamicDetailActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        TextView.OnEditorActionListener, CommentListView, LoadMoreListView.OnLoadMoreListener,
        PullToZoomListViewEx.MyOnScrollListener {



    @InjectView(R.id.pull_zoom_listview)
    PullToZoomListViewEx pullZoomListview;
    @InjectView(R.id.re_root)
    RelativeLayout mRootView;
    @InjectView(R.id.rl_comment)
    RelativeLayout commentArea;
    @InjectView(R.id.rl_praise)
    RelativeLayout praiseArea;
    @InjectView(R.id.et_comment)
    EditText editComment;
    @InjectView(R.id.iv_praise)
    ImageView imageView;
    @InjectView(R.id.middle_new_comment_num)
    TextView new_comment_num;
    @InjectView(R.id.ll_comment)
    LinearLayout commentRoot;
    @InjectView(R.id.tv_comment)
    TextView commentSend;
    /**
     * Overlay shown while the soft keyboard is up; touching it hides the keyboard (see onTouch).
     */
    @InjectView(R.id.panel_import)
    FrameLayout frameLayout;
    /**
     * 图片轮播的图片数组
     */
    private ImageView[] mImageViews;
    /**
     * 头部的最新评论总数
     */
    private int replyNum;
    private TextView pageNumText;
    private HeadlinesEntity headline;
    public static final String DETAIL_KEY = "detail";
    public static final String HEADLINE_ID_KEY = "headline_id";
    public static final String MSG_ID_KEY = "msg_id";
    public static final String AD_POSITION_KEY = "ad_position";
    /**
     * Preference key for the one-time pager tip. It reads true until the tip has been shown once.
     */
    public static final String DYNAMIC_FIRST_SHOW_KEY = "dynamic_first_show";
    /**
     * 点赞显示列表
     */
    private RecyclerView praiseRecycler;
    /**
     * Page number for comment requests. It starts at 1 and is raised by onLoadMore before each
     * further request.
     */
    private int commentPage;
    private CommentListPresenterImpl commentPresenter;
    private ListViewDataAdapter commentAdapter;
    private SpectatorsAdapter spectatorsAdapter;
    /**
     * Picture index to open the pager at. Bundle.getInt gives 0 when the extra is absent.
     */
    private int adPosition;

    /**
     * Id sent with every comment, delete and report request. It comes from the parcelled headline
     * or from the id extra.
     */
    private String headlineId;
    /**
     * Mirrors the keyboard state as detected by the layout-change listener.
     */
    private boolean keyboardVisible;
    /**
     * The current user as a praise-list entry, inserted at the front of the stars list when a
     * praise succeeds.
     */
    private AttendancesEntity selfAttendance;
    /**
     * Id of the comment being replied to. It is set by a list-item click, cleared when the
     * keyboard closes, and sent as-is by sendComment, so null means a top-level comment.
     */
    private String ref_id;
    private String msgId;
    /**
     * Author of the comment being replied to; used only to build the reply hint.
     */
    private UserEntity user;
    /**
     * 动态发布者的头像控件
     */
    private ImageView userIcon;
    /**
     * 动态发布者的昵称控件
     */
    private TextView userName;
    /**
     * 动态发布者的大学控件
     */
    private TextView universityText;
    /**
     * 动态发布的时间控件
     */
    private TextView timeText;
    /**
     * 动态发布的内容控件
     */
    private TextView contentText;
    /**
     * 点赞的人数
     */
    private TextView praiseNumText;
    /**
     * 发布动态的图片Viewpager控件
     */
    private ViewPager photoPager;
    /**
     * 头条的点赞状态，1 表示已点赞
     */
    private int praiseState;
    /**
     * 判断头条是否已经被删除
     */
    private boolean headlineDeleted;
    private int screenHeight = 0;
    /**
     * Minimum change in the comment row's bottom edge that counts as the keyboard opening or
     * closing.
     */
    private int keyHeight = 0;
    private ImageView level;

    @Override
    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_dynamicdetail;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected View getLoadingTargetView() {
        return pullZoomListview;
    }

    @Override
    protected void initViewsAndEvents() {
        //数据加载前点赞和评论区域不可点击
        commentArea.setClickable(false);
        praiseArea.setClickable(false);

        // Touches on the overlay go to onTouch, which dismisses the keyboard.
        frameLayout.setOnTouchListener(this);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setImageResource(R.drawable.report_selector);
        rightBtn.setOnClickListener(this);
        commentSend.setOnClickListener(this);
        commentPage = 1;
        //修改标题栏背景
        mToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
        commentArea.setOnClickListener(this);
        praiseArea.setOnClickListener(this);
        pullZoomListview.setMyOnScrollListener(this);

        // Built once from the logged-in user so a successful praise can add this entry to the
        // stars list without a reload.
        selfAttendance = new AttendancesEntity();
        selfAttendance.setId(AppApplication.getInstance().getUserEntity().getId());
        selfAttendance.setName(AppApplication.getInstance().getUserEntity().getName());
        selfAttendance.setAvatar(AppApplication.getInstance().getUserEntity().getAvatar());

        screenHeight = mScreenHeight;
        // A third of the screen height. For example, a 1920 px screen gives 640, so only a jump of
        // more than 640 px in the row's bottom edge toggles the keyboard state; smaller layout
        // changes are ignored.
        keyHeight = screenHeight / 3;

        editComment.setOnEditorActionListener(this);
        commentRoot.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //根据布局高度的变化判断软键盘弹出或收起
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight) {
                    //弹出键盘
                    frameLayout.setVisibility(View.VISIBLE);
                    keyboardVisible = true;
                    // The input is emptied on every keyboard opening. Text typed before the
                    // keyboard last closed is therefore not kept.
                    editComment.setText(null);
                    // The hint shows who is being replied to when ref_id was set by a list-item
                    // click; otherwise it offers a new top-level comment.
                    if(!CommonUtils.isEmpty(ref_id)){
                        editComment.setHint("回复"+(user == null ? "" : user.getName())+":");
                    }else{
                        editComment.setHint("添加留言");
                    }
                    commentRoot.setVisibility(View.VISIBLE);
                } else if ((oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight)) {
                    //关闭键盘
                    frameLayout.setVisibility(View.GONE);
                    keyboardVisible = false;
                    ref_id = null;
                    editComment.setText(null);
                    editComment.setHint(null);
                    commentRoot.setVisibility(View.GONE);
                }
            }
        });
        // The presenter receives this activity as its CommentListView. The loadListData calls pass
        // the headline id and message id from the extras.
        commentPresenter = new CommentListPresenterImpl(mContext, this);

        // With no network, an error view is shown whose click repeats the same page request.
        if (NetUtils.isNetworkConnected(mContext)) {
            showLoading("加载中。。。", true);
            commentPresenter.loadListData(TAG_LOG, 266, commentPage, headlineId, msgId, false);
        } else {
            toggleNetworkError(true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    commentPresenter.loadListData(TAG_LOG, 266, commentPage, headlineId, msgId, false);
                }
            });
        }

        // Each list row inflates comment_item and caches its child views in the holder. showData
        // then rebinds those cached views for the row's CommentEntity.
        commentAdapter = new ListViewDataAdapter<CommentEntity>(new ViewHolderCreator<CommentEntity>() {
            @Override
            public ViewHolderBase<CommentEntity> createViewHolder(int position) {
                return new ViewHolderBase<CommentEntity>() {
                    ImageView userIcon;
                    TextView userName;
                    TextView toUserName;
                    TextView timeView;
                    TextView contentView;
                    TextView replyText;
                    ImageView level;
                    ImageView toUserLevel;


                    @Override
                    public void showData(int i, CommentEntity itemData) {
                        bindComment(i, itemData);

                    }

                    @Override
                    public View createView(LayoutInflater layoutInflater) {

                        View view = layoutInflater.inflate(R.layout.comment_item, null);
                        userIcon = ButterKnife.findById(view, R.id.iv_user_icon);
                        userName = ButterKnife.findById(view, R.id.tv_usernme);
                        toUserName = ButterKnife.findById(view, R.id.tv_to_user);
                        timeView = ButterKnife.findById(view, R.id.tv_time);
                        contentView = ButterKnife.findById(view, R.id.tv_content);
                        replyText = ButterKnife.findById(view, R.id.tv_reply);
                        level = ButterKnife.findById(view, R.id.iv_level);
                        toUserLevel = ButterKnife.findById(view, R.id.iv_level_to_user);
                        return view;
                    }

                    public void bindComment(int position, final CommentEntity commentEntity) {

                        // A null item leaves the recycled row showing whatever it last held.
                        if (null != commentEntity) {
                            UserEntity userEntity = commentEntity.getUser();
                            String avatar_small = null;
                            if (userEntity == null) {
                                avatar_small = null;
                            } else {
                                avatar_small = userEntity.getAvatar();
                            }
                            Glide.with(mContext).
                                    load(avatar_small)
                                    .crossFade()
                                    .placeholder(R.drawable.placeholder_icon)
                                    .error(R.drawable.placeholder_icon)
                                    .into(userIcon);
                            if (userEntity != null && userEntity.getIs_vip_campus_girl()) {
                                level.setVisibility(View.VISIBLE);
                            } else {
                                level.setVisibility(View.GONE);
                            }
                            // A missing user gives the default avatar, no badge and an empty name.
                            userName.setText(userEntity == null ? null : userEntity.getName());

                            // created_time must be a numeric string; it is parsed as a long
                            // timestamp before formatting.
                            timeView.setText(DateKit.formatFriendlyTimestamp(Long.parseLong(commentEntity.getCreated_time())));
                            contentView.setText(commentEntity.getContent());

                            // A ref_id of "0" marks a top-level comment. Any other value shows
                            // the "reply" label and the target user's name and badge.
                            if (!commentEntity.getRef_id().equals(String.valueOf(0))) {
                                UserEntity toUserEntity = commentEntity.getTo_user();
                                replyText.setVisibility(View.VISIBLE);
                                toUserName.setVisibility(View.VISIBLE);
                                toUserName.setText(toUserEntity.getName());
                                if (toUserEntity.getIs_vip_campus_girl()) {
                                    toUserLevel.setVisibility(View.VISIBLE);
                                } else {
                                    toUserLevel.setVisibility(View.GONE);
                                }
                            } else {
                                // The reply fields are reset here because row views are reused;
                                // without this, a top-level comment could keep a previous row's
                                // target name.
                                toUserName.setText(null);
                                replyText.setVisibility(View.GONE);
                                toUserName.setVisibility(View.GONE);
                                toUserLevel.setVisibility(View.GONE);
                            }
                            // Tapping the avatar opens the author's profile; rows without a user
                            // ignore the tap.
                            userIcon.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (userEntity == null) {
                                        return;
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putString("id", commentEntity.getUser().getId());
                                    readyGo(PersonalActivity.class, bundle);

                                }
                            });
                        }
                    }

                };

            }
        }

        );

        pullZoomListview.setOnLoadMoreListener(this);
        pullZoomListview.setAdapter(commentAdapter);
        pullZoomListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicking a comment stores its id and author, then opens the input through the
                // comment area. The keyboard listener then reads these values to build the reply
                // hint.
                CommentEntity commentEntity = (CommentEntity) parent.getAdapter().getItem(position);
                if (commentEntity != null) {
                    ref_id = commentEntity.getId();
                    user = commentEntity.getUser();
                    commentArea.performClick();
                }
            }
        });

        // The header widgets are looked up inside the list view rather than in the activity
        // content. They are filled later by refreshListData.
        level = ButterKnife.findById(pullZoomListview, R.id.iv_level);
        praiseRecycler = ButterKnife.findById(pullZoomListview, R.id.rv_praise);
        userIcon = ButterKnife.findById(pullZoomListview, R.id.iv_middle_user_icon);
        userName = ButterKnife.findById(pullZoomListview, R.id.tv_usernme);
        universityText = ButterKnife.findById(pullZoomListview, R.id.tv_university);
        timeText = ButterKnife.findById(pullZoomListview, R.id.tv_time);
        contentText = ButterKnife.findById(pullZoomListview, R.id.tv_news);
        praiseNumText = ButterKnife.findById(pullZoomListview, R.id.tv_detail_num);
        photoPager = ButterKnife.findById(pullZoomListview, R.id.viewpager);
        pageNumText = pullZoomListview.getTextNumView();
        userIcon.setOnClickListener(this);


    }

    @Override
    protected void onNetworkConnected(NetUtils.NetType type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Callers pass either a full headline parcel or only its id (plus a message id). The
        // praise state is seeded here in the first case, and from the loaded headline in both.
        if (extras != null) {
            headline = extras.getParcelable(DETAIL_KEY);
            // The starting picture index is read whether the headline or only its id was passed.
            adPosition = extras.getInt(AD_POSITION_KEY);
            if (headline != null) {
                praiseState = headline.getPraise();
                headlineId = headline.getId();
            } else {
                headlineId = extras.getString(HEADLINE_ID_KEY);
                msgId = extras.getString(MSG_ID_KEY);
            }
        }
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
    public void refreshListData(CommentListEntity entity) {
        // Results arriving after the activity has started finishing are dropped.
        if (entity != null && !isFinishing()) {
            if (commentAdapter != null) {
                // A refresh replaces the whole list. If the comments are null the list is left
                // empty and the adapter is not notified.
                commentAdapter.getDataList().clear();
                if (entity.getComments() != null) {
                    commentAdapter.getDataList().addAll(entity.getComments());
                    commentAdapter.notifyDataSetChanged();
                }
            }
            if (pullZoomListview != null) {
                int commentSize = entity.getComments() == null ? 0 : entity.getComments().size();
                // A full page means more may follow. For example, if PAGE_SIZE is 20, 20 comments
                // keep load-more enabled, while 19 or none turn it off.
                if (commentSize >= Constants.PAGE_SIZE) {
                    pullZoomListview.setCanLoadMore(true);
                } else {
                    pullZoomListview.setCanLoadMore(false);
                }
            }

            HeadlinesEntity headlines = entity.getHeadline();
            float aspectRatio = 0;

            if (headlines != null) {
                // A headline from the server replaces the one from the extras; if none came back,
                // the passed one is still used to fill the header.
                headline = headlines;
            }
            if (headline != null) {
                //添加点赞和评论区域可点击，，当数据加载出来的时候
                commentArea.setClickable(true);
                praiseArea.setClickable(true);

                // Header height follows the first picture's aspect ratio; a height of 0 falls back
                // to a square. For example, 1080x720 gives 1.5, so on a 1080 px wide display the
                // header is 720 px tall. An empty pictures list also falls back to a square.
                if (!headline.getPictures().isEmpty() && headline.getPictures().get(0).getHeight() != 0) {
                    aspectRatio = headline.getPictures().get(0).getWidth() / (float) headline.getPictures().get(0).getHeight();
                } else {
                    aspectRatio = 1;
                }
                AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (AppApplication.displayWidth / aspectRatio));
                pullZoomListview.setHeaderLayoutParams(headerParams);
                // The praise state is resynced from the loaded headline, so the next toggle sends
                // the opposite of the server's value.
                praiseState = headline.getPraise();
                if (headline.getPraise() == 1) {
                    imageView.setImageResource(R.drawable.trends_like_press);
                } else {
                    imageView.setImageResource(R.drawable.trends_like_normal);
                }
                if (headline.getUser().getIs_vip_campus_girl()) {
                    level.setVisibility(View.VISIBLE);
                } else {
                    level.setVisibility(View.GONE);
                }
                UserEntity userEntity = headline.getUser();
                String headerUrl = null;
                if (userEntity == null) {
                    headerUrl = null;
                } else {
                    headerUrl = userEntity.getAvatar();
                }
                Glide.with(mContext).load(headerUrl).
                        crossFade().
                        placeholder(R.drawable.placeholder_icon).
                        error(R.drawable.placeholder_icon).
                        into(userIcon);
                // The header requires the headline's user and that user's university to be
                // present, and created_time to be numeric.
                userName.setText(headline.getUser().getName());
                universityText.setText(headline.getUser().getUniversity().getName());
                timeText.setText(DateKit.formatFriendlyTimestamp(Long.parseLong(headline.getCreated_time())));
                contentText.setText(headline.getContent());
                praiseNumText.setText(headline.getPraise_num() + "人赞");
                new_comment_num.setText("(共" + headline.getReply_num() + "条)");

                //动态轮播图的实现
                if (null != headline && headline.getPictures().size() > 0) {
                    // One ImageView is built per picture with id zoom_image, so a tap on any page
                    // reaches the zoom_image branch of onClick and opens the full-screen viewer.
                    mImageViews = new ImageView[headline.getPictures().size()];
                    for (int k = 0; k < mImageViews.length; k++) {
                        ImageView imageView = new ImageView(this);
                        imageView.setId(R.id.zoom_image);
                        imageView.setOnClickListener(this);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        mImageViews[k] = imageView;
                        Glide.with(mContext)
                                .load(headline.getPictures().get(k).getUrl_large())
                                .crossFade()
                                .into(imageView);

                    }

                    PhotosAdapter adapter = new PhotosAdapter(mImageViews);
                    photoPager.setAdapter(adapter);
                    if (mImageViews.length > 0) {
                        photoPager.setCurrentItem(adPosition);
                        // The counter is 1-based. For example, adPosition 2 with 5 pictures shows
                        // "3/5".
                        pageNumText.setText(String.valueOf(adPosition + 1) + "/" + String.valueOf(mImageViews == null ? 0 : mImageViews.length));
                    }
                    photoPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {

                            pageNumText.setText(String.valueOf(position + 1) + "/" + String.valueOf(mImageViews == null ? 0 : mImageViews.length));
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                }

                // The tip appears only while the stored flag is still true and there is more than
                // one picture to swipe. The flag is written false right after showing, so it
                // appears once per install.
                boolean firstShow = (Boolean) SaveSerializable.getInstance(mContext).get(DYNAMIC_FIRST_SHOW_KEY, true);
                if (firstShow&&headline.getPictures().size()>1) {
                    final ShowTipsView tipsView = new ShowTipsBuilder(this)
                            .setTarget(photoPager)
                            .setBitmapRes(R.drawable.guide_detail_viewpager)
                            .setDelay(600)
                            .build();
                    tipsView.setBackground_color(0xFF000000);
                    tipsView.show(this);
                    tipsView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((ViewGroup) getWindow().getDecorView()).removeView(tipsView);
                        }
                    });
                    SaveSerializable.getInstance(mContext).put(DYNAMIC_FIRST_SHOW_KEY, false);
                }
            }
            // The praise list scrolls horizontally. togglePraise edits headline.getStars() and
            // then notifies spectatorsAdapter.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

            praiseRecycler.setLayoutManager(linearLayoutManager);
            if (headline != null) {
                spectatorsAdapter = new SpectatorsAdapter(mContext, headline.getStars());
                praiseRecycler.setAdapter(spectatorsAdapter);
                // With no starting index the counter is rewritten as "1/N", where N is the picture
                // count. This also covers a headline with no pictures, which gives "1/0".
                if (adPosition == 0) {
                    pageNumText.setText(String.valueOf(1) + "/" + String.valueOf(headline.getPictures().size()));
                }
            }

        }
    }

    @Override
    public void addMoreListData(CommentListEntity entity) {
        // Load-more completion is signalled first, even when entity is null, so the footer does
        // not stay in its loading state.
        if (pullZoomListview != null) {
            pullZoomListview.onLoadMoreComplete();
        }
        if (entity != null) {
            // More pages are appended to the list, unlike refreshListData, which replaces it.
            if (commentAdapter != null && entity.getComments() != null) {
                commentAdapter.getDataList().addAll(entity.getComments());
                commentAdapter.notifyDataSetChanged();
            }
            if (pullZoomListview != null) {
                int commentSize = entity.getComments() == null ? 0 : entity.getComments().size();
                if (commentSize >= Constants.PAGE_SIZE) {
                    pullZoomListview.setCanLoadMore(true);
                } else {
                    pullZoomListview.setCanLoadMore(false);
                }
            }
        }

    }

    @Override
    public void navigateToNewsDetail(int mPosition, CommentEntity commentEntity) {

    }

    @Override
    public void onLoadMore() {
        // The page number is raised before the request. Page 1 is the initial load, so the first
        // load-more asks for page 2.
        commentPage++;
        commentPresenter.loadListData(TAG_LOG, 276, commentPage, headlineId, msgId, true);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.zoom_image:
                //动态图片浏览
                List<String> photos = new ArrayList<String>();
                // The viewer gets the pager's current index and each picture's getUrl value, while
                // the pager itself shows getUrl_large.
                Intent intent = new Intent(mContext, PhotoPagerActivity.class);
                intent.putExtra("current_item", photoPager.getCurrentItem());
                for (PictureEntity ad : headline.getPictures()) {
                    photos.add(ad.getUrl());
                }
                intent.putExtra("photos", (Serializable) photos);
                startActivity(intent);
                break;
            case R.id.rl_comment:
                // The input opens only after the headline has loaded. Showing the keyboard
                // triggers the layout listener, which shows the overlay and sets the hint.
                if (headline != null) {
                    commentRoot.setVisibility(View.VISIBLE);
                    editComment.setFocusable(true);
                    editComment.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
                break;
            case R.id.rl_praise:
                togglePraise(view);
                break;
            case R.id.tv_comment:
                hideInputMethod();
                // Blank or whitespace-only input shows a prompt and sends nothing.
                if (CommonUtils.isEmpty(editComment.getText().toString().trim())) {
                    showToast("请输入要评论的内容");
                } else {
                    sendComment();
                }
                break;
            case R.id.ib_rightbtn:
                // The menu offers delete and report for the user's own headline, and only report
                // otherwise. The chosen text is matched back to an action with endsWith against
                // each entry.
                final boolean isMine = headline != null && headline.getUser().getIs_me();
                final String[] dialogItems;
                if (isMine) {
                    dialogItems = new String[]{"删除", "举报"};
                } else {
                    dialogItems = new String[]{"举报"};
                }
                Dialog.showListDialog(mContext, "选择类型", dialogItems, new Dialog.DialogItemClickListener() {
                    @Override
                    public void confirm(String item) {
                        if (isMine) {
                            if (dialogItems[0].endsWith(item)) {
                                //删除
                                showDeleteConfirm();
                            } else if (dialogItems[1].endsWith(item)) {
                                //举报
                                showReportDialog();
                            }
                        } else {
                            if (dialogItems[0].endsWith(item)) {
                                //举报
                                showReportDialog();
                            }
                        }
                    }
                });
                break;
            case R.id.iv_middle_user_icon:
                if (headline != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", headline.getUser().getId());
                    readyGo(PersonalActivity.class, bundle);
                }
                break;
        }
    }

    private void showDeleteConfirm() {
        // Only confirming the dialog starts the delete request; cancel does nothing.
        Dialog.showSelectDialog(mContext, "删除", "您确定要删除这张动态?", new Dialog.DialogClickListener() {
            @Override
            public void confirm() {
                deleteHeadline();
            }

            @Override
            public void cancel() {

            }
        });
    }

    private void deleteHeadline() {
        showLoading("正在删除", false);
        RetrofitService.getInstance().deleteHeadline(headlineId, new Callback() {
            @Override
            public void success(Object o, Response response) {
                onDeleteResponse((NetBaseEntity) o, response);
            }

            void onDeleteResponse(NetBaseEntity entity, Response response) {
                if (entity != null) {
                    // Status 0 counts as success. headlineDeleted is set before finish(), so
                    // setResultData reports the deletion to the caller.
                    if (entity.getStatus() == 0) {
                        hideLoading();
                        if (!isFinishing()) {
                            headlineDeleted = true;
                            finish();
                        }
                    } else {
                        hideLoading();
                        hideInputMethod();
                        showToast("删除动态失败");

                    }
                } else {
                    hideLoading();
                    hideInputMethod();
                    showToast("删除动态失败");
                }

            }

            @Override
            public void failure(RetrofitError error) {
                hideLoading();
                hideInputMethod();
                showToast("删除动态失败");
            }
        });


    }

    private void showReportDialog() {
        // The user first picks a reason from these labels and then confirms. The chosen label text
        // itself is sent as the report reason.
        final String[] dialogItems = {"色情", "恶意营销", "侮辱诋毁", "其他"};
        Dialog.showListDialog(mContext, "请选择举报类型", dialogItems, new Dialog.DialogItemClickListener() {
            @Override
            public void confirm(final String item) {
                Dialog.showSelectDialog(mContext, "举报", "您确定要举报这张动态?", new Dialog.DialogClickListener() {
                    @Override
                    public void confirm() {
                        reportHeadline(item);
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }
        });
    }

    private void reportHeadline(String reason) {
        RetrofitService.getInstance().reportHeadline(headlineId, reason, new Callback() {
            @Override
            public void success(Object o, Response response) {
                onReportResponse((NetBaseEntity) o, response);
            }

            void onReportResponse(NetBaseEntity entity, Response response) {
                if (entity != null) {
                    // A success toast is shown only for status 0; other statuses and a null body
                    // give no message.
                    if (entity.getStatus() == 0) {
                        showToast(getString(R.string.report_success));
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                showToast(getString(R.string.report_failure));
            }
        });
    }

    private void togglePraise(View view) {
        if (headline != null) {
            showLoading("正在操作...", false);
            // Sends the opposite of the current state: 1 becomes 0, and any other value becomes 1.
            final int praiseValue = praiseState != 1 ? 1 : 0;
            RetrofitService.getInstance().praiseHeadline(headline.getId(), praiseValue, new Callback() {
                @Override
                public void success(Object o, Response response) {
                    onPraiseResponse((PraiseEntity) o, response);
                }

                // A null body only hides the loading view; praiseState and the counts stay
                // unchanged.
                void onPraiseResponse(PraiseEntity entity, Response response) {
                    hideLoading();
                    if (entity != null) {
                        praiseState = praiseValue;

                        // The icon, count change and stars edit follow the praise value returned
                        // by the server. The toast and the stored state follow the value that was
                        // sent.
                        if (entity.getPraise() == 1) {
                            imageView.setImageResource(R.drawable.trends_like_press);
                            headline.setPraise_num(headline.getPraise_num() + 1);
                            headline.getStars().add(0, selfAttendance);
                            spectatorsAdapter.notifyDataSetChanged();
                        } else {
                            headline.setPraise_num(headline.getPraise_num() - 1);
                            imageView.setImageResource(R.drawable.trends_like_normal);
                            // Removes the logged-in user's entries from the stars list, comparing
                            // by user id.
                            for (int i = 0; i < headline.getStars().size(); i++) {
                                if (headline.getStars().get(i).getId().equals(AppApplication.getInstance().getUserEntity().getId())) {
                                    TLog.i("zl","This is stars equal..."+headline.getStars().size());
                                    headline.getStars().remove(headline.getStars().get(i));
                                    spectatorsAdapter.notifyDataSetChanged();
                                    TLog.i("zl","This is stars equal..."+headline.getStars().size());
                                }
                            }
                        }

                        headline.setPraise(praiseValue);
                        if (praiseValue == 1) {
                            praiseNumText.setText(headline.getPraise_num() + "人赞");
                            showToast(getString(R.string.praise_success));
                        } else {
                            praiseNumText.setText(headline.getPraise_num() + "人赞");
                            showToast(getString(R.string.no_praise_success));
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    hideLoading();
                    hideInputMethod();
                    showToast(getString(R.string.verify_net_failure));
                }
            });
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean isReturn = false;
        // Only editor action id 4 sends the comment. Any other action returns false, so the
        // widget's default handling still runs.
        if (actionId == 4) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }

            if (CommonUtils.isEmpty(editComment.getText().toString().trim())) {
                showToast("请输入要评论的内容");
                isReturn = true;
            } else {
                sendComment();
                isReturn = true;
            }
        }
        return isReturn;
    }

    private void sendComment() {
        // headline must already be loaded here, since its id is read. ref_id is sent as-is, so
        // null posts a top-level comment.
        RetrofitService.getInstance().postComment(headline.getId(), ref_id, editComment.getText().toString().trim(), new Callback() {
            @Override
            public void success(Object o, Response response) {
                onCommentResponse((CommentEntity) o, response);
            }

            void onCommentResponse(CommentEntity entity, Response response) {
                if (entity != null) {
                    // The new comment is placed at the top of the list. The reply count is raised
                    // locally rather than reloaded.
                    commentAdapter.getDataList().add(0, entity);
                    headline.setReply_num(headline.getReply_num() + 1);
                    commentAdapter.notifyDataSetChanged();
                    replyNum = headline.getReply_num();
                    new_comment_num.setText("(共" + replyNum + "条)");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideInputMethod();
                showToast(getString(R.string.send_fail));
            }
        });
    }

    @Override
    public void finish() {
        // The result is set before super.finish() so it reaches the caller; every finish path,
        // including after a delete, goes through here.
        setResultData();
        super.finish();
    }

    private void setResultData() {
        Intent result = new Intent();
        Bundle resultBundle = new Bundle();
        // The caller gets the deleted flag and the headline object with the praise and reply
        // counts as edited on this screen.
        resultBundle.putBoolean("headline_change_delate", headlineDeleted);
        resultBundle.putParcelable("headline_change", headline);
        result.putExtras(resultBundle);
        setResult(RESULT_OK, result);
    }

    @Override
    public void myOnScroll(float y, int HeaderViewHeight) {
        // The title bar turns opaque and shows the title once y falls below the toolbar height.
        // For example, with a 56 px toolbar, y = 40 gives -16, which is below zero, so the bar
        // becomes opaque.
        if (y - mToolbar.getHeight() < 0) {
            mToolbar.setBackgroundColor(getResources().getColor(R.color.title_bg));
            setTitle("动态详情");
        } else {
            mToolbar.setBackgroundColor(getResources().getColor(R.color.transparent));
            setTitle("");
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean click = false;
        // While the overlay is visible, a touch hides the keyboard and is consumed. Otherwise the
        // touch passes through.
        if (frameLayout.getVisibility() == View.VISIBLE) {
            hideInputMethod();
            click = true;
        }
        return click;
    }
}
