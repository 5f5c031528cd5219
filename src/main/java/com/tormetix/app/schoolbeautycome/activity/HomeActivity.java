/*
 * Hosts the main screen. A bottom tab bar (MyTab) picks pages of an XViewPager whose swiping is
 * turned off, a left drawer lists navigation entries, and the title bar's left and right buttons
 * change icon and action with the current tab. initViewsAndEvents reads the first-run preference
 * and the cached user, sets up tab 2, and initializes HomePresenterImpl. initializeViews, the
 * HomeView callback, receives the pages and drawer entries. onTabSelected applies each tab switch,
 * requires a login for every tab except 2, and starts a chat-service login when needed. EventBus
 * events reload the drawer header and set or clear the unread marker (hasPush, titlePushIcon and
 * drawer item 1); first-run guide steps and popup dismissal go through the main-thread handler.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.bumptech.glide.Glide;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.github.obsessive.library.adapter.ListViewDataAdapter;
import com.github.obsessive.library.adapter.ViewHolderBase;
import com.github.obsessive.library.adapter.ViewHolderCreator;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.base.BaseLazyFragment;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.utils.CommonUtils;
import com.github.obsessive.library.utils.DensityUtils;
import com.github.obsessive.library.utils.TLog;
import com.github.obsessive.library.widgets.Dialog;
import com.github.obsessive.library.widgets.MyTab;
import com.github.obsessive.library.widgets.XViewPager;
import com.milanix.sdk.MilanixSDK;
import com.umeng.update.UmengUpdateAgent;
import com.tormetix.app.schoolbeautycome.AppApplication;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.adapter.VPFragmentAdapter;
import com.tormetix.app.schoolbeautycome.bean.NavigationEntity;
import com.tormetix.app.schoolbeautycome.bean.UserEntity;
import com.tormetix.app.schoolbeautycome.presenter.impl.HomePresenterImpl;
import com.tormetix.app.schoolbeautycome.utils.SaveSerializable;
import com.tormetix.app.schoolbeautycome.view.HomeView;
import com.tormetix.app.schoolbeautycome.widget.showtipsview.ShowTipsBuilder;
import com.tormetix.app.schoolbeautycome.widget.showtipsview.ShowTipsView;

import de.greenrobot.event.EventBus;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class HomeActivity extends ShareAbstractActivity implements View.OnClickListener, MyTab.OnTabSelectedListener, HomeView {
    @InjectView(R.id.tab_widget)
    MyTab myTab;
    @InjectView(R.id.home_drawer)
    DrawerLayout mDrawerLayout;
    @InjectView(R.id.home_navigation_list)
    ListView mNavListView;
    @InjectView(R.id.home_container)
    XViewPager mViewPager;

    @InjectView(R.id.rl_icon)
    RelativeLayout icon;
    @InjectView(R.id.home_navigation_top_image)
    ImageView userIcon;
    @InjectView(R.id.iv_user_gender)
    ImageView userGender;
    @InjectView(R.id.slidding_name)
    TextView userName;
    @InjectView(R.id.slidding_school)
    TextView userSchool;
    @InjectView(R.id.iv_level_home)
    ImageView level;
    @InjectView(R.id.iv_push_cion)
    ImageView titlePushIcon; //新消息推送提示
    /**
     * Profile shown in the drawer header. refreshUserInfo dereferences it, so it must be non-null
     * whenever that method runs.
     */
    private UserEntity user;
    /**
     * Bundle key under which the current tab index survives activity recreation.
     */
    private static final String STATE_POSITION_KEY = "state_position";

    /**
     * Page index last applied by onTabSelected (0-3). onClick's right-button switch reads it, and
     * onKeyDown opens the drawer on Menu only while it is 0.
     */
    private int currentTab = 0;
    private int[] slidingItemGroup;

    private String[] bottomBarLabels;
    private ListViewDataAdapter<NavigationEntity> navAdapter = null;
    /**
     * What-codes for results that loginRunnable and liveRunnable post to the handler. They sit
     * above 0-3, which the handler uses for popup dismissal and guide steps.
     */
    private static final int MSG_LOGIN = 101;
    private static final int MSG_LIVE_START = 102;
    private int tabIndex = 0;
    private int popIndex = 0;
    /**
     * Created on the first showMiddlePop call and reused after that. The middlePop and popLogo
     * view fields below are its child views, so they stay null until then.
     */
    private PopupWindow middlePopWindow;
    private ImageView middlePopCancelImage;
    private ImageView middlePopPhotoImage;
    private ImageView middlePopLiveImage;
    private RelativeLayout middlePopLayout;
    private RelativeLayout middlePopCancelLayout;
    private ImageView popLogoImage;
    /**
     * Public and static, so code outside this class can set it. The next onResume then switches to
     * tab 0 and resets it to false.
     */
    public static boolean isFirst = false;
    /**
     * Set by event 336 with non-empty data and cleared by 316 or by empty data. onTabSelected
     * shows titlePushIcon on tab 0 only while this is true.
     */
    public boolean hasPush = false;

    /**
     * The tip last built by advanceGuide or showStarGuide. onClick removes this referenced view,
     * so a newer tip replaces the older reference.
     */
    private ShowTipsView tipsView;
    //引导页图片
    @InjectView(R.id.iv_guide_top)
    ImageView guideTopImage;
    @InjectView(R.id.guide_top)
    RelativeLayout guideTop;
    @InjectView(R.id.iv_guide_bottom)
    ImageView guideBottomImage;
    @InjectView(R.id.guide_bottom)
    RelativeLayout guideBottom;

    /**
     * startHeartbeat creates and starts this thread and stopHeartbeat drops it. heartbeatRunning
     * is the loop flag the thread reads; the thread writes it and stopHeartbeat clears it from the
     * UI side.
     */
    private Thread heartbeatThread;
    private Boolean heartbeatRunning;
    //新手引导提示图标是否显示
    private boolean firstInAudition;
    //引导页步骤
    private int guideStep;
    /**
     * Private preferences file first_pref. initViewsAndEvents and advanceGuide read its
     * firstin_audition flag, which defaults to true.
     */
    private SharedPreferences firstPref;

    /**
     * Returns how many times advanceGuide has run; it is 0 before the first call.
     */
    public int getGuideStep() {
        return guideStep;
    }

    /**
     * After the base class sets up the activity, asks UmengUpdateAgent to check for an app update
     * on any network type, not only on Wi-Fi.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UmengUpdateAgent.setUpdateOnlyWifi(false);
        UmengUpdateAgent.update(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Written before the base class saves its own state, so onRestoreInstanceState can replay
        // the tab.
        outState.putInt(STATE_POSITION_KEY, currentTab);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Falls back to 2, the tab initViewsAndEvents starts on, when the key is absent.
            // Replaying onTabSelected restores the buttons, drawer lock, title and page, and goes
            // through the same login gate. For example, a saved 0 with no login shows the login
            // prompt instead.
            int position = savedInstanceState.getInt(STATE_POSITION_KEY, 2);
            TLog.e("save_position", position + ".....");
            onTabSelected(position);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * 步骤加一
     */
    public void advanceGuide() {
        // Read again on each call, so each step checks the current stored value rather than the
        // one read at startup.
        firstInAudition = firstPref.getBoolean("firstin_audition", true);
        // Pre-increment, so the first call works with step 1.
        ++guideStep;
        // The switch has cases only for steps 1 and 2. Step 1 sends handler message 2, which fades
        // in the second guide texts, and step 2 sends message 3, which fades in the third texts.
        // Step 3 posts nothing and only the fade-out below runs.
        if (guideStep < 4 && firstInAudition) {
            switch (guideStep) {
                case 1:
                    Message message1 = new Message();
                    message1.what = 2;
                    handler.sendMessage(message1);
                    break;
                case 2:
                    Message message2 = new Message();
                    message2.what = 3;
                    handler.sendMessage(message2);
                    break;
            }
        }

        // Runs for step 3 and for every later step while the flag holds. fillAfter keeps both
        // overlays transparent until onAnimationEnd hides them and puts back the 2 dp toolbar
        // shadow that initializeViews set to 0 while the overlays were shown.
        if (guideStep >= 3 && firstInAudition) {
            AlphaAnimation animation = new AlphaAnimation(1, 0);
            animation.setDuration(1000);
            animation.setFillAfter(true);
            guideTop.startAnimation(animation);
            guideBottom.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    guideTop.setVisibility(View.GONE);
                    guideBottom.setVisibility(View.GONE);
                    setToolbarElevation(DensityUtils.dip2px(mContext, 2));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        // Shown at most once per stored flag. firstin_six_audition defaults to true and is set
        // false right after the tip shows. onTabSelected also sets it false, so selecting any tab
        // before step 6 stops this tip from appearing.
        if (guideStep >= 6 && (Boolean) SaveSerializable.getInstance(mContext).get("firstin_six_audition", true)) {
            tipsView = new ShowTipsBuilder(this)
                    .setTarget(ButterKnife.findById(myTab, R.id.rl_tab_child_home))
                    .setBitmapRes(R.drawable.new_auditions_icon)
                    .setDescriptionBitmapRes(R.drawable.new_auditions)
                    .setDelay(600)
                    .build();
            // An alpha of 153 out of 255 makes the dimmed backdrop about 60 percent opaque.
            tipsView.setBackground_color(Color.argb(153, 25, 31, 38));
            // This id lets onClick recognize a tap on the tip: it removes the tip and then selects
            // tab 0 in the bar.
            tipsView.setId(R.id.detective_guide_home);
            tipsView.setOnClickListener(this);
            tipsView.show(this);
            SaveSerializable.getInstance(mContext).put("firstin_six_audition", false);
        }
    }

    /**
     * 显示星球页引导提示
     */
    public void showStarGuide() {
        // Shown only to a logged-in user, and only while the stored star_guide flag is still true.
        // The flag is turned off right after showing. The tip points at the right title button.
        if (AppApplication.getInstance().is_login() && (Boolean) SaveSerializable.getInstance(mContext).get("star_guide", true)) {
            tipsView = new ShowTipsBuilder(this)
                    .setTarget(rightBtn)
                    .setBitmapRes(R.drawable.new_auditions_icon)
                    .setDescriptionBitmapRes(R.drawable.guide_star_recommend)
                    .setDelay(600)
                    .build();
            tipsView.setBackground_color(Color.argb(153, 25, 31, 38));
            // Under this id, onClick only removes the tip and does not switch tabs.
            tipsView.setId(R.id.detective_guide_star);
            tipsView.setOnClickListener(this);
            tipsView.show(this);
            SaveSerializable.getInstance(mContext).put("star_guide", false);
        }
    }

    @Override
    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_home;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        // Receives EventBus events because isBindEventBusHere returns true. Codes 296, 306 and 316
        // show or hide the campus item in the tab bar and reload the user from SaveSerializable.
        // 326 only reloads the user, and 336 sets or clears the unread marker. Other codes are
        // ignored.
        if (eventCenter != null)
            switch (eventCenter.getEventCode()) {
                case 296:
                    TLog.i("zl", "This is ...1");
                    myTab.camItemDisplay(View.VISIBLE);
                    // Any exception from reading the stored user or from refreshUserInfo is caught
                    // here, and only its stack trace is printed.
                    try {
                        user = SaveSerializable.getInstance(this).getObject("user", UserEntity.class);
                        refreshUserInfo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 306:
                    myTab.camItemDisplay(View.GONE);
                    TLog.i("zl", "This is ...2");
                    try {
                        user = SaveSerializable.getInstance(this).getObject("user", UserEntity.class);
                        refreshUserInfo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 316:
                    TLog.i("zl", "This is ...3");
                    myTab.setClickItem(3);
                    myTab.camItemDisplay(View.GONE);
                    try {
                        user = SaveSerializable.getInstance(this).getObject("user", UserEntity.class);
                        refreshUserInfo();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //进入发现页后关掉push提示
                    hasPush = false;
                    titlePushIcon.setVisibility(View.GONE);
                    // Drawer item 1 is the messages entry, as onItemClick shows. An empty type
                    // hides its dot in bindData, and a non-empty one shows it. The list must hold
                    // at least two entries here.
                    navAdapter.getDataList().get(1).setType("");
                    navAdapter.notifyDataSetChanged();
                    break;
                case 326:
                    // Only reloads the header. The campus item and the push marker keep their
                    // current state.
                    user = SaveSerializable.getInstance(this).getObject("user", UserEntity.class);
                    refreshUserInfo();
                    break;
                case 336:
                    // The event data is a String. A value that CommonUtils.isEmpty counts as
                    // non-empty turns the marker on in three places; anything else turns it off.
                    // The drawer's messages item posts this code with null data.
                    String push = (String) eventCenter.getData();
                    if (!CommonUtils.isEmpty(push)) {
                        hasPush = true;
                        titlePushIcon.setVisibility(View.VISIBLE);
                        navAdapter.getDataList().get(1).setType("type");  //侧滑栏圆点消息推送
                        navAdapter.notifyDataSetChanged();
                    } else {
                        //消息列表为空 消无消息
                        hasPush = false;
                        titlePushIcon.setVisibility(View.GONE);
                        navAdapter.getDataList().get(1).setType("");
                        navAdapter.notifyDataSetChanged();
                    }
                    break;
            }
    }

    @Override
    protected View getLoadingTargetView() {
        return mViewPager;
    }

    @Override
    protected void initViewsAndEvents() {
        // Read here so initializeViews can decide whether the guide overlays start visible.
        // advanceGuide reads the flag again later.
        firstPref = getSharedPreferences("first_pref", Context.MODE_PRIVATE);
        firstInAudition = firstPref.getBoolean("firstin_audition", true);
        // At startup the user comes from the application's in-memory entity, while the event
        // handlers reload it from SaveSerializable.
        user = AppApplication.getInstance().getUserEntity();

        // With no cached user the header keeps its layout defaults and the campus item's
        // visibility is not changed here.
        if (user != null) {
            if (user.getIs_vip_campus_girl()) {
                myTab.camItemDisplay(View.VISIBLE);
            } else {
                myTab.camItemDisplay(View.GONE);
            }
            refreshUserInfo();
        }

        slidingItemGroup = getResources().getIntArray(R.array.slidding_item_group);
        leftBtn.setVisibility(View.GONE);
        //进入应用即星球为default
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setImageResource(R.drawable.audition_talent_title);
        // Starts on tab 2, matching the title bottomBarLabels[2] and the talent icon that
        // onTabSelected uses for tab 2. The drawer stays locked until tab 0 is selected.
        currentTab = 2;
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        bottomBarLabels = getResources().getStringArray(R.array.bottom_bar_labels);
        setTitle(bottomBarLabels[2]);
        icon.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

        // The tab listener and the presenter come last, so the labels, buttons and user header
        // that onTabSelected and initializeViews rely on are already set up.
        myTab.setOnTabSelectedListener(this);
        // The presenter gets this activity both as context and as its HomeView. initializeViews is
        // the HomeView method through which the pages and drawer entries arrive.
        new HomePresenterImpl(this, this).initialized();
    }

    private void refreshUserInfo() {
        // Fills the drawer header from user. Glide loads the avatar asynchronously and shows the
        // placeholder while loading and on failure. Gender 1 selects the girl icon and any other
        // value the boy icon. The level badge shows only for VIP campus users, and a null
        // university leaves the school text empty.
        Glide.with(mContext).load(user.getAvatar()).crossFade().placeholder(R.drawable.placeholder_icon).error(R.drawable.placeholder_icon).into(userIcon);
        if (user.getGender() == 1) {
            userGender.setImageResource(R.drawable.profile_hand_girl);
        } else {
            userGender.setImageResource(R.drawable.profile_hand_boy);
        }
        userName.setText(user.getName());
        if (user.getIs_vip_campus_girl()) {
            level.setVisibility(View.VISIBLE);
        } else {
            level.setVisibility(View.GONE);
        }
        userSchool.setText((user.getUniversity() != null) ? user.getUniversity().getName() : "");
    }

    @Override
    protected void onNetworkConnected(NetUtils.NetType type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return true;
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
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
    public void onTabSelected(int index) {
        // Any tab selection turns off the one-time home-tab tip that advanceGuide would otherwise
        // show from step 6.
        SaveSerializable.getInstance(mContext).put("firstin_six_audition", false);
        // Hidden by default. It is shown again below only for tab 0, and only while hasPush is
        // set.
        titlePushIcon.setVisibility(View.GONE);
        TLog.i("zl", "This is....on tab::::" + index);
        // Tab 2 is open without a login. For any other index without a login, a prompt offers
        // LoginActivity, the bar is set back with setClickItem(3), and the method returns without
        // changing the page.
        if (index != 2) {
            if (!AppApplication.getInstance().is_login()) {
                Dialog.showSelectDialog(mContext, getString(R.string.login_confirmation), getString(R.string.login_prompt), new Dialog.DialogClickListener() {
                    @Override
                    public void confirm() {
                        readyGo(LoginActivity.class);
                    }

                    @Override
                    public void cancel() {

                    }
                });
                myTab.setClickItem(3);
                return;
            } else {
                //已经登陆 但环信数据需要判断

                TLog.e("EMChat.getInstance().isLoggedIn()", EMChat.getInstance().isLoggedIn() ? "true" : "false");
                // The user is logged into the app but the chat service has no session, so log in
                // there with the user's id and invite code as the token.
                if (!EMChat.getInstance().isLoggedIn() && AppApplication.getInstance().getUserEntity() != null) {
                    login(AppApplication.getInstance().getUserEntity().getId(), AppApplication.getInstance().getUserEntity().getInvite_code());
                }
            }
        }
        // Indexes 0-3 are pages and anything higher opens the middle popup. For 0, both buttons
        // are visible with the drawer icon on the left and search on the right, the drawer is
        // unlocked and the toolbar is shown. For 1 the whole toolbar is hidden. For 3 both buttons
        // are hidden. The drawer is locked for every page except 0.
        if (index < 4) {
            if (index == 3) {
                leftBtn.setVisibility(View.GONE);
                rightBtn.setVisibility(View.GONE);
            } else {
                leftBtn.setVisibility(View.VISIBLE);
                rightBtn.setVisibility(View.VISIBLE);
            }
            //滑动到HOME tab 开启侧滑栏
            if (index == 0) {
                if (hasPush) {
                    titlePushIcon.setVisibility(View.VISIBLE);
                } else {
                    titlePushIcon.setVisibility(View.GONE);
                }
                leftBtn.setImageResource(R.drawable.home_yaw);
                rightBtn.setVisibility(View.VISIBLE);
                rightBtn.setImageResource(R.drawable.home_search_icon);
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            }
            //LOCK_MODE_LOCKED_CLOSED
            else {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
            if (index == 1) {
                mToolbar.setVisibility(View.GONE);
            } else {
                mToolbar.setVisibility(View.VISIBLE);
            }
            // Tab 2 overrides the visibility set above: there is no left button, and the right
            // button gets the talent icon, which onClick maps to the detective screens.
            if (index == 2) {
                leftBtn.setVisibility(View.GONE);
                rightBtn.setImageResource(R.drawable.audition_talent_title);
                TLog.i("zl", "This is 2");
            } else {
                // Leaves tab 3's left button hidden after the first block above turned it off.
                if(index !=3){
                    leftBtn.setVisibility(View.VISIBLE);
                }
                rightBtn.setImageResource(R.drawable.home_search_icon);
                TLog.i("zl", "This is else 2");
            }
            // Records the page for onClick's right-button switch and for onKeyDown's Menu
            // handling.
            currentTab = index;
            navAdapter.notifyDataSetChanged();
            mDrawerLayout.closeDrawer(Gravity.LEFT);
            if (navAdapter != null) {
                // index reaches 3 here, so bottomBarLabels needs at least four entries.
                setTitle(bottomBarLabels[index]);
            }
            // Passing false switches to the page without a scroll animation.
            mViewPager.setCurrentItem(currentTab, false);
        } else {
            TLog.i("zl", "This index is 5...");
            TLog.i("zl", "This index is.." + tabIndex);
            // myTab.imageView serves as the anchor view for the popup's showAtLocation.
            showMiddlePop(myTab.imageView);
        }
    }


    @Override
    public void initializeViews(List<BaseLazyFragment> fragmentList, List<NavigationEntity> navDataList) {
        // Drawer rows: createView inflates a row and finds its views once, and bindData refreshes
        // them for each item. The push dot shows only for entries whose type is non-empty.
        navAdapter = new ListViewDataAdapter<>(new ViewHolderCreator<NavigationEntity>() {
            @Override
            public ViewHolderBase<NavigationEntity> createViewHolder(int position) {
                return new ViewHolderBase<NavigationEntity>() {
                    ImageView navIcon;
                    TextView navName;
                    ImageView leftIcon;
                    ImageView pushIcon;

                    @Override
                    public void showData(int position, NavigationEntity itemData) {
                        bindData(position, itemData);
                    }

                    @Override
                    public View createView(LayoutInflater layoutInflater) {
                        View view = layoutInflater.inflate(R.layout.list_item_navigation, null);
                        //ButterKnife.findById <=> findViewById
                        navIcon = ButterKnife.findById(view, R.id.list_item_navigation_icon);
                        navName = ButterKnife.findById(view, R.id.list_item_navigation_name);
                        leftIcon = ButterKnife.findById(view, R.id.iv_left);
                        pushIcon = ButterKnife.findById(view, R.id.bv_push_cion);
                        return view;
                    }

                    public void bindData(int position, NavigationEntity data) {
                        navIcon.setImageResource(data.getIconResId());
                        navName.setText(data.getName());
                        if (CommonUtils.isEmpty(data.getType())) {
                            pushIcon.setVisibility(View.GONE);
                        } else {
                            pushIcon.setVisibility(View.VISIBLE);
                        }
                    }
                };
            }
        });
        // With a null or empty list the pager gets no adapter, and only the drawer below is set
        // up.
        if (fragmentList != null && !fragmentList.isEmpty()) {
            mViewPager.setEnableScroll(false);
            // A limit equal to the page count keeps every page alive off screen, so switching tabs
            // does not recreate fragments.
            mViewPager.setOffscreenPageLimit(fragmentList.size());
            VPFragmentAdapter vpFragmentAdapter = new VPFragmentAdapter(getSupportFragmentManager(), fragmentList);
            mViewPager.setAdapter(vpFragmentAdapter);
            //保证第一次默认设置是2  即发现页
            if (!AppApplication.getInstance().is_login()) {
                mViewPager.setCurrentItem(2, false);
                if (!firstInAudition) {
                    guideTop.setVisibility(View.GONE);
                    guideBottom.setVisibility(View.GONE);
                } else {
                    setToolbarElevation(0);
                    guideTop.setVisibility(View.VISIBLE);
                    guideBottom.setVisibility(View.VISIBLE);
                }
            } else {
                // A logged-in user starts on the home tab, using the same path a tap on that tab
                // takes.
                onTabSelected(0);
                myTab.changeHomeTabColor();
            }
        }
        // The adapter is attached before its list is filled, and notifyDataSetChanged makes the
        // added entries appear. The order of navDataList fixes the positions that onItemClick and
        // the push dot at index 1 rely on.
        mNavListView.setAdapter(navAdapter);
        navAdapter.getDataList().addAll(navDataList);
        navAdapter.notifyDataSetChanged();
        mNavListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Closes the drawer before navigating. Positions above 3 only close it. Position 1
                // first posts event 336 with null data to onEventComming's push branch, then opens
                // MessageActivity.
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                //侧滑栏 tag个数 最好自增喔[0,child.size())
                switch (position) {
                    case 0:
                        readyGo(RankingListActivity.class);
                        break;
                    case 1:
                        //点击消息列表，可无敌了
                        EventBus.getDefault().post(new EventCenter<>(336, null));
                        readyGo(MessageActivity.class);
                        break;

                    case 2:
                        readyGo(SettingsActivity.class);
                        break;
                    case 3:
                        readyGo(InvitationShareActivity.class);
                        break;
                }
            }
        });
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setToolbarElevation(int elevation) {
        // Elevation exists only from API 21, so older devices skip the call. The value is in
        // pixels, which is why callers convert 2 dp with dip2px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            mToolbar.setElevation(elevation);
    }

    /**
     * Static, so all instances in the process share one double-press window. Because it starts at
     * 0, the first Back press shows the toast.
     */
    private static long lastBackPressTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu on page 0 closes an open drawer, or opens it when currentTab is also 0. Menu on any
        // other page falls through to the base class, as do other unhandled keys.
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && mViewPager.getCurrentItem() == 0) {
            //首页
            if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            } else if (currentTab == 0) {
                mDrawerLayout.openDrawer(Gravity.LEFT);
            }
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back closes an open drawer first. Otherwise two presses within 2000 ms exit: a press
            // at 10000 ms shows the toast, a press at 11500 ms calls clearAppState, and a press at
            // 12500 ms would only show the toast again, since 2500 > 2000.
            if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            } else if (System.currentTimeMillis() - lastBackPressTime > 2000) {

                Toast.makeText(mContext, getString(R.string.double_click_exit), Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                getBaseApplication().clearAppState();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onClick(final View view) {
        // Routes taps from the guide tips, the drawer header and the title buttons, all registered
        // with this listener. Both tip cases remove the tip view from the window's decor view.
        switch (view.getId()) {
            case R.id.detective_guide_home:
                ((ViewGroup) getWindow().getDecorView()).removeView(tipsView);
                myTab.setClickItem(0);
                break;
            case R.id.detective_guide_star:
                ((ViewGroup) getWindow().getDecorView()).removeView(tipsView);
                break;
            case R.id.rl_icon:
                if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    mDrawerLayout.closeDrawer(Gravity.LEFT);
                }
                readyGo(PersonalActivity.class);
                break;
            case R.id.ib_leftbtn:
                toggleDrawer();
                break;
            case R.id.ib_rightbtn:
                closeDrawer();
                // The right button's action depends on currentTab. Tab 0 opens search. Tab 2
                // either prompts for login or opens a detective screen. Any other tab only closes
                // the drawer.
                switch (currentTab) {
                    case 0:
                        readyGo(SearchActivity.class);
                        break;
                    case 2:
                        if (!AppApplication.getInstance().is_login()) {

                            Dialog.showSelectDialog(mContext, getString(R.string.login_confirmation), getString(R.string.login_prompt), new Dialog.DialogClickListener() {
                                @Override
                                public void confirm() {
                                    readyGo(LoginActivity.class);
                                }

                                @Override
                                public void cancel() {

                                }
                            });
                            // This break leaves only the inner switch, so without a login no
                            // detective screen opens.
                            break;
                        }

                        // Users with the VIP promote flag go to DetectiveDetailActivity, and all
                        // others go to DetectiveActivity.
                        if (AppApplication.getInstance().isVip_promote()) {
                            readyGo(DetectiveDetailActivity.class);
                        } else {
                            readyGo(DetectiveActivity.class);
                        }
                        break;
                }
                break;
        }
    }


    public void closeDrawer() {
        // Checks first, so a drawer that is already closed is left alone.
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        }
    }

    public void toggleDrawer() {
        // Wired to the left title button through onClick.
        if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            mDrawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    private void pulseAnimation(final View target) {
        // Grows the view to 120 percent around its center over 500 ms, then on end shrinks it back
        // over another 500 ms, so one pulse lasts 1 s. The alpha parts go from 1 to 1 and leave
        // opacity unchanged. fillAfter true holds the enlarged size until the second half starts,
        // and false on the second half lets the view return to normal drawing.
        AnimationSet animationSet = new AnimationSet(true);
        float pivotValue = 0.5f;
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.2f, 1, 1.2f,
                Animation.RELATIVE_TO_SELF, pivotValue,
                Animation.RELATIVE_TO_SELF, pivotValue);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 1);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(500);
        animationSet.setInterpolator(new AccelerateInterpolator());
        animationSet.setFillAfter(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AnimationSet animationSet = new AnimationSet(true);
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.2f, 1, 1.2f, 1,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                AlphaAnimation animation1 = new AlphaAnimation(1.0f, 1.0f);
                animationSet.addAnimation(scaleAnimation);
                animationSet.addAnimation(animation1);
                animationSet.setDuration(500);
                animationSet.setInterpolator(new DecelerateInterpolator());
                animationSet.setFillAfter(false);
                target.startAnimation(animationSet);
            }
        });
        target.startAnimation(animationSet);
    }

    /**
     * After a 100 ms delay, posts a pulse of rightBtn to the UI thread and then sleeps 1500 ms,
     * which leaves about 500 ms between the 1 s pulses. The loop ends when it next reads
     * heartbeatRunning as false.
     */
    private class HeatbeatThread extends Thread {
        @Override
        public void run() {
            try {
                sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            heartbeatRunning = true;
            while (heartbeatRunning) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        pulseAnimation(rightBtn);
                    }
                });

                try {
                    sleep(1500);
                } catch (InterruptedException ignore) {
                    ignore.printStackTrace();
                }
            }
        }
    }

    private void startHeartbeat() {
        // Creates the thread on first use and starts it only if it is not already running.
        if (heartbeatThread == null) heartbeatThread = new HeatbeatThread();
        if (!heartbeatThread.isAlive()) heartbeatThread.start();
    }

    private void stopHeartbeat() {
        if (heartbeatThread != null) {
            // The flag is cleared before the interrupt, so the sleep that wakes early sees false
            // at the loop check. The reference is then dropped because a Thread object cannot be
            // started a second time.
            heartbeatRunning = false;
            heartbeatThread.interrupt();
            heartbeatThread = null;
        }

    }

    //几个点击事件 mHandler的安全隐患
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    middlePopWindow.dismiss();
                    break;
                case 1:
                    middlePopWindow.dismiss();
                    break;
                case 2: {
                    // Fades both guide images out over 800 ms, then swaps in the second texts and
                    // fades them in. A single animation instance drives both views, and the pulse
                    // likewise.
                    guideTopImage.clearAnimation();
                    Animation animation = new AlphaAnimation(1, 0);
                    animation.setDuration(800);
                    animation.setFillAfter(true);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            Animation pulse = new AlphaAnimation(0, 1);
                            pulse.setDuration(800);
                            pulse.setFillAfter(true);
                            guideTopImage.setImageResource(R.drawable.guide_text_second_top);
                            guideTopImage.startAnimation(pulse);
                            guideBottomImage.setImageResource(R.drawable.guide_text_second_bottom);
                            guideBottomImage.startAnimation(pulse);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    guideTopImage.startAnimation(animation);
                    guideBottomImage.startAnimation(animation);
                    break;
                }
                case 3:
                    // Sets the second texts first, so step 3 starts from them even if step 2's
                    // crossfade was cut short by clearAnimation. It then fades them out and swaps
                    // in the third texts.
                    guideTopImage.clearAnimation();
                    guideTopImage.setImageResource(R.drawable.guide_text_second_top);
                    guideBottomImage.setImageResource(R.drawable.guide_text_second_bottom);
                    Animation animation = new AlphaAnimation(1, 0);
                    animation.setDuration(800);
                    animation.setFillAfter(true);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            Animation pulse = new AlphaAnimation(0, 1);
                            pulse.setDuration(800);
                            pulse.setFillAfter(true);
                            guideTopImage.setImageResource(R.drawable.guide_text_third_top);
                            guideTopImage.startAnimation(pulse);
                            guideBottomImage.setImageResource(R.drawable.guide_text_third_bottom);
                            guideBottomImage.startAnimation(pulse);

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    guideTopImage.startAnimation(animation);
                    guideBottomImage.startAnimation(animation);
                    break;
                case MSG_LOGIN:
                    Bundle b = msg.getData();
                    // A ret of 0 counts as success here. Either way the result is only logged.
                    if (b.getInt("ret") == 0) {
                        TLog.i("zl", "This is success of sui kan");
                    } else {
                        TLog.i("zl", "This is failure of sui kan..");
                    }
                    break;
                case MSG_LIVE_START:
                    Bundle data = msg.getData();
                    // Only a ret of 0 starts LiveActivitySunKan, with the live id and RTMP address
                    // from the SDK. Any other result is dropped without a message to the user.
                    if (data.getInt("ret") == 0) {
                        String liveid = data.getString("liveid");
                        String rtmpaddress = data.getString("rtmpaddress");
                        Intent mainIntent = new Intent(HomeActivity.this, LiveActivitySunKan.class);
                        mainIntent.putExtra("liveid", liveid);
                        mainIntent.putExtra("rtmpaddress", rtmpaddress);
                        startActivity(mainIntent);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Registers the app with MilanixSDK, and only when ret is 0 starts loginRunnable on a new
     * thread. The result is logged in both cases.
     */
    Runnable registerRunnable = new Runnable() {
        public void run() {
            int ret = MilanixSDK.getInstance().RegistApp(getApplicationContext(), "YOUR_MILANIX_APP_ID");
            if (ret == 0) {
                new Thread(loginRunnable).start();
            }
            TLog.i("zl", "This register ret is.." + ret);
        }
    };
    Runnable loginRunnable = new Runnable() {
        public void run() {
            int ret;
            byte[] userLogoBytes;
            // The delete drawable is encoded as a JPEG at quality 100 to serve as the user logo.
            // If decoding fails, null is passed instead.
            Bitmap logobitmap = BitmapFactory.decodeResource(getResources(), R.drawable.delete);
            if (logobitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                logobitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                userLogoBytes = baos.toByteArray();
            } else {
                userLogoBytes = null;
            }
            // With no user, id or name, no SDK call is made and no message is posted.
            if (AppApplication.getInstance().getUserEntity() != null) {
                String userid = AppApplication.getInstance().getUserEntity().getId();
                String username = AppApplication.getInstance().getUserEntity().getName();
                if (userid != null && username != null) {
                    ret = MilanixSDK.getInstance().InitUserinfoWithUserLogoData(userid, username, userLogoBytes);
                    TLog.i("zl", "This is login.." + ret);
                    Message msg = new Message();
                    msg.what = MSG_LOGIN;
                    Bundle data = new Bundle();
                    data.putInt("ret", ret);
                    msg.setData(data);
                    handler.sendMessage(msg);
                }
            }
        }
    };
    Runnable liveRunnable = new Runnable() {
        // Asks the SDK to start a live show, which fills liveinfo. ret, the live id and the RTMP
        // address are posted as MSG_LIVE_START, and the handler decides on ret on the UI thread.
        public void run() {
            int ret;
            MilanixSDK.LiveInfo liveinfo = new MilanixSDK.LiveInfo();
            ret = MilanixSDK.getInstance().StartLiveShow("测试", liveinfo);
            TLog.i("zl", "This is sui.." + ret);
            Message msg = new Message();
            msg.what = MSG_LIVE_START;
            Bundle data = new Bundle();
            data.putInt("ret", ret);
            data.putString("liveid", liveinfo.liveid);
            data.putString("rtmpaddress", liveinfo.rtmpaddress);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };
    /**
     * Root view of the popup layout. showMiddlePop inflates it once, together with the window.
     */
    private View view;

    //弹出中间层
    private void showMiddlePop(View v) {

        if (null == middlePopWindow) {
            LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            view = mLayoutInflater
                    .inflate(R.layout.middle_pop, null);
            middlePopWindow = new PopupWindow(view,
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, true);
            middlePopCancelImage = (ImageView) view.findViewById(R.id.middle_pop_cancel);
            middlePopPhotoImage = (ImageView) view.findViewById(R.id.middle_pop_photo);
            middlePopLayout = (RelativeLayout) view.findViewById(R.id.middle_pop_rl);
            middlePopCancelLayout = (RelativeLayout) view.findViewById(R.id.middle_pop_cancel_rl);
            popLogoImage = (ImageView) view.findViewById(R.id.pop_logo);
            middlePopLiveImage = (ImageView) view.findViewById(R.id.middle_pop_live);

        }
        popIndex = 0;
        middlePopWindow.setFocusable(true);
        middlePopWindow.setOutsideTouchable(true);
        Animation animation = AnimationUtils.loadAnimation(HomeActivity.this,
                R.anim.middle_pop_left);
        animation.setInterpolator(new LinearInterpolator());
        // fillAfter keeps the cancel image at the final frame of its entry animation.
        animation.setFillAfter(true);
        middlePopCancelImage.startAnimation(animation);
        Animation alphaAnim = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.alpha_anim_in);
        alphaAnim.setFillAfter(true);
        popLogoImage.startAnimation(alphaAnim);
        // One alpha animation object drives the logo and both option images, so they fade in
        // together.
        middlePopPhotoImage.startAnimation(alphaAnim);
        middlePopLiveImage.startAnimation(alphaAnim);
        middlePopWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        middlePopWindow.setAnimationStyle(R.style.pop);
        middlePopCancelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(
                        HomeActivity.this, R.anim.middle_pop_right);
                animation.setInterpolator(new LinearInterpolator());
                middlePopCancelImage.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The message is sent from a new thread but handled on the main thread,
                        // where the window is dismissed only after the exit animation has ended.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = Message.obtain();
                                msg.what = 0;
                                handler.sendMessage(msg);
                            }
                        }).start();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        middlePopPhotoImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                readyGo(PublishDynamicActivity.class);
                if (middlePopWindow != null) {
                    // Waits 1000 ms off the main thread, then sends message 1 so the handler
                    // dismisses the popup.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Message msg = Message.obtain();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    }).start();
                }
            }
        });

        middlePopLiveImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                readyGo(LiveActivityHuanXin.class);
                if (middlePopWindow != null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Message msg = Message.obtain();
                            msg.what = 1;
                            handler.sendMessage(msg);
                        }
                    }).start();
                }
            }
        });

    }

    /**
     * resume的时候判断是否已经登录 环信
     */
    @Override
    protected void onResume() {
        super.onResume();
        TLog.i("zl", "This is home on resume" + SaveSerializable.getInstance(this).get("login", ""));
        // Uses the same id and invite-code token as onTabSelected, so each resume retries the chat
        // login for as long as the service has no session.
        if (!EMChat.getInstance().isLoggedIn() && AppApplication.getInstance().getUserEntity() != null) {
            login(AppApplication.getInstance().getUserEntity().getId(), AppApplication.getInstance().getUserEntity().getInvite_code());
        }
        //判断是否为新首页
        if (isFirst) {
            // Resetting isFirst after use keeps later resumes on whatever tab is current.
            onTabSelected(0);
            myTab.changeHomeTabColor();
            isFirst = false;
        }
    }

    /**
     * 判断是否为推送
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Reads the incoming intent. A "notification"
        // extra with that same value jumps to tab 0.
        if (AppApplication.getInstance().is_login() && !intent.equals(null)) {
            // Runs only for a logged-in user. Logged-out users stay on their current tab whatever
            // the extras contain.
            Bundle extras = intent.getExtras();
            if (extras != null) {
                if ("notification".equals(extras.getString("notification"))) {
                    onTabSelected(0);
                    myTab.changeHomeTabColor();
                }
            }
        }
        super.onNewIntent(intent);
    }

    /**
     * 联网登录环信
     */
    public void login(String userid, String token) {
        // Starts an asynchronous chat-service login. Success is only logged, and errors and
        // progress are ignored, so callers get no result back. onTabSelected and onResume try
        // again while isLoggedIn reports false.
        EMChatManager.getInstance().login(userid, token, new EMCallBack() {
            @Override
            public void onSuccess() {
                TLog.i("zl", "This hava success....");
            }

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }


}
