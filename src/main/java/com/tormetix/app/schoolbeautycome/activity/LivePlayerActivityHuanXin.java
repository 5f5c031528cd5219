/*
 * Plays a live broadcast or a recorded replay full screen, with a chat room drawn over it: viewer
 * avatars, comments, hearts for praise and gift banners. The launch extras or a push id lead to a
 * server fetch of the live record. Its callback calls the no-argument onCreate, which sets up the
 * views and opens the Player; the Player reports stream events to the shared handler, which starts
 * a one-second tick once the stream opens. In live mode, room traffic goes through an Easemob chat
 * group whose id comes back from the join interaction, and MessagePlayerEventListener applies
 * incoming messages. In replay mode the tick instead plays back paged server events and a star
 * timeline at the matching playback second, while SeekUpdater drives the seek bar.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.GroupChangeListener;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.utils.CommonUtils;
import com.github.obsessive.library.utils.TLog;
import com.github.obsessive.library.widgets.Dialog;
import com.tormetix.app.schoolbeautycome.AppApplication;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.adapter.LiveMessageAdapter;
import com.tormetix.app.schoolbeautycome.adapter.LiveSpectatorsAdapter;
import com.tormetix.app.schoolbeautycome.bean.AttendancesEntity;
import com.tormetix.app.schoolbeautycome.bean.FollowEntity;
import com.tormetix.app.schoolbeautycome.bean.HeadlinesEntity;
import com.tormetix.app.schoolbeautycome.bean.InteractiveEntity;
import com.tormetix.app.schoolbeautycome.bean.LiveEntity;
import com.tormetix.app.schoolbeautycome.bean.LiveMessageEntity;
import com.tormetix.app.schoolbeautycome.bean.LivePushsEntity;
import com.tormetix.app.schoolbeautycome.bean.NetBaseEntity;
import com.tormetix.app.schoolbeautycome.bean.ReplayEntity;
import com.tormetix.app.schoolbeautycome.bean.ReplayMessageEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.utils.DateKit;
import com.tormetix.app.schoolbeautycome.utils.ExampleUtil;
import com.tormetix.app.schoolbeautycome.widget.RoundImageView;
import com.tormetix.app.schoolbeautycome.widget.livepraiseview.FavorLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.garnebex.player.Player;
import org.garnebex.player.Surface;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Every view's taps go through the shared onClick switch, and the comment field's keyboard send
 * key goes through onEditorAction. The gesture callbacks at the end of the class all return false
 * or do nothing, so they consume no touch.
 */
public class LivePlayerActivityHuanXin extends ShareAbstractActivity implements GestureDetector.OnGestureListener, View.OnClickListener, TextView.OnEditorActionListener {
    private static final int IN = 1;
    private static final int OUT = 2;
    private static final int COMMENT = 3;
    private static final int MSG_HIDE = 4;
    /**
     * Static list that collects gift messages replayed from type-4 events. Because it is static,
     * every instance of the activity shares it, and nothing in this class removes entries from it.
     */
    private static List<LiveMessageEntity> rewardMessages = new ArrayList<>();
    private Random random = new Random();
    /**
     * Colour resources the gift counter picks from at random on each step. The index comes from
     * random.nextInt(4), so the array must keep exactly four entries.
     */
    private int[] rewardColors = {R.color.gplus_color_1, R.color.gplus_color_2, R.color.gplus_color_3, R.color.gplus_color_4};
    /**
     * Gift count of the message now shown in the bottom banner and in the middle banner. Each is
     * overwritten whenever its banner takes a new gift.
     */
    private int bottomRewardCount, middleRewardCount;
    private ArrayList<LiveMessageEntity> rewardQueue;
    private SparseIntArray rewardCounts;
    /**
     * Running countdown task per banner, keyed 0 for the bottom one and 1 for the middle one. A
     * newer gift can then cancel the old count before it starts its own.
     */
    private SparseArray<AsyncTask> rewardTasks = new SparseArray<>(3);
    /**
     * Hearts this viewer tapped since the player last opened. The replay tick adds it to the
     * replayed total shown in the praise label, and onDestroy posts it to the server for a replay.
     */
    private int myPraiseCount;
    /**
     * Set only after the server confirms deletion; setDeleteResult passes it back to the caller.
     */
    private boolean deleted;
    @InjectView(R.id.rl_poor_network) RelativeLayout poorNetwork;
    @InjectView(R.id.iv_poor_network_close) ImageView poorNetworkColse;
    @InjectView(R.id.iv_backlook) ImageView replayBackLook;
    @InjectView(R.id.tv_time) TextView replayTime;
    @InjectView(R.id.tv_name_replay) TextView replayName;
    @InjectView(R.id.tv_browse_num) TextView replayBrowseNum;
    @InjectView(R.id.tv_star_num) TextView replayStarNum;
    @InjectView(R.id.btn_finish) Button replayFinish;
    @InjectView(R.id.rl_replay) RelativeLayout replayRoot;
    @InjectView(R.id.replay_play) ImageView replayPlay;
    @InjectView(R.id.replay_progressbar) SeekBar replayProgressBar;
    @InjectView(R.id.replay_total_time) TextView replayTotalTime;
    @InjectView(R.id.live_attention_txt) TextView liveAttention;
    @InjectView(R.id.replay_progress_tr) TableRow replayTableRow;
    @InjectView(R.id.live_ll) RelativeLayout liveLl;
    @InjectView(R.id.live_player_rl) RelativeLayout livePlayerRl;
    @InjectView(R.id.live_fl) RelativeLayout liveFl;

    private String TAG = "DemoPlayer";

    /**
     * Stays null until openPlayer runs, which happens only after the live record has loaded, so
     * the lifecycle callbacks check it before use.
     */
    private Player player = null;
    private View hideContainer;
    /**
     * Live id from a push launch. When it is non-empty, initViewsAndEvents fetches the record by
     * this id, and close, BACK and the end-screen button open the home screen before finishing.
     */
    private String pushHashedId;
    /**
     * 0 selects the live path in openPlayer and any other value the replay path. The handler and
     * onDestroy test for 1 when they need replay behaviour.
     */
    private int replayFlag;
    private JSONObject extraJson;
    /**
     * Whether the user already follows the host. It sets the follow button's text and enabled
     * state, and when false the button slides in once the stream opens.
     */
    private boolean isFollowing;
    public static final String KEY_HASHED_ID = "hashed_id";
    private int retryCount;

    private GestureDetector gestureDetector = null;
    /**
     * Daemon timer that fires progressTask every second. It is created on the first stream-open
     * event and cancelled in onDestroy.
     */
    private Timer timer;

    private NewMessageBroadcastReceiver messageReceiver;
    /**
     * Push tags made from the live id with '-' turned into '_'. They are handed to JPush through
     * handler message 1 after the join succeeds.
     */
    private Set<String> groupTags = new HashSet<String>();
    /**
     * Chat group id taken from the join interaction's reply. It is null until then, and every
     * group send checks it first.
     */
    private String groupId;

    private int serverPraiseCount;
    /**
     * Replay star total at the current playback second, looked up in stars by the tick and rebuilt
     * by a seek.
     */
    private int praiseCount;
    private boolean hasPraised = false;
    /**
     * Ids of users already shown in replayAudience. A repeated join event for the same user then
     * adds no second avatar.
     */
    private HashMap<String, Integer> joinedUserIds;
    /**
     * Replay events waiting to be shown, in the order the pages arrived. The tick drains the head
     * on an executor thread; the page loader, the drain, a seek and a reopen lock the list itself
     * while they change it.
     */
    private ArrayList<ReplayEntity> replayQueue = new ArrayList<>();
    private ArrayList<ReplayEntity> allReplays = new ArrayList<>();
    /**
     * Next page number to request. It starts at 1 and goes back to 1 on a seek or a reopen.
     */
    private int replayPage = 1;
    private Timer progressTimer;
    @InjectView(R.id.live_message_list) ListView listView;
    private LiveMessageEntity joinMessage;
    private LiveMessageEntity currentMessage;
    /**
     * Static, like chatMessages: initViewsAndEvents replaces both on each start, so the latest
     * instance's list and adapter are the ones in use.
     */
    private static LiveMessageAdapter chatAdapter;
    private ArrayList<AttendancesEntity> leavingAudience;
    /**
     * Set just before a user-driven finish, so the stop event (17) that follows does not bring up
     * the end-of-stream screen.
     */
    private boolean exiting = false;
    /**
     * Timer of the current SeekUpdater run. It is replaced on each start, because a cancelled
     * java.util.Timer cannot schedule new tasks.
     */
    private Timer seekTimer;
    private int pageOffset = 0;
    /**
     * Replay length in milliseconds, as reported by the player. It scales the seek bar and the
     * remaining-time label.
     */
    private int totalDuration = 0;
    private SeekUpdater seekUpdater = null;
    /**
     * Replay position in whole seconds from the start of the recording, refreshed on each tick.
     */
    private int currentSecond;
    /**
     * Live viewer count. It is seeded from the join reply, then moved up and down by join and
     * leave events, and never taken below zero by a leave.
     */
    private int audienceCount = 0;
    /**
     * True only after a full page or a failed request. It is cleared while a request is in flight,
     * so the once-a-second refill check cannot send a second request for the same page.
     */
    private boolean hasMoreReplay;
    /**
     * Start time of the current replay paging run; later pages are requested from it.
     */
    private String replayStartTime;
    /**
     * Created only for replays. It runs the heart and event drains of each tick off the main
     * thread.
     */
    private ExecutorService executor;

    private InputMethodManager inputMethodManager;
    private LiveSpectatorsAdapter spectatorsAdapter;
    private ArrayList<AttendancesEntity> audience;
    /**
     * Taps not yet sent to the group. The tap that finds it at zero schedules message 1003, which
     * sends the batch and resets this count.
     */
    private int pendingStars;
    private static List<LiveMessageEntity> chatMessages;
    private ArrayList<AttendancesEntity> replayAudience;
    private LiveSpectatorsAdapter replaySpectatorsAdapter;
    /**
     * True from the start of show() until hide() finishes. A tap on live_ll only calls show()
     * while it is false.
     */
    private boolean controlsVisible = false;
    private MessagePlayerEventListener eventListener = null;
    /**
     * Star total before the current tick's lookup. Its difference to praiseCount is the number of
     * hearts that tick adds.
     */
    private int lastPraiseCount;
    /**
     * Target of the last seek in milliseconds.
     */
    private int seekPosition;
    private boolean isOwner;
    private String university;
    /**
     * Broadcast start as a string of epoch seconds. The stop event multiplies it by 1000 to
     * compare with the clock, and replay event times and star keys are measured against it, so it
     * must parse as an integer.
     */
    private String createdTime;
    private String hashedId;
    private String avatarUrl;
    private String userName;
    private String fileName;
    private int type;
    private String url;
    private ImageView closeButton;
    @InjectView(R.id.live_send) ImageView liveShare;
    @InjectView(R.id.live_report) ImageView liveReport;
    @InjectView(R.id.live_praise) ImageView livePraise;
    @InjectView(R.id.live_praise_num) TextView livePraiseNum;
    @InjectView(R.id.live_comment_edit) EditText liveComment;
    @InjectView(R.id.live_comment_image) ImageView liveCommentImage;
    @InjectView(R.id.live_user_number) TextView liveUserNum;
    @InjectView(R.id.live_spectators) RecyclerView liveSpectators;
    @InjectView(R.id.live_image) RoundImageView liveUserHead;
    @InjectView(R.id.live_name) TextView liveUserName;
    @InjectView(R.id.live_school) TextView liveUserSchool;
    @InjectView(R.id.live_time) TextView liveTime;
    @InjectView(R.id.live_rl) RelativeLayout liveRl;
    @InjectView(R.id.live_praise_ll) LinearLayout livePraiseLL;
    @InjectView(R.id.live_zan) FavorLayout liveZan;
    private LiveEntity liveEntity;
    private HeadlinesEntity headlineEntity;
    private String hostId;
    @InjectView(R.id.iv_reward_cat_bottom) ImageView rewardCatBottom;
    @InjectView(R.id.tv_reward_num_bottom) TextView rewardNumBottom;
    @InjectView(R.id.tv_reward_x_bottom) TextView rewardXBottom;
    @InjectView(R.id.ll_reward_cat_bottom) LinearLayout rewardLLBottom;
    @InjectView(R.id.live_reward_user_head_bottom) ImageView rewardIconBottom;
    @InjectView(R.id.live_reward_user_name_bottom) TextView rewardUserNameBottom;
    @InjectView(R.id.live_item_message_reward_bottom) TextView rewardMessageBottom;
    @InjectView(R.id.rl_live_reward_bottom) RelativeLayout rewardRootBottom;
    @InjectView(R.id.iv_reward_cat_middle) ImageView rewardCatMiddle;
    @InjectView(R.id.tv_reward_num_middle) TextView rewardNumMiddle;
    @InjectView(R.id.tv_reward_x_middle) TextView rewardXMiddle;
    @InjectView(R.id.ll_reward_cat_middle) LinearLayout rewardLLMiddle;
    @InjectView(R.id.live_reward_user_head_middle) ImageView rewardIconMiddle;
    @InjectView(R.id.live_reward_user_name_middle) TextView rewardUserNameMiddle;
    @InjectView(R.id.live_item_message_reward_middle) TextView rewardMessageMiddle;
    @InjectView(R.id.rl_live_reward_middle) RelativeLayout rewardRootMiddle;
    /**
     * Star timeline from a replay page: keys are absolute seconds as strings, values are the
     * running star total at that second. stars is the map the tick reads; reopenPlayer sets it to
     * null and a seek puts it back from starsByTime.
     */
    private HashMap<String, Integer> starsByTime;
    private HashMap<String, Integer> stars;

    /**
     * Takes no Bundle, so it is not the lifecycle callback. The live-record callbacks call it once
     * url, replayFlag and the host fields are filled, and it must not run before that.
     */
    protected void onCreate() {
        if(isOwner) {
            liveReport.setBackgroundResource(R.drawable.live_del);
        } else {
            liveReport.setBackgroundResource(R.drawable.live_report);
        }
        if(isFollowing) {
            liveAttention.setText("已关注");
            liveAttention.setEnabled(false);
            liveAttention.setBackgroundResource(R.drawable.live_follow_selector);
        } else {
            liveAttention.setText("关注");
            liveAttention.setEnabled(true);
            liveAttention.setBackgroundResource(R.drawable.live_not_follow_selector);
        }
        // Only a live broadcast joins the room. The join interaction's reply supplies the chat
        // group id, so group messages can only go out after it returns.
        if (replayFlag == 0) {
            sendJoinMessage();
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        getWindow().getAttributes().screenBrightness = 0.5f;

        hideContainer = findViewById(R.id.hidecontainer);

        // The loading view stays up until the stream-open event (13) or the stop event (17) hides
        // it.
        showLoading("初始化中....", false);

        initView();

        final Uri data = getIntent().getData();
        if (data != null) {
            fileName = data.getPath();
        } else {
            final Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                fileName = bundle.getString("PATH");
            }
        }

        try {
            // An UnsatisfiedLinkError means the player's native code could not load on this
            // device. In that case the viewer is sent to the web page of the same live and this
            // activity closes; any other exception closes it with a retry toast.
            openPlayer();
        } catch(UnsatisfiedLinkError error) {
            error.printStackTrace();
            Toast.makeText(mContext, "暂不支持您的CPU，研发正在紧锣密鼓地处理，暂时为您转到网页版", Toast.LENGTH_SHORT).show();
            Bundle bundle = new Bundle();
            bundle.putString("message_notification", "/web/live/?hashed_id="+hashedId);
            bundle.putBoolean("BUNDLE_KEY_SHOW_TOP_BAR", false);
            bundle.putString("BUNDLE_USERNAME", userName);
            readyGo(MessageNotificationActivity.class, bundle);
            finish();
        } catch(Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "初始化播放器失败，请重试", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Binds the click targets to onClick and fills the host header. createdTime must hold a number
     * here, because Long.valueOf parses it for the friendly timestamp.
     */
    private void initView() {
        closeButton = (ImageView) findViewById(R.id.live_player_close);
        closeButton.setOnClickListener(this);
        liveReport.setOnClickListener(this);
        liveShare.setOnClickListener(this);
        livePlayerRl.setOnClickListener(this);
        replayFinish.setOnClickListener(this);
        replayBackLook.setOnClickListener(this);
        liveAttention.setOnClickListener(this);
        liveLl.setOnClickListener(this);
        Glide.with(mContext).load(avatarUrl)
                .crossFade()
                .placeholder(R.drawable.placeholder_icon)
                .error(R.drawable.placeholder_icon)
                .into(liveUserHead);
        liveUserName.setText(userName);
        liveUserSchool.setText(university);
        liveTime.setText(DateKit.formatFriendlyTimestamp(Long.valueOf(createdTime)));

        // Created here rather than with the field because reopenPlayer and the replay tick use it,
        // and both run only after initView.
        joinedUserIds = new HashMap<>();

        gestureDetector = new GestureDetector(this);

        replayProgressBar.setOnSeekBarChangeListener(seekBarListener);
        replayPlay.setOnClickListener(playPauseClickListener);

        poorNetwork.setOnClickListener(this);
        poorNetworkColse.setOnClickListener(this);
    }

    public static void positionView(View view, int x, int y) {
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
        margin.setMargins(x, y - margin.height, x + margin.width, y);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(margin);
        view.setLayoutParams(params);
    }

    /**
     * 初始化播放器
     */
    private void openPlayer() {
        // Builds the Player for the current url with this activity's handler as its event sink. It
        // then adds the player's Surface to framecontainer, so the caller must remove any earlier
        // surface first, as reopenPlayer does.
        TLog.v("41C_Player", "play url: " + fileName);

        if (replayFlag == 0) {
            showLiveLayout();
            // HLS urls (containing "m3u8") use the plain constructor. Every other live url gets
            // the live flag and a 200000 probe size.
            if(url.contains("m3u8")) {
                TLog.i("zl", "This is contains m3u8...." + url);
                player = new Player(getApplication(), handler, url);
            } else {
                TLog.i("zl", "This is contains rtmp...." + url);
                player = new Player(getApplication(), handler, url, new String[]{"-live", "-probesize", "200000"});
            }

            audience = new ArrayList<>();
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            liveSpectators.setLayoutManager(manager);
            spectatorsAdapter = new LiveSpectatorsAdapter(mContext, audience);
            liveSpectators.setAdapter(spectatorsAdapter);
        } else {
            // Replay setup: an executor for the tick's drains, a fresh audience list with its own
            // adapter, and the first event page with a null start time, meaning the start of the
            // recording.
            player = new Player(getApplication(), handler, url);
            executor = Executors.newCachedThreadPool();

            replayAudience = new ArrayList<>();
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            liveSpectators.setLayoutManager(manager);
            replaySpectatorsAdapter = new LiveSpectatorsAdapter(mContext, replayAudience);
            liveSpectators.setAdapter(replaySpectatorsAdapter);
            loadReplayPage(null);
            showReplayLayout();
        }

        player.setFullscreenMode(Player.FullscreenMode.FULLSCREEN);

        // The Surface fills the container and starts with a tinted background. The first open
        // event switches it to transparent when it hides the loading view.
        surface = new Surface(getApplication(), player);
        final Display defaultDisp = getWindowManager().getDefaultDisplay();
        int displayWidth = defaultDisp.getWidth();
        int displayHeight = defaultDisp.getHeight();

        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        surface.setLayoutParams(params);
        surface.setBackgroundColor(getResources().getColor(R.color.transparent_live));

        final RelativeLayout glContainer = (RelativeLayout) findViewById(R.id.framecontainer);
        glContainer.addView(surface);
    }

    private void loadReplayPage(String startTime) {
        // Cleared before the request goes out. The tick's refill check then cannot fire again
        // while this page is in flight; success or failure sets the flag anew.
        hasMoreReplay = false;
        replayStartTime = startTime;
        // Asks for up to 100 events of this live from startTime, on the current page. The response
        // callbacks are skipped once the activity is finishing.
        RetrofitService.getInstance().getReplayMessages(hashedId, startTime, replayPage, 100, new retrofit.Callback<ReplayMessageEntity>() {
            @Override
            public void success(final ReplayMessageEntity entity, Response response) {
                if (isFinishing())
                return;

                if (entity != null) {
                    HashMap<String, Integer> replayStars = entity.getStars();
                    if (replayStars != null) {
                        // Both fields point at the same map. The tick reads stars, and a seek
                        // restores stars from starsByTime after a reopen has nulled it.
                        stars = replayStars;
                        starsByTime = replayStars;
                    }

                    // Appended under the queue lock, because the tick's drain reads and removes
                    // the head on an executor thread.
                    synchronized (replayQueue) {
                        replayQueue.addAll(entity.getReply());
                    }
                    allReplays.addAll(entity.getReply());
                    TLog.i("zl", "This replay size is..." +replayQueue.size());
                    // A short page means the end of the recording's events. For example, 37 events
                    // leave hasMoreReplay false, so the tick stops asking for more.
                    if(entity.getReply().size() < 100) {
                        hasMoreReplay = false;
                    } else {
                        hasMoreReplay = true;
                    }
                }
            }

            // A failure re-opens the refill and steps the page back. The next tick's check then
            // requests the same page again.
            @Override
            public void failure(RetrofitError error) {
                hasMoreReplay = true;
                replayPage--;
            }
        });

        // Incremented when the request is sent and stepped back if it fails, so a failed page is
        // requested again. A seek resets it to 1.
        replayPage++;
    }

    /**
     * Tears down and reopens the player. The reset runs on the handler two seconds after the call,
     * so the caller is not blocked. Counters and queues are cleared so the reopened stream starts
     * from zero.
     */
    private void restartPlayer() {
        TLog.i(TAG, "reoOpenPlayer");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    reopenPlayer();
                }
            }
        }, 2000);
    }

    /**
     * Clears chat, the replay queue and the counters, and resets the page to 1. It then destroys
     * the native player and removes its surface before openPlayer builds both again, so
     * framecontainer never holds two surfaces. The tick timer and SeekUpdater keep running across
     * the reopen.
     */
    private void reopenPlayer() {
        chatMessages.clear();
        if (replayAudience != null) {
            // For a replay, openPlayer builds a new list and adapter straight after this. The
            // tick's join and leave events therefore work on the fresh list.
            replayAudience = null;
        }
        if (replayQueue != null) {
            synchronized (replayQueue) {
                replayQueue.clear();
            }
        }
        if(liveUserNum != null) {
            liveUserNum.setText("0");
        }
        if(livePraiseNum != null) {
            livePraiseNum.setText("0");
        }
        // Emptied so the replayed join events of the new run add their avatars again.
        joinedUserIds.clear();
        stars = null;
        replayPage = 1;
        praiseCount = 0;
        pendingStars = 0;
        myPraiseCount = 0;
        player.onDestroy();

        final RelativeLayout glContainer = (RelativeLayout) findViewById(R.id.framecontainer);
        glContainer.removeView(surface);

        openPlayer();
    }

    /**
     * Splits a millisecond count into parts, printing minutes, seconds and milliseconds, with
     * hours in front when non-zero. For example, 3723456 ms gives 1 h, 2 min, 3 s and 456 ms,
     * shown as "01:02:03:456". %02d pads but does not cut, so three-digit milliseconds keep all
     * three digits.
     */
    private String formatTimeWithMillis(long time) {
        int hours = (int) time / 1000 / 3600;
        int minutes = (int) (time/1000/ 60) % 60;
        int seconds = (int) (time/1000) % 60;
        int millis =  (int) time % 1000;

        if (hours == 0) {
            return String.format("%02d:%02d:%02d", minutes , seconds, millis);
        } else {
            return String.format("%02d:%02d:%02d:%02d", hours, minutes , seconds, millis);
        }
    }

    /**
     * Formats a count of seconds as "mm:ss", or as "h:mm:ss" from one hour on. For example, 125
     * gives "02:05" and 3725 gives "1:02:05".
     */
    private String formatClock(long seconds) {
        int hours = (int) seconds / 3600;
        int remainder = (int) (seconds % 3600);
        int minutes = remainder / 60;
        int secondsInt = (int) seconds % 60;

        if (hours == 0) {
            return String.format("%02d:%02d", minutes , secondsInt);
        } else {
            return String.format("%d:%02d:%02d", hours, minutes , secondsInt);
        }
    }

    /**
     * Stops the seek-bar updates and pauses the player while the screen is hidden; onResume undoes
     * both.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (seekUpdater != null) {
            seekUpdater.stopTimer();
        }

        if (player != null) {
            player.onActivityPause();
        }
    }

    @Override
    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

    /**
     * Registers the chat listener each time the activity comes forward, and onDestroy unregisters
     * it. Background notifications from the chat SDK are turned off while this screen is up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        EMChatManager.getInstance().registerEventListener(eventListener);
        EMChatManager.getInstance().getChatOptions().setShowNotificationInBackgroud(false);
        EMChat.getInstance().setAppInited();
        if (seekUpdater != null) {
            seekUpdater.startTimer();
        }

        if (player != null) {
            player.onActivityResume();
        }
    }

    /**
     * Leaves the room in up to three ways. It sends a type-3 group message when a group was
     * joined, a leave interaction for a live, and, for a replay, the viewer's own star count. It
     * then stops the executor, both timers, the player and the chat listener.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (groupId != null) {
            EMConversation conversation = EMChatManager.getInstance().getConversation(groupId);
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            message.setChatType(EMMessage.ChatType.GroupChat);
            TextMessageBody body = new TextMessageBody(null);
            message.addBody(body);
            message.setAttribute("type", 3);
            // user_id travels as an int, so the logged-in user's id must parse as a number.
            // Receivers read it back with getIntAttribute.
            message.setAttribute("user_id", Integer.valueOf(AppApplication.getInstance().getUserEntity().getId()));
            message.setAttribute("name", AppApplication.getInstance().getUserEntity().getName());
            message.setAttribute("avatar", AppApplication.getInstance().getUserEntity().getAvatar());
            message.setReceipt(groupId);
            conversation.addMessage(message);

            EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                @Override
                public void onSuccess() {
                    TLog.i("zl", "This messge success");
                }

                @Override
                public void onError(int i, String s) {

                }

                @Override
                public void onProgress(int i, String s) {

                }
            });
        }

        if (replayFlag == 1) {
            RetrofitService.getInstance().rewardReplayStar(hashedId, myPraiseCount, new retrofit.Callback<NetBaseEntity>() {
                @Override
                public void success(NetBaseEntity entity, Response response) {
                }

                @Override
                public void failure(RetrofitError error) {
                }
            });
        }

        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }

        if (timer != null) {
            timer.cancel();
        }

        if (seekTimer != null) {
            seekTimer.cancel();
        }

        if (replayFlag == 0) {
            sendLeaveMessage();
        }
        if (player != null) {
            player.onDestroy();
        }
        if (seekUpdater != null) {
            seekUpdater.stopTimer();
        }
        if (eventListener != null) {
            EMChatManager.getInstance().unregisterEventListener(eventListener);
            eventListener = null;
        }

        finish();
    }

    /**
     * Fills the live fields from a "live" or a "home_live" parcelable. If both are present the
     * second wins, since it is read last.
     */
    @Override
    protected void getBundleExtras(Bundle extras) {
        // A non-empty push id makes initViewsAndEvents reload everything by that id, whatever the
        // parcelables held.
        pushHashedId = extras.getString(KEY_HASHED_ID);
        if (extras != null) {
            if(extras.getParcelable("live") != null) {
                liveEntity = extras.getParcelable("live");
                url = liveEntity.getUrl();
                hashedId = liveEntity.getHashed_id();
                userName = liveEntity.getUser().getName();
                university = liveEntity.getUser().getUniversity().getName();
                createdTime = liveEntity.getCreated_time();
                avatarUrl = liveEntity.getUser().getAvatar();
                replayFlag = liveEntity.getReplay();
                hostId = liveEntity.getUser().getId();
                // The owner sees a delete action in place of the report action (see onCreate and
                // onClick).
                if(liveEntity.getUser().getId().equals(AppApplication.getInstance().getUserEntity().getId())) {
                    isOwner = true;
                } else {
                    isOwner = false;
                }
            }
            if(extras.getParcelable("home_live") != null) {
                headlineEntity = extras.getParcelable("home_live");
                url = headlineEntity.getUrl();
                hashedId = headlineEntity.getHashed_id();
                userName = headlineEntity.getUser().getName();
                university = headlineEntity.getUser().getUniversity().getName();
                createdTime = headlineEntity.getCreated_time();
                avatarUrl = headlineEntity.getUser().getAvatar();
                replayFlag = headlineEntity.getReplay();
                hostId = headlineEntity.getUser().getId();
                if(headlineEntity.getUser().getId().equals(AppApplication.getInstance().getUserEntity().getId())) {
                    isOwner = true;
                } else {
                    isOwner = false;
                }
            }
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.live_player;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        TLog.i("zl", "This is.player live..");
        if (eventCenter != null) {
            eventCenter.getEventCode();
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return ButterKnife.findById(this, R.id.live_player_rl);
    }

    /**
     * Makes the chat listener once, then fetches the live record by push id or by the hashed id
     * from the extras. The fetch's callback arrives after this method returns, so the chat list
     * and adapter created below already exist when onCreate runs.
     */
    @Override
    protected void initViewsAndEvents() {
        mToolbar.setVisibility(View.GONE);
        if (eventListener == null) {
            eventListener = new MessagePlayerEventListener();
        }
        if (!CommonUtils.isEmpty(pushHashedId)) {
            showLoading(getResources().getString(R.string.common_loading_message), true);
            loadLiveByPushId(pushHashedId);
        } else {
            loadLiveByHashedId(hashedId);
        }
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        chatMessages = new ArrayList<>();
        chatAdapter = new LiveMessageAdapter(this, chatMessages);
        listView.setAdapter(chatAdapter);
        liveComment.setOnEditorActionListener(this);
    }

    /**
     * Result of setting the JPush tags: 0 is success, and 6002 is a timeout. On a timeout the tags
     * are sent again through handler message 1 sixty seconds later, but only while the network is
     * up; any other code is only logged.
     */
    private final TagAliasCallback tagAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    TLog.i(TAG, "Set tag and alias success");
                    break;

                case 6002:
                    // 延迟 60 秒来调用 Handler 设置别名
                    TLog.i(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        handler.sendMessageDelayed(handler.obtainMessage(1, tags), 1000 * 60);
                    } else {
                        TLog.i(TAG, "No network");
                    }
                    break;

                default:
                    String logs = "Failed with errorCode = " + code;
                    TLog.e(TAG, logs);
            }
        }

    };

    /**
     * Main-thread handler for player events 12, 13, 17 and 19, the seek refresh 14 from
     * SeekUpdater, and the replay tick 1001 from progressTask. It also takes the activity's own
     * messages: 1 and 2 for push tags, 1002 for loading, 1003 for the star batch and 1004 to hide
     * the follow button.
     */
    private Handler handler = new Handler() {
        int counter = 0;
        boolean flagged  = false;

        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                // Message 14 arrives every second, so it is left out of the log.
                if (msg.what != 14) {
                    TLog.v(TAG, "receive msg : " + msg.what);
                }

                switch (msg.what) {

                    case 1:
                        Set<String> groupTags = (Set<String>) msg.obj;
                        JPushInterface.setAliasAndTags(getApplicationContext(), null, groupTags, tagAliasCallback);
                        break;

                    case 2:
                        JPushInterface.setAliasAndTags(getApplicationContext(), null, null, tagAliasCallback);
                        break;

                    case 12: // stream could not be opened
                        TLog.e(TAG, "读取视频文件失败: " + fileName);
                        if (flagged) {
                        }
                        // The poor-network panel appears only while the end screen is hidden.
                        // Tapping the panel restarts the player.
                        if(poorNetwork != null && replayRoot.getVisibility() == View.GONE) {
                            poorNetwork.setVisibility(View.VISIBLE);
                        }
                        break;

                    case 13: // stream opened
                        // Guarded because a TimerTask can be scheduled only once. A later open,
                        // after a restart, keeps the tick that is already running.
                        if (timer == null) {
                            timer = new Timer(true);
                            timer.schedule(progressTask, 1000, 1000);
                        }

                        TLog.i("zl", "This is msg open ok...");
                        if(replayRoot != null) {
                            replayRoot.setVisibility(View.GONE);
                        }
                        TLog.i(TAG, "读取视频文件成功: " + fileName);
                        // On the first open the loading view goes away and the surface tint set in
                        // openPlayer is cleared.
                        if (isShowLoading()) {
                            hideLoading();
                            surface.setBackgroundColor(getResources().getColor(R.color.transparent));
                        }
                        // Each replay open reads the duration again; SeekUpdater is created only
                        // on the first one.
                        if (replayFlag == 1) {
                            setupReplayPlayback();
                        }
                        // Slides the follow button in for viewers who do not follow yet. show()
                        // hides it again three seconds after its slide ends.
                        if (!isFollowing) {
                            show();
                        }
                        break;

                    case 14: // refresh the replay progress
                        if (seekUpdater != null) {
                            seekUpdater.refresh();
                        }
                        break;

                    case 17: { // playback stopped
                        TLog.i("zl", "This is msg stop...");
                        if (isShowLoading()) {
                            hideLoading();
                        }
                        // A stop not caused by the user shows the end screen and drops the
                        // poor-network panel. For a live, the time shown is now minus created_time
                        // (seconds, hence ×1000); a live that started 600 s ago shows "10:00:00".
                        // For a replay, the player's duration is shown instead.
                        if(!exiting) {
                            if(replayRoot != null) {
                                replayRoot.setVisibility(View.VISIBLE);
                                if(poorNetwork.getVisibility() == View.VISIBLE) {
                                    poorNetwork.setVisibility(View.GONE);
                                }
                            }
                            if (replayFlag == 0) {
                                if (replayTime != null) {
                                    replayTime.setText(formatTimeWithMillis(System.currentTimeMillis() - 1000L * Long.valueOf(liveEntity.getCreated_time())));
                                }
                            } else if (replayTime != null && player != null) {
                                replayTime.setText(formatTimeWithMillis(player.getDuration()));
                            }
                            // Fetches the live again to fill the end screen's name, audience and
                            // star counts.
                            refreshLiveInfo(hashedId);
                        }
                        break;
                    }

                    case 19:
                        flagged = true;
                        break;

                    case 1001: // replay tick: replays praises and messages up to the current position
                        if (player != null) {
                            try {
                                // If the player throws while reporting its position, the second is
                                // advanced by one so the replay keeps moving.
                                currentSecond = player.getCurrentPosition() / 1000;
                            } catch (Exception e) {
                                e.printStackTrace();
                                currentSecond++;
                            }
                            // Star keys are absolute seconds: with createdTime 1000 at second 42,
                            // the tick reads key "1042". A hit replaces praiseCount with the
                            // running total there, and a miss keeps the previous total.
                            lastPraiseCount = praiseCount;
                            if (stars != null && createdTime != null) {
                                Integer starCount = stars.get(String.valueOf(currentSecond + Integer.parseInt(createdTime)));
                                if (starCount != null) {
                                    praiseCount = starCount;
                                }
                            }
                            // For a live stream the executor is null, so the tick only reads the
                            // position and the star lookup.
                            if (executor != null) {
                                try {
                                    executor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Adds one heart per star gained since the last tick;
                                            // a total going from 17 to 20 adds three. When the
                                            // total goes down, the difference is negative and no
                                            // hearts are added.
                                            for (int i = 0; i < praiseCount - lastPraiseCount; i++) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        liveZan.addFavor();
                                                        try {
                                                            livePraiseNum.setText("" + (praiseCount + myPraiseCount));
                                                        } catch (NumberFormatException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    });
                                } catch (RejectedExecutionException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    executor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Drains under the queue lock. i stays 0, so each pass
                                            // reads the head and removes it, until the queue is
                                            // empty or the head's offset from createdTime passes
                                            // currentSecond. At second 42 with createdTime 1000,
                                            // events at 1040 and 1042 are shown and one at 1043
                                            // waits.
                                            synchronized (replayQueue) {
                                            for (int i = 0; replayQueue.size() > i
                                                    && replayQueue.get(i).getCreated_time() - Integer.parseInt(createdTime) <= currentSecond; ) {
                                                TLog.e("mReplay.get(i......", "" + (replayQueue.get(i).getCreated_time() - Integer.parseInt(createdTime)));
                                                TLog.e("Integer.time)......", "" + Integer.parseInt(createdTime));
                                                TLog.i("getCreate_time()......", replayQueue.get(i).getCreated_time() + "-----" + createdTime
                                                        + "--------------" + currentSecond);
                                                TLog.e("currentTime.....", "" + currentSecond);
                                                // Event types are 1 comment, 0 join, 3 leave and 4
                                                // gift, and any other type is dropped without
                                                // display. The UI work is posted to the main thread
                                                // while the head is removed at once, and the posted
                                                // runnable keeps its own reference to the event.
                                                if (replayQueue.size() >= 1) {
                                                    final ReplayEntity replay = replayQueue.get(0);
                                                    if (replay.getType() == 1) {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                currentMessage = new LiveMessageEntity();
                                                                currentMessage.setCmd(replay.getContent());
                                                                currentMessage.setName(replay.getUser().getName());
                                                                currentMessage.setUrl(replay.getUser().getAvatar());
                                                                TLog.i("zl", "This is type equals i...." + replay.getContent());
                                                                chatMessages.add(currentMessage);
                                                                chatAdapter.notifyDataSetChanged();
                                                                listView.setSelection(listView.getAdapter().getCount() - 1);
                                                            }
                                                        });
                                                    } else if (replay.getType() == 0) {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                joinMessage = new LiveMessageEntity();
                                                                joinMessage.setCmd("加入了房间");
                                                                joinMessage.setName(replay.getUser().getName());
                                                                joinMessage.setUrl(replay.getUser().getAvatar());
                                                                TLog.i("zl", "This is type of 0.." + replay.getUser().getName());
                                                                // A join adds the avatar only once per user id,
                                                                // while its chat line is added every time the event
                                                                // appears.
                                                                if (!joinedUserIds.containsKey(replay.getUser().getId())) {
                                                                    joinedUserIds.put(replay.getUser().getId(), 1);
                                                                    replayAudience.add(replay.getUser());
                                                                }
                                                                if (chatMessages != null && listView != null) {
                                                                    chatMessages.add(joinMessage);
                                                                    chatAdapter.notifyDataSetChanged();
                                                                    listView.setSelection(listView.getAdapter().getCount() - 1);
                                                                }
                                                                replaySpectatorsAdapter.notifyDataSetChanged();
                                                                if (liveUserNum != null) {
                                                                    liveUserNum.setText(String.valueOf(replayAudience.size()));
                                                                }
                                                            }
                                                        });
                                                    } else if (replay.getType() == 3) {
                                                        // Matching viewers are collected and removed from
                                                        // replayAudience on the UI thread, where the adapter
                                                        // reads the list.
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                if (replayAudience != null) {
                                                                    leavingAudience = new ArrayList<>();
                                                                    Iterator<AttendancesEntity> iterator = replayAudience.iterator();
                                                                    synchronized (iterator) {
                                                                        while (iterator.hasNext()) {
                                                                            AttendancesEntity attendancesEntity = iterator.next();
                                                                            if (attendancesEntity.getId().equals(replay.getUser().getId())) {
                                                                                leavingAudience.add(attendancesEntity);
                                                                                joinedUserIds.remove(replay.getUser().getId());
                                                                            }
                                                                        }
                                                                    }
                                                                    replayAudience.removeAll(leavingAudience);
                                                                    replaySpectatorsAdapter.notifyDataSetChanged();
                                                                    liveUserNum.setText(String.valueOf(replayAudience.size()));
                                                                }
                                                            }
                                                        });
                                                    } else if (replay.getType() == 4) {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                currentMessage = new LiveMessageEntity();
                                                                currentMessage.setCmd(replay.getContent());
                                                                currentMessage.setName(replay.getUser().getName());
                                                                currentMessage.setUrl(replay.getUser().getAvatar());
                                                                currentMessage.setCat(replay.getCat());
                                                                TLog.i("zl", "This is type equals i...." + replay.getContent());
                                                                // A replayed gift is only collected in
                                                                // rewardMessages; no banner is shown for it.
                                                                rewardMessages.add(currentMessage);
                                                            }
                                                        });
                                                    }
                                                    replayQueue.remove(0);
                                                }
                                            }
                                            }
                                        }
                                    });
                                } catch (RejectedExecutionException e) {
                                    e.printStackTrace();
                                }
                                // Refills when 30 or fewer events remain and the last page was
                                // full. The next page continues from this paging run's start time,
                                // with the page number loadReplayPage already advanced.
                                if (replayQueue.size() <= 30 && hasMoreReplay) {
                                    loadReplayPage(replayStartTime);
                                }
                            }
                            break;
                        }
                        // Reached only when player is null; returning here skips
                        // super.handleMessage.
                        return;

                    case 1002: {
                        showLoading("初始化中....", false);
                        break;
                    }

                    case 1003: // send the collected praises to the group
                        // Sends nothing when no star is waiting or no group has been joined.
                        if (pendingStars > 0 && groupId != null) {
                            EMConversation conversation = EMChatManager.getInstance().getConversation(groupId);
                            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                            message.setChatType(EMMessage.ChatType.GroupChat);
                            TextMessageBody body = new TextMessageBody(null);
                            message.addBody(body);
                            message.setAttribute("type", 2);
                            message.setAttribute("star_num", pendingStars);
                            message.setReceipt(groupId);
                            conversation.addMessage(message);
                            // Resetting to zero as the batch goes out lets the next tap, also one
                            // made while this send is under way, schedule a new batch; see the
                            // praise tap in onClick.
                            pendingStars = 0;
                            EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                                @Override
                                public void onSuccess() {
                                    TLog.i("zl", "This messge success");
                                }

                                @Override
                                public void onError(int i, String s) {

                                }

                                @Override
                                public void onProgress(int i, String s) {

                                }
                            });
                        }
                        break;

                    // Posted three seconds after show() finishes its slide.
                    case 1004:
                        hide();
                        break;

                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs on the timer thread, so it only posts 1001 to the handler. All the tick's work then
     * starts on the main thread.
     */
    TimerTask progressTask = new TimerTask() {
        @Override
        public void run() {
            Message message = new Message();
            message.what = 1001;
            handler.sendMessage(message);
        }
    };

    /**
     * Dragging stops SeekUpdater so it does not move the thumb under the finger. On release, the
     * replay state is rebuilt for the new position.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (seekUpdater != null) {
                seekUpdater.stopTimer();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            TLog.i("zl", "This is in seek...");
            // The page is reset before the reload below, so the new run starts at page 1.
            seekPosition = 0;
            replayPage = 1;
            int progressValue = seekBar.getProgress();
            if (player != null) {
                int duration = player.getDuration();
                // Reads the progress as a per-mille share of the duration, the scale
                // SeekUpdater.refresh writes. A 600000 ms replay at progress 250 gives 600 × 250 =
                // 150000 ms.
                seekPosition = duration / 1000 * progressValue;
                praiseCount = 0;
                int realTime = Integer.parseInt(createdTime) + seekPosition / 1000;
                TLog.i("zl", "This position is...." + seekPosition + "----" + realTime + "-----" +
                        player.getCurrentPosition() + "-----" + createdTime + "---" + progressValue);

                // Shows the time left at once, before the next refresh tick would update it.
                if(totalDuration > seekPosition) {
                    replayTotalTime.setText(formatClock((totalDuration - seekPosition) / 1000));
                }

                // Restores the timeline that a reopen may have cleared. Its entries are then
                // sorted by numeric key, so the scan below can stop at the first key past the
                // target.
                stars = starsByTime;
                List<Map.Entry<String, Integer>> starsList = new ArrayList<>();
                if (starsByTime != null) {
                    starsList.addAll(starsByTime.entrySet());
                }
                Collections.sort(starsList, new Comparator() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        return compareEntries((Map.Entry<String, Integer>) o1,
                                (Map.Entry<String, Integer>) o2);
                    }

                    public int compareEntries(Map.Entry<String, Integer> entry1,
                                              Map.Entry<String, Integer> entry2) {
                        // Subtracting the parsed keys orders them as numbers, not as text, so
                        // "999" sorts before "1000".
                        return Integer.valueOf(entry1.getKey()) - Integer.valueOf(entry2.getKey());
                    }
                });

                // Leaves praiseCount at the total of the last key at or before the target second.
                // With keys 1100→5, 1140→9 and 1200→12 and a target of 1150, the result is 9; with
                // no earlier key it stays 0.
                for (int i = 0; i < starsList.size(); i++) {
                    System.out.println(starsList.get(i) + "------------>");
                    if (Integer.valueOf(starsList.get(i).getKey()) >
                            seekPosition / 1000 + Integer.parseInt(createdTime)) {
                        break;
                    }

                    praiseCount = starsList.get(i).getValue();
                }

                if (livePraiseNum != null) {
                    livePraiseNum.setText("" + (praiseCount + myPraiseCount));
                }

                // Chat is cleared so that only events from the new position show.
                if (chatMessages != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            chatMessages.clear();
                            chatAdapter.notifyDataSetChanged();
                        }
                    });
                }

                // Events queued for the old position are dropped under the lock before the new
                // page is requested.
                if (replayQueue != null) {
                    synchronized (replayQueue) {
                        replayQueue.clear();
                    }
                }

                // The new run starts at the target's absolute second. The request is asynchronous,
                // so the seek below does not wait for it.
                loadReplayPage(String.valueOf(seekPosition / 1000 + Integer.parseInt(createdTime)));
                player.seekTo(seekPosition);

                if (seekUpdater != null) {
                    seekUpdater.startTimer();
                }
            }
        }
    };

    /**
     * Packs a gift's sender, text, id, category and count into the message kept in a banner's tag.
     */
    @NonNull
    private LiveMessageEntity createRewardEntity(String name, String url, String cmd, int id, int cat, int num) {
        LiveMessageEntity entity = new LiveMessageEntity();
        entity.setCmd(cmd);
        entity.setName(name);
        entity.setUrl(url);
        entity.setCat(cat);
        entity.setId(id);
        entity.setNum(num);
        return entity;
    }

    /**
     * Fills a gift banner from the message stored in its tag, starts its counter, then plays a
     * slide-in followed by a fade-out. The fade's end clears the tag, which is how the gift
     * handler knows the slot is free again.
     */
    private void showRewardBanner(final RelativeLayout rootView, final View target, final ImageView iconView,
                                  final TextView nameView, final TextView messageView, final TextView countView,
                                  final ImageView catView, final TextView unitView) {
        final LiveMessageEntity rewardMessage = (LiveMessageEntity) rootView.getTag();
        Glide.with(mContext).load(rewardMessage.getUrl()).into(iconView);
        nameView.setText(rewardMessage.getName());
        messageView.setText(rewardMessage.getCmd());

        // A single gift shows no counter. A larger count starts at "1" with "X", and the countdown
        // steps it up.
        if (rewardMessage.getNum() <= 1) {
            countView.setText("");
            unitView.setText("");
        } else {
            countView.setText("1");
            unitView.setText("X");
        }

        // Categories 0, 1 and 2 set the gift image and a fixed line of text in the category's
        // colour, replacing the text set above. Any other category keeps the sender's text and
        // whatever image the view held.
        switch (rewardMessage.getCat()) {
            case 0: // 玫瑰花
                catView.setImageResource(R.drawable.live_gift_rose);
                messageView.setText("送给你一朵玫瑰花");
                messageView.setTextColor(getResources().getColor(R.color.rose));
                break;

            case 1: // 香水
                catView.setImageResource(R.drawable.live_gift_perfume);
                messageView.setText("送给你一瓶香水");
                messageView.setTextColor(getResources().getColor(R.color.perfume));
                break;

            case 2: // 玩具熊
                catView.setImageResource(R.drawable.live_gift_bear);
                messageView.setText("送给你一只玩具熊");
                messageView.setTextColor(getResources().getColor(R.color.bear));
                break;

            default:
        }

        // The root's id picks the countdown slot: 0 for the bottom banner, 1 for the middle one. A
        // root with any other id gets no counter.
        switch (rootView.getId()) {
            case R.id.rl_live_reward_bottom: {
                startRewardCountdown(0, target, countView, rewardMessage.getNum(), unitView);
                break;
            }

            case R.id.rl_live_reward_middle: {
                startRewardCountdown(1, target, countView, rewardMessage.getNum(), unitView);
                break;
            }
        }

        // The banner and its gift image each get their own animation set, with the same timing, so
        // they move together.
        AnimationSet rewardLLAS = createRewardAnimation(rewardMessage.getNum());
        AnimationSet rewardCatAS = createRewardAnimation(rewardMessage.getNum());

        rewardLLAS.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rootView.setTag(null);
                rootView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Made visible only after the tag and texts are set, so the banner never appears with the
        // previous gift's content.
        rootView.setVisibility(View.VISIBLE);
        rootView.startAnimation(rewardLLAS);
        catView.startAnimation(rewardCatAS);
    }

    /**
     * Slides in from one width to the left over 500 ms, then fades out over 500 ms from (num + 1)
     * × 500 ms. The banner thus stays long enough for the counter to reach num; for num 3 the fade
     * runs from 2000 to 2500 ms. Fill-after keeps it faded until the end listener hides it.
     */
    private AnimationSet createRewardAnimation(int num) {
        AnimationSet animationSet = new AnimationSet(true);

        TranslateAnimation inAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        inAnimation.setInterpolator(new DecelerateInterpolator());
        inAnimation.setDuration(500);
        inAnimation.setFillAfter(true);

        AlphaAnimation outAnimation = new AlphaAnimation(1.0f, 0.0f);
        outAnimation.setStartOffset((num + 1) * 500);
        outAnimation.setDuration(500);
        outAnimation.setFillAfter(true);

        animationSet.addAnimation(inAnimation);
        animationSet.addAnimation(outAnimation);

        animationSet.setFillAfter(true);

        return animationSet;
    }

    /**
     * Counts from 1 to total in 500 ms steps off the main thread. onProgressUpdate runs on the
     * main thread and shows each value in a random colour, with a 2.4× pulse of target. For total
     * 3 it publishes 2, 3 and 4: 2 and 3 are shown, and 4 only ends the loop.
     */
    private void startRewardCountdown(final int index, final View target, final TextView countView, final int total, final TextView unitView) {
        AsyncTask<Object, Integer, Double> task = new AsyncTask<Object, Integer, Double>() {
            private int count = 1;

            @Override
            protected Double doInBackground(Object... params) {
                while (count <= total) {
                    try {
                        Thread.sleep(500);
                        publishProgress(++count);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                return null;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);

                // Skips 1, which is already on screen, and any value past total.
                if (values[0] != 1 && values[0] <= total && countView != null) {
                    int color = getResources().getColor(rewardColors[random.nextInt(4)]);
                    countView.setTextColor(color);
                    unitView.setTextColor(color);
                    countView.setText(String.valueOf(values[0]));

                    ScaleAnimation scaleAnimation = new ScaleAnimation(
                            1.0f, 2.4f, 1.0f, 2.4f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(500);
                    scaleAnimation.setInterpolator(new DecelerateInterpolator());

                    target.startAnimation(scaleAnimation);
                }
            }

            @Override
            protected void onPostExecute(Double aDouble) {
                onCountdownFinished(aDouble);
            }

            protected void onCountdownFinished(Double aDouble) {
            }
        };
        // Runs on the shared thread pool, so the two banners' counts can tick at the same time.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // The task is stored under its banner index. A later append for the same index replaces
        // the entry, so the gift handler cancels the latest count of that slot.
        rewardTasks.append(index, task);
    }

    /**
     * Weighs a gift by category for the banner choice: roses count 1 each, perfume 10 and bears
     * 100, and any other category counts 0. For example, 5 roses weigh 5 and 1 perfume weighs 10.
     */
    private int getRewardValue(LiveMessageEntity rewardMessage) {
        int value = 0;
        switch (rewardMessage.getCat()) {
            case 0: // 玫瑰花
                value = rewardMessage.getNum();
                break;

            case 1: // 香水
                value = rewardMessage.getNum() * 10;
                break;

            case 2: // 玩具熊
                value = rewardMessage.getNum() * 100;
                break;

            default:
        }

        return value;
    }

    /**
     * Fills a gift row with sender, text, count and category image, and cancels any animation
     * still running on it. It then slides the row in; createGiftOutAnimation chains the fades once
     * the slide ends.
     */
    public void showGiftBanner(final View giftView, final ImageView avatar, final TextView name, final TextView cmd, final ImageView gift, final TextView giftCount, String url, String cmdName, String cmdCmd, int id, int cmdCat, int num) {
        final int giftCategory = cmdCat;

        Glide.with(mContext).load(url).into(avatar);
        name.setText(cmdName);
        cmd.setText(cmdCmd);
        giftCount.setText("" + num);

        switch (giftCategory) {
            case 0: // 玫瑰花
                gift.setImageResource(R.drawable.live_gift_rose);
                break;

            case 1: // 香水
                gift.setImageResource(R.drawable.live_gift_perfume);
                break;

            case 2: // 玩具熊
                gift.setImageResource(R.drawable.live_gift_bear);
                break;

            default:
        }
        if (giftView.getAnimation() != null) {
            giftView.getAnimation().cancel();
            gift.getAnimation().cancel();
        }
        final Animation outAnimation = createGiftOutAnimation(giftView, gift);

        gift.setVisibility(View.VISIBLE);
        giftView.setVisibility(View.VISIBLE);
        giftView.startAnimation(outAnimation);
    }

    /**
     * Adds one to the count already shown, treating an empty label as 1, so an empty label becomes
     * 2. The row's one-second-delayed fade starts again.
     */
    public void bumpGiftCount(final View giftView, final ImageView avatar, final TextView name, final TextView cmd, final ImageView gift, final TextView giftCount, String url, String cmdName, String cmdCmd, int id, int cmdCat) {
        if (giftView.getAnimation() != null) {
            giftView.getAnimation().cancel();
        }

        giftView.startAnimation(createFadeAnimation());
        int nextCount = Integer.parseInt(CommonUtils.isEmpty(giftCount.getText().toString().trim()) ? "1" : (giftCount.getText().toString().trim())) + 1;
        giftCount.setText(nextCount + "");
    }

    /**
     * Slides the row in from one width to the left over 500 ms. Its end starts the delayed fades
     * on both the row and the gift image.
     */
    public Animation createGiftOutAnimation(final View giftView, final View gift) {
        TranslateAnimation outAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        outAnimation.setInterpolator(new DecelerateInterpolator());
        outAnimation.setDuration(500);
        outAnimation.setFillAfter(true);

        outAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                final Animation giftAnimation = createFadeAnimation();
                gift.startAnimation(giftAnimation);

                final Animation nextAnimation = createFadeAnimation();
                giftView.startAnimation(nextAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        return outAnimation;
    }

    /**
     * Fades from opaque to clear over 500 ms after a 1000 ms hold. Its end removes the head of
     * rewardQueue when there is one.
     */
    public Animation createFadeAnimation() {
        final AlphaAnimation inAnimation = new AlphaAnimation(1.0f, 0.0f);
        inAnimation.setDuration(500);
        inAnimation.setStartOffset(1000);
        inAnimation.setFillAfter(true);

        inAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (rewardQueue.size() > 0) {
                    if (rewardQueue.get(0) != null) {
                        try {
                            rewardQueue.remove(0);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        return inAnimation;
    }

    /**
     * Animates the follow button's translationY from its height back to 0 over one second.
     * controlsVisible is cleared at the end, so a tap on live_ll can show the button again.
     */
    private void hide() {
        if(liveAttention != null) {
            ValueAnimator valueAnimator = new ValueAnimator();
            valueAnimator = ValueAnimator.ofFloat(liveAttention.getHeight(), 0);
            valueAnimator.setTarget(liveAttention);
            valueAnimator.setDuration(1000).start();
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if(liveAttention != null) {
                        liveAttention.setTranslationY((Float) animation.getAnimatedValue());
                    }
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    controlsVisible = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    /**
     * Sets controlsVisible at once, so taps during the slide do nothing. It then animates
     * translationY from 0 to the button's height over one second.
     */
    private void show() {
        if(liveAttention != null) {
            TLog.i("zl", "This is click show..");
            controlsVisible = true;
            ValueAnimator valueAnimator = new ValueAnimator();
            valueAnimator = ValueAnimator.ofFloat(0, liveAttention.getHeight());
            valueAnimator.setTarget(liveAttention);
            valueAnimator.setDuration(1000).start();
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if(liveAttention != null) {
                        liveAttention.setTranslationY((Float) animation.getAnimatedValue());
                    }
                }
            });
            valueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // hide the follow button again after 3 seconds
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Message msg = Message.obtain();
                            msg.what = 1004;
                            handler.sendMessage(msg);
                        }
                    });
                    thread.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    /**
     * Group change callbacks that only log the group id; they change no state.
     */
    private class LivePlayerGroupChangeListener implements GroupChangeListener {
        @Override
        public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
            TLog.i("zl", "This groupId is..." + groupId);
        }

        @Override
        public void onInvitationAccpted(String groupId, String inviter, String reason) {
            TLog.i("zl", "This groupId 1 is..." + groupId);
        }

        @Override
        public void onInvitationDeclined(String groupId, String invitee, String reason) {
            TLog.i("zl", "This groupId 2 is..." + groupId);
        }

        @Override
        public void onUserRemoved(String groupId, String groupName) {
            TLog.i("zl", "This groupId 3 is..." + groupId);
        }

        @Override
        public void onGroupDestroy(String groupId, String groupName) {
            TLog.i("zl", "This groupId 4 is..." + groupId);
        }

        @Override
        public void onApplicationReceived(String groupId, String groupName, String applicant, String reason) {
            TLog.i("zl", "This groupId  5 is..." + groupId);
        }

        @Override
        public void onApplicationAccept(String groupId, String groupName, String accepter) {
            TLog.i("zl", "This groupId 6 is..." + groupId);
        }

        @Override
        public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {
            TLog.i("zl", "This groupId 7  is..." + groupId);
        }
    }

    /**
     * Applies room events carried as broadcast intents, with the same type codes as the chat
     * attributes: 0 join, 1 comment, 3 leave. Comments from the logged-in user are skipped, since
     * the sender already adds its own comments locally.
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int msgType = intent.getIntExtra("type", 0);
            switch (msgType) {
                case 0: //加入了房间
                    if (liveUserNum != null) {
                        //观众头像
                        String userId = intent.getStringExtra("user_id");
                        String userName = intent.getStringExtra("name");
                        String avatar = intent.getStringExtra("avatar");
                        AttendancesEntity attendancesEntity = new AttendancesEntity();
                        attendancesEntity.setAvatar(avatar);
                        attendancesEntity.setId(userId);
                        attendancesEntity.setName(userName);
                        //消息接收
                        LiveMessageEntity inChatMessage = new LiveMessageEntity();
                        inChatMessage.setCmd("加入了房间");
                        inChatMessage.setName(userName);
                        inChatMessage.setUrl(avatar);
                        chatMessages.add(inChatMessage);
                        chatAdapter.setLiveMessageList(chatMessages);
                        listView.setSelection(listView.getAdapter().getCount() - 1);

                        spectatorsAdapter = new LiveSpectatorsAdapter(mContext, audience);
                        audience.add(attendancesEntity);
                        liveSpectators.setAdapter(spectatorsAdapter);
                        audienceCount += 1;
                        liveUserNum.setText(String.valueOf(audienceCount));
                    }
                    break;

                case 1: //收到消息
                    String userId = intent.getStringExtra("user_id");
                    String userName = intent.getStringExtra("name");
                    String avatar = intent.getStringExtra("avatar");
                    String content = intent.getStringExtra("msg");
                    if (userId.equals(AppApplication.getInstance().getUserEntity().getId())) {
                    } else {
                        LiveMessageEntity messageEntity = new LiveMessageEntity();
                        messageEntity.setCmd(content);
                        messageEntity.setName(userName);
                        messageEntity.setUrl(avatar);
                        chatMessages.add(messageEntity);
                        chatAdapter.setLiveMessageList(chatMessages);
                        listView.setSelection(listView.getAdapter().getCount() - 1);
                    }
                    break;

                case 3: //离开房间
                    String userIdIntent = intent.getStringExtra("user_id");
                    // A leave drops the avatar with that user id and lowers the count for each
                    // match. Once the count is zero, the label shows "0" and the count stays at
                    // zero.
                    for (int i = 0; i < audience.size(); i++) {
                        if (audience.get(i).getId().equals(userIdIntent)) {
                            audience.remove(audience.get(i));
                            spectatorsAdapter.notifyDataSetChanged();
                            if (liveUserNum != null) {
                                if (audienceCount > 0) {
                                    audienceCount -= 1;
                                    liveUserNum.setText(String.valueOf(audienceCount));
                                } else {
                                    liveUserNum.setText("0");
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Reads the integer "type" attribute of each chat message and posts the matching UI change to
     * the main thread. A message whose type cannot be read throws EaseMobException, which is
     * caught and logged, so nothing changes.
     */
    private class MessagePlayerEventListener implements EMEventListener {
        @Override
        public void onEvent(EMNotifierEvent emNotifierEvent) {
            // Kept in a local that the UI-thread runnables below capture.
            final EMMessage message = (EMMessage) emNotifierEvent.getData();
            TLog.i("zl", "This message from huanxin..");
            try {
                int msgType = message.getIntAttribute("type");
                TLog.i("zl", "This message from huanxin.." + String.valueOf(msgType));
                switch (msgType) {
                    case 0://用户加入

                        // Joins are applied only once the header views are bound. An attribute
                        // that fails to read leaves that field null in the avatar and the chat
                        // line.
                        if (liveUserNum != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String avatar = null;
                                    String userName = null;
                                    String userId = null;
                                    try {
                                        avatar = message.getStringAttribute("avatar");
                                        userName = message.getStringAttribute("name");
                                        userId = String.valueOf(message.getIntAttribute("user_id"));
                                    } catch (EaseMobException e) {
                                        e.printStackTrace();
                                    }

                                    AttendancesEntity attendancesEntity = new AttendancesEntity();
                                    attendancesEntity.setAvatar(avatar);
                                    attendancesEntity.setId(userId);
                                    attendancesEntity.setName(userName);
                                    //消息接收
                                    LiveMessageEntity inChatMessage = new LiveMessageEntity();
                                    inChatMessage.setCmd("加入了房间");
                                    inChatMessage.setName(userName);
                                    inChatMessage.setUrl(avatar);
                                    chatMessages.add(inChatMessage);
                                    chatAdapter.notifyDataSetChanged();
                                    listView.setSelection(listView.getAdapter().getCount() - 1);

                                    audience.add(attendancesEntity);
                                    if (spectatorsAdapter != null) {
                                        spectatorsAdapter.notifyDataSetChanged();
                                    }
                                    audienceCount += 1;
                                    liveUserNum.setText(String.valueOf(audienceCount));
                                }
                            });
                        }
                        break;

                    case 1: //发表评论
                        TLog.i("zl", "This type equals 1....");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String userName = null;
                                String avatar = null;
                                String content = null;
                                try {
                                    userName = message.getStringAttribute("name");
                                    avatar = message.getStringAttribute("avatar");
                                    content = message.getStringAttribute("content");
                                    TLog.i("zl", "This content is.." + content + "------" + userName + "-----");
                                } catch (EaseMobException e) {
                                    e.printStackTrace();
                                }
                                LiveMessageEntity messageEntity = new LiveMessageEntity();
                                messageEntity.setCmd(content);
                                messageEntity.setName(userName);
                                messageEntity.setUrl(avatar);
                                chatMessages.add(messageEntity);
                                chatAdapter.notifyDataSetChanged();
                                if (listView != null) {
                                    listView.setSelection(listView.getAdapter().getCount() - 1);
                                }
                            }
                        });
                        break;

                    case 2: //收到赞
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int starNum = 0;
                                try {
                                    starNum = message.getIntAttribute("star_num");
                                } catch (EaseMobException e) {
                                    e.printStackTrace();
                                }
                                for (int i = 0; i < starNum; i++) {
                                    if (liveZan != null) {
                                        liveZan.addFavor();
                                    }
                                }

                                // Adds the batch to the number on screen, so the label must hold
                                // digits; "12" plus a batch of 4 shows 16.
                                if (livePraiseNum != null) {
                                    livePraiseNum.setText(String.valueOf(starNum + Integer.valueOf(livePraiseNum.getText().toString())));
                                }
                            }
                        });
                        break;

                    case 3: //用户离开
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A user_id that cannot be read skips the whole leave. Otherwise
                                // each matching avatar is removed and the count drops, never below
                                // zero.
                                try {
                                    String userIdIntent = String.valueOf(message.getIntAttribute("user_id"));
                                    for (int i = 0; i < audience.size(); i++) {
                                        if (audience.get(i).getId().equals(userIdIntent)) {
                                            audience.remove(audience.get(i));
                                            if (spectatorsAdapter != null) {
                                                spectatorsAdapter.notifyDataSetChanged();
                                            }
                                            if (liveUserNum != null) {
                                                if (audienceCount > 0) {
                                                    audienceCount -= 1;
                                                    liveUserNum.setText(String.valueOf(audienceCount));
                                                } else {
                                                    liveUserNum.setText("0");
                                                }
                                            }
                                        }
                                    }
                                } catch (EaseMobException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;

                    case 4: //礼物
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String userName = null;
                                String avatar = null;
                                String content = null;
                                int num = 0;
                                int cat = -1;
                                int userId = -1;
                                try {
                                    userName = message.getStringAttribute("name");
                                    avatar = message.getStringAttribute("avatar");
                                    content = message.getStringAttribute("content");
                                    cat = message.getIntAttribute("cat");
                                    userId = message.getIntAttribute("user_id");
                                    num = message.getIntAttribute("num");
                                    TLog.i("zl", "This content is.." + content + "------" + userName + "-----");
                                } catch (EaseMobException e) {
                                    e.printStackTrace();
                                }

                                // Slot choice: the bottom banner if its tag is free, else the
                                // middle one, else whichever banner holds the lower-value gift by
                                // getRewardValue, with ties going to the bottom. With 5 roses (5)
                                // at the bottom and 1 perfume (10) in the middle, a new gift
                                // replaces the bottom. Any countdown still running for the chosen
                                // slot is cancelled first.
                                try {
                                    LiveMessageEntity rewardMessage = createRewardEntity(userName, avatar, content, userId, cat, num);
                                    if (rewardRootBottom.getTag() == null) {
                                        rewardRootBottom.setTag(rewardMessage);
                                        if (rewardTasks.get(0) != null) {
                                            rewardTasks.get(0).cancel(true);
                                        }
                                        bottomRewardCount = num;
                                        showRewardBanner(rewardRootBottom, rewardLLBottom, rewardIconBottom, rewardUserNameBottom, rewardMessageBottom, rewardNumBottom, rewardCatBottom, rewardXBottom);
                                    } else if (rewardRootMiddle.getTag() == null) {
                                        rewardRootMiddle.setTag(rewardMessage);
                                        if (rewardTasks.get(1) != null) {
                                            rewardTasks.get(1).cancel(true);
                                        }
                                        middleRewardCount = num;
                                        showRewardBanner(rewardRootMiddle, rewardLLMiddle, rewardIconMiddle, rewardUserNameMiddle, rewardMessageMiddle, rewardNumMiddle, rewardCatMiddle, rewardXMiddle);
                                    } else {
                                        // both banners busy: replace the one showing the smaller reward
                                        if (getRewardValue((LiveMessageEntity) rewardRootBottom.getTag()) <= getRewardValue((LiveMessageEntity) rewardRootMiddle.getTag())) {
                                            // The old animations are cancelled before the tag is
                                            // replaced. The fade's end callback clears the tag, so
                                            // the new gift is stored only after the cancel.
                                            if (rewardRootBottom.getAnimation() != null) {
                                                rewardRootBottom.getAnimation().cancel();
                                                rewardNumBottom.setText("" + bottomRewardCount);
                                            }
                                            if (rewardCatBottom.getAnimation() != null) {
                                                rewardCatBottom.getAnimation().cancel();
                                            }
                                            rewardRootBottom.setTag(rewardMessage);
                                            if (rewardTasks.get(0) != null) {
                                                rewardTasks.get(0).cancel(true);
                                            }
                                            bottomRewardCount = num;
                                            showRewardBanner(rewardRootBottom, rewardLLBottom, rewardIconBottom, rewardUserNameBottom, rewardMessageBottom, rewardNumBottom, rewardCatBottom, rewardXBottom);
                                        } else {
                                            if (rewardRootMiddle.getAnimation() != null) {
                                                rewardRootMiddle.getAnimation().cancel();
                                                rewardNumMiddle.setText("" + middleRewardCount);
                                            }
                                            if (rewardCatMiddle.getAnimation() != null) {
                                                rewardCatMiddle.getAnimation().cancel();
                                            }
                                            rewardRootMiddle.setTag(rewardMessage);
                                            if (rewardTasks.get(1) != null) {
                                                rewardTasks.get(1).cancel(true);
                                            }
                                            middleRewardCount = num;
                                            showRewardBanner(rewardRootMiddle, rewardLLMiddle, rewardIconMiddle, rewardUserNameMiddle, rewardMessageMiddle, rewardNumMiddle, rewardCatMiddle, rewardXMiddle);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        break;
                }
            } catch (EaseMobException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Interaction type 0 on the "easemob" channel. Its reply carries the group id, the audience
     * and the star count (see sendInteraction).
     */
    private void sendJoinMessage() {
        sendInteraction(hashedId, 0, "easemob", "");
    }

    /**
     * Interaction type 3; onDestroy sends it only for a live broadcast.
     */
    private void sendLeaveMessage() {
        sendInteraction(hashedId, 3, "easemob", "");
    }

    private void scheduleHide() {
        handler.sendEmptyMessage(MSG_HIDE);
    }

    /**
     * Fetches the live by the push id and copies its fields, follow state included, then calls
     * onCreate to build the screen. The loading view shown by initViewsAndEvents is hidden on
     * either outcome.
     */
    private void loadLiveByPushId(String hashedId) {
        RetrofitService.getInstance().getLive(hashedId, new retrofit.Callback<LiveEntity>() {
            @Override
            public void success(LiveEntity entity, Response response) {
                // A reply that arrives after the activity started finishing is dropped, so no
                // player is opened for a closing screen.
                if (isFinishing())
                    return;

                if (entity != null) {
                    hideLoading();
                    liveEntity = entity;
                    url = liveEntity.getUrl();
                    LivePlayerActivityHuanXin.this.hashedId = liveEntity.getHashed_id();
                    userName = liveEntity.getUser().getName();
                    university = liveEntity.getUser().getUniversity().getName();
                    createdTime = liveEntity.getCreated_time();
                    avatarUrl = liveEntity.getUser().getAvatar();
                    replayFlag = liveEntity.getReplay();
                    if(liveEntity.getUser().getId().equals(AppApplication.getInstance().getUserEntity().getId())) {
                        isOwner = true;
                    } else {
                        isOwner = false;
                    }
                    // The follow flag comes from the fetched record, so onCreate can set the
                    // button and the open event can decide on the slide.
                    if(liveEntity.getUser().getFollow()) {
                        isFollowing = true;
                    } else {
                        isFollowing = false;
                    }
                    onCreate();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideLoading();
                showToast(getResources().getString(R.string.common_error_friendly_msg));
            }
        });
    }

    /**
     * Called on the stream-stop event. It refreshes the live fields and fills the end screen with
     * the host name and the latest audience and star counts, but does not reopen the player.
     */
    private void refreshLiveInfo(String hashedId) {
        RetrofitService.getInstance().getLive(hashedId, new retrofit.Callback<LiveEntity>() {
            @Override
            public void success(LiveEntity entity, Response response) {
                if (isFinishing())
                    return;

                if (entity != null) {
                    liveEntity = entity;
                    url = liveEntity.getUrl();
                    LivePlayerActivityHuanXin.this.hashedId = liveEntity.getHashed_id();
                    userName = liveEntity.getUser().getName();
                    university = liveEntity.getUser().getUniversity().getName();
                    createdTime = liveEntity.getCreated_time();
                    avatarUrl = liveEntity.getUser().getAvatar();
                    replayFlag = liveEntity.getReplay();
                    if(liveEntity.getUser().getId().equals(AppApplication.getInstance().getUserEntity().getId())) {
                        isOwner = true;
                    } else {
                        isOwner = false;
                    }
                    if(liveEntity.getUser().getFollow()) {
                        isFollowing = true;
                    } else {
                        isFollowing = false;
                    }
                    replayName.setText("校花" + userName + "的直播");
                    replayBrowseNum.setText(liveEntity.getAudience_num());
                    replayStarNum.setText(liveEntity.getStar_num());
                    Log.i("zl", "This time mills.." + System.currentTimeMillis() + "-----" + liveEntity.getCreated_time());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (isShowLoading()) {
                    hideLoading();
                }

                showToast(getResources().getString(R.string.common_error_friendly_msg));
            }
        });
    }

    /**
     * Same as the push path, but with the id from the launch extras. It hides no loading view on
     * success, because initViewsAndEvents showed none for this path.
     */
    private void loadLiveByHashedId(final String hashedId) {
        RetrofitService.getInstance().getLive(hashedId, new retrofit.Callback<LiveEntity>() {
            @Override
            public void success(LiveEntity entity, Response response) {
                if (isFinishing())
                    return;

                if (entity != null) {
                    liveEntity = entity;
                    url = liveEntity.getUrl();
                    TLog.i("zl", "This url is..." + url);
                    LivePlayerActivityHuanXin.this.hashedId = liveEntity.getHashed_id();
                    userName = liveEntity.getUser().getName();
                    university = liveEntity.getUser().getUniversity().getName();
                    createdTime = liveEntity.getCreated_time();
                    avatarUrl = liveEntity.getUser().getAvatar();
                    replayFlag = liveEntity.getReplay();
                    if(liveEntity.getUser().getId().equals(AppApplication.getInstance().getUserEntity().getId())) {
                        isOwner = true;
                    } else {
                        isOwner = false;
                    }
                    if(liveEntity.getUser().getFollow()) {
                        isFollowing = true;
                    } else {
                        isFollowing = false;
                    }
                    onCreate();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideLoading();
                showToast(getResources().getString(R.string.common_error_friendly_msg));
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

    /**
     * One switch for every clickable view bound in initView, plus the send button, which is bound
     * elsewhere.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.live_player_close: //关闭
                // After a push launch, the home screen is opened with NEW_TASK and CLEAR_TOP
                // before this activity finishes.
                if (!CommonUtils.isEmpty(pushHashedId)) {
                    Intent it = new Intent(mContext, HomeActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(it);
                }
                exiting = true;
                finish();
                break;

            case R.id.live_report: //举报/删除 isOwn ? 删除 : 举报
                if (isOwner) {
                    confirmDeleteLive();
                } else {
                    showReportDialog();
                }
                break;

            case R.id.live_player_rl: //赞
                // Batches taps: only the tap that finds pendingStars at 0 posts 1003 one second
                // later, and every tap raises pendingStars, the viewer's own count and the label.
                // Four taps within that second go out as one group message with star_num 4.
                if(inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                if (pendingStars == 0) {
                    Message msg = new Message();
                    msg.what = 1003;
                    handler.sendMessageDelayed(msg, 1000);
                }

                pendingStars++;
                myPraiseCount++;
                livePraiseNum.setText(String.valueOf(Integer.valueOf(livePraiseNum.getText().toString()) + 1));
                liveZan.addFavor();
                hasPraised = true;
                break;

            case R.id.live_send: //直播里面的发送
                // An empty comment is refused with a toast. A non-empty one goes to the chat group
                // when one is joined, and to the server as interaction type 1 either way. It is
                // then appended to the local chat list and the field is cleared.
                if (liveComment.getText().toString().equals("")) {
                    showToast("输入内容不能为空");
                } else {
                    if (groupId != null) {
                        EMConversation conversation = EMChatManager.getInstance().getConversation(groupId);
                        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                        message.setChatType(EMMessage.ChatType.GroupChat);
                        TextMessageBody body = new TextMessageBody(null);
                        message.addBody(body);
                        message.setAttribute("type", 1);
                        message.setAttribute("name", AppApplication.getInstance().getUserEntity().getName());
                        message.setAttribute("avatar", AppApplication.getInstance().getUserEntity().getAvatar());
                        message.setAttribute("content", liveComment.getText().toString());
                        message.setReceipt(groupId);
                        conversation.addMessage(message);
                        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                TLog.i("zl", "This messge success");
                            }

                            @Override
                            public void onError(int i, String s) {

                            }

                            @Override
                            public void onProgress(int i, String s) {

                            }
                        });
                    }
                    sendInteraction(hashedId, 1, "easemob", liveComment.getText().toString());
                    LiveMessageEntity messageEntity = new LiveMessageEntity();
                    messageEntity.setCmd(liveComment.getText().toString());
                    messageEntity.setName(AppApplication.getInstance().getUserEntity().getName());
                    messageEntity.setUrl(AppApplication.getInstance().getUserEntity().getAvatar());
                    chatMessages.add(messageEntity);
                    chatAdapter.notifyDataSetChanged();
                    listView.setSelection(listView.getAdapter().getCount() - 1);
                    liveComment.getText().clear();
                }
                break;

            // Hides the panel, shows loading and reopens the player two seconds later through
            // restartPlayer.
            case R.id.rl_poor_network:
                if(poorNetwork != null && poorNetwork.getVisibility() == View.VISIBLE) {
                    poorNetwork.setVisibility(View.GONE);
                    showLoading("初始化中....", false);
                    restartPlayer();
                }
                break;

            case R.id.iv_poor_network_close:
                if (!CommonUtils.isEmpty(pushHashedId)) {
                    Intent it = new Intent(mContext, HomeActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(it);
                }
                exiting = true;
                finish();
                break;

            case R.id.iv_backlook: {
                // Message 1002 is queued, so its loading view shows once restartPlayer has
                // returned; the reopen follows two seconds later.
                Message msg = new Message();
                msg.what = 1002;
                handler.sendMessage(msg);
                restartPlayer();
                break;
            }

            case R.id.btn_finish:
                if (!CommonUtils.isEmpty(pushHashedId)) {
                    Intent it = new Intent(mContext, HomeActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(it);
                }
                exiting = true;
                finish();
                break;

            case R.id.live_attention_txt: //关注
                TLog.i("zl", "This is click live attention....");
                followUser(hostId, 1);
                break;

            // Taps on the overlay bring the follow button back only while it is hidden.
            case R.id.live_ll:
                if (!controlsVisible) {
                    show();
                }
                break;

            default:
        }
    }

    /**
     * Posts a join (0), comment (1) or leave (3) interaction, and uses only the join reply. From
     * it, the method stores the group id and announces the join to the group as a type-0 message.
     * It seeds the viewer count, star count and avatars, then posts handler message 1 to set the
     * push tags.
     */
    private void sendInteraction(String hashedId, final int interactionType, String channel, String content) {
        RetrofitService.getInstance().postLiveInteractionWithBase(hashedId, interactionType, channel, content, new retrofit.Callback<InteractiveEntity>() {
            @Override
            public void success(InteractiveEntity entity, Response response) {
                if (interactionType == 0) {
                    if(liveEntity != null) {
                        // A tag is the live id with every '-' replaced by '_'. When both
                        // parcelables were given, both ids are added to the set.
                        groupTags.add(liveEntity.getHashed_id().replace('-', '_'));
                    }
                    if(headlineEntity != null) {
                        groupTags.add(headlineEntity.getHashed_id().replace('-', '_'));
                    }
                    groupId = entity.getGroup_id();
                    TLog.i("zl", "This group id is..." + groupId);
                    if(groupId != null) {
                        EMConversation conversation = EMChatManager.getInstance().getConversation(groupId);
                        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                        message.setChatType(EMMessage.ChatType.GroupChat);
                        TextMessageBody body = new TextMessageBody(null);
                        message.addBody(body);
                        message.setAttribute("type", 0);
                        message.setAttribute("user_id", Integer.valueOf(AppApplication.getInstance().getUserEntity().getId()));
                        message.setAttribute("name", AppApplication.getInstance().getUserEntity().getName());
                        message.setAttribute("avatar", AppApplication.getInstance().getUserEntity().getAvatar());
                        message.setReceipt(groupId);
                        conversation.addMessage(message);
                        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                TLog.i("zl", "This message success..");
                            }

                            @Override
                            public void onError(int i, String s) {

                            }

                            @Override
                            public void onProgress(int i, String s) {

                            }
                        });
                    }

                    TLog.i("zl", "This attendant num is..." + entity.getAudience_num());
                    // audience_num must be a number string: it is shown as-is and parsed into
                    // audienceCount, which join and leave events then adjust.
                    liveUserNum.setText(entity.getAudience_num());
                    audienceCount = Integer.valueOf(entity.getAudience_num());

                    livePraiseNum.setText(entity.getStar_num());
                    audience.addAll(entity.getAudience());
                    if(spectatorsAdapter != null) {
                        spectatorsAdapter.notifyDataSetChanged();
                    }
                    handler.sendMessage(handler.obtainMessage(1, groupTags));
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    private void sendStarInteraction(String hashedId, int interactionType, int star_num, String content) {
        RetrofitService.getInstance().postLiveInteractionWithStars(hashedId, interactionType, star_num, content, new retrofit.Callback<InteractiveEntity>() {
            @Override
            public void success(InteractiveEntity entity, Response response) {
                pendingStars = 0;
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Handles only the keyboard's send action and returns true for it, so the keyboard's default
     * action is skipped; every other action returns false.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean consumed = true;
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            if(inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
            // Unlike the send button, nothing is sent, posted to the server or shown until the
            // group id is known.
            if (liveComment.getText().toString().equals("")) {
                showToast("输入内容不能为空");
            } else if(groupId != null) {
                EMConversation conversation = EMChatManager.getInstance().getConversation(groupId);
                EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                message.setChatType(EMMessage.ChatType.GroupChat);
                TextMessageBody body = new TextMessageBody(null);
                message.addBody(body);
                message.setAttribute("type", 1);
                message.setAttribute("name", AppApplication.getInstance().getUserEntity().getName());
                message.setAttribute("avatar", AppApplication.getInstance().getUserEntity().getAvatar());
                message.setAttribute("content", liveComment.getText().toString());
                message.setReceipt(groupId);
                conversation.addMessage(message);
                EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        TLog.i("zl", "This message success..");
                    }

                    @Override
                    public void onError(int i, String s) {

                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
                sendInteraction(hashedId, 1, "easemob", liveComment.getText().toString());
                LiveMessageEntity messageEntity = new LiveMessageEntity();
                messageEntity.setCmd(liveComment.getText().toString());
                messageEntity.setName(AppApplication.getInstance().getUserEntity().getName());
                messageEntity.setUrl(AppApplication.getInstance().getUserEntity().getAvatar());
                chatMessages.add(messageEntity);
                chatAdapter.notifyDataSetChanged();
                listView.setSelection(listView.getAdapter().getCount() - 1);
                liveComment.getText().clear();
            }
        } else {
            consumed = false;
        }
        return consumed;
    }

    private void loadLivePushes(String hashedId) {
        RetrofitService.getInstance().getLivePushes(hashedId, new retrofit.Callback<LivePushsEntity>() {
            @Override
            public void success(LivePushsEntity entity, Response response) {
                if (entity != null) {
                    for (int i = 0; i < entity.getLive().size(); i++) {
                        switch (entity.getLive().get(i).getType()) {
                            case 0: //加入房间
                                TLog.i("zl", "This is type of 0...." + entity.getLive().size() + audience.size());
                                if (liveUserNum != null) {
                                    liveUserNum.setText(String.valueOf(entity.getLive().get(i).getSum()));
                                }

                                if (entity.getLive().get(i).getUser().getId().equals(AppApplication.getInstance().getUserEntity().getId())) {
                                } else {
                                    //观众头像
                                    AttendancesEntity attendancesEntity = new AttendancesEntity();
                                    attendancesEntity.setAvatar(entity.getLive().get(i).getUser().getAvatar());
                                    attendancesEntity.setId(entity.getLive().get(i).getUser().getId());
                                    attendancesEntity.setName(entity.getLive().get(i).getUser().getName());
                                    //消息接收
                                    LiveMessageEntity inChatMessage = new LiveMessageEntity();
                                    inChatMessage.setCmd("加入了房间");
                                    inChatMessage.setName(entity.getLive().get(i).getUser().getName());
                                    inChatMessage.setUrl(entity.getLive().get(i).getUser().getAvatar());
                                    if ((chatMessages != null) && (listView != null)) {
                                        chatMessages.add(inChatMessage);
                                        chatAdapter.setLiveMessageList(chatMessages);
                                        listView.setSelection(listView.getAdapter().getCount() - 1);
                                    }
                                    audience.add(attendancesEntity);
                                    if (spectatorsAdapter != null) {
                                        spectatorsAdapter.notifyDataSetChanged();
                                    }
                                }
                                break;

                            case 1: //聊天消息
                                if (entity.getLive().get(i).getUser().getId().equals(AppApplication.getInstance().getUserEntity().getId())) {
                                } else {
                                    LiveMessageEntity messageEntity = new LiveMessageEntity();
                                    messageEntity.setCmd(entity.getLive().get(i).getContent());
                                    messageEntity.setName(entity.getLive().get(i).getUser().getName());
                                    messageEntity.setUrl(entity.getLive().get(i).getUser().getAvatar());
                                    if ((chatMessages != null) && (listView != null)) {
                                        chatMessages.add(messageEntity);
                                        chatAdapter.setLiveMessageList(chatMessages);
                                        listView.setSelection(listView.getAdapter().getCount() - 1);
                                    }
                                }
                                break;

                            case 2: //直播点赞
                                TLog.i("zl", "This is number..." + serverPraiseCount + "-----" + Integer.valueOf(livePraiseNum.getText().toString()));
                                serverPraiseCount = Integer.valueOf(entity.getLive().get(i).getSum());
                                if (livePraiseNum != null) {
                                    if ((serverPraiseCount - Integer.valueOf(livePraiseNum.getText().toString())) > 0) {
                                        for (int j = 0; j < (serverPraiseCount - Integer.valueOf(livePraiseNum.getText().toString())); j++) {
                                            try {
                                                liveZan.addFavor();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        livePraiseNum.setText(String.valueOf(Integer.valueOf(entity.getLive().get(i).getSum())));
                                    }
                                }
                                break;

                            case 3: //离开房间
                                if (audience != null) {
                                    if (liveUserNum != null && spectatorsAdapter != null) {
                                        for (int j = 0; j < audience.size(); j++) {
                                            if (audience.get(j).getId().equals(entity.getLive().get(i).getUser().getId())) {
                                                liveUserNum.setText(String.valueOf(entity.getLive().get(i).getSum()));
                                                audience.remove(audience.get(j));
                                                spectatorsAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }
                                break;
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    static final Pattern pattern = Pattern.compile("\\S*[?]\\S*");

    private static String extractStreamId(String url) {
        Matcher mc = pattern.matcher(url);
        String parts[] = url.split("/");
        String baseName = parts[parts.length-1];

        if(mc.find()) {
            return baseName.split("\\?")[0].split("\\.")[1];
        }

        return baseName.split("\\.")[1];
    }

    /**
     * Lets the viewer pick one of four report reasons. The chosen text itself is sent to the
     * server as the reason.
     */
    private void showReportDialog() {
        String[] reasons = new String[] {
                "色情",
                "恶意营销",
                "侮辱诋毁",
                "其他"
        };
        Dialog.showListDialog(mContext, "请选择举报类型", reasons, new Dialog.DialogItemClickListener() {
            @Override
            public void confirm(String deleteTag) {
                reportLive(deleteTag);
            }
        });
    }

    /**
     * 从推送打开时，按 BACK 键回到首页
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        // From a push launch, BACK opens the home screen, is consumed and finishes the activity.
        if (!CommonUtils.isEmpty(pushHashedId) && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(mContext, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
            exiting = true;
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * Status 0 counts as success and shows a toast. Any other status shows nothing, and a network
     * failure shows the failure toast.
     */
    private void reportLive(String reason) {
        RetrofitService.getInstance().reportLive(reason, hashedId, new retrofit.Callback<NetBaseEntity>() {
            @Override
            public void success(NetBaseEntity entity, Response response) {
                if (entity != null && entity.getStatus() == 0) {
                    showToast("举报成功");
                }
            }

            @Override
            public void failure(RetrofitError error) {
                showToast("举报失败");
            }
        });
    }

    /**
     * Replay hides the comment input and share button and shows the progress row. The live layout
     * below does the reverse, and also shows liveFl and liveRl.
     */
    private void showReplayLayout() {
        liveCommentImage.setVisibility(View.GONE);
        liveShare.setVisibility(View.GONE);
        liveComment.setVisibility(View.GONE);
        replayTableRow.setVisibility(View.VISIBLE);
    }

    private void showLiveLayout() {
        liveFl.setVisibility(View.VISIBLE);
        liveRl.setVisibility(View.VISIBLE);
        liveCommentImage.setVisibility(View.VISIBLE);
        liveShare.setVisibility(View.VISIBLE);
        liveComment.setVisibility(View.VISIBLE);
        replayTableRow.setVisibility(View.GONE);
    }

    /**
     * Deletes only after the owner confirms in the dialog; cancel does nothing.
     */
    private void confirmDeleteLive() {
        Dialog.showSelectDialog(mContext, "删除", "您确定要删除该视频?", new Dialog.DialogClickListener() {
            @Override
            public void confirm() {
                deleteLive();
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * On status 0 it records the deletion in the activity result before finishing, so the caller
     * receives it. A failure only shows a toast and keeps the screen open.
     */
    private void deleteLive() {
        RetrofitService.getInstance().deleteLive(hashedId, new retrofit.Callback<NetBaseEntity>() {
            @Override
            public void success(NetBaseEntity entity, Response response) {
                TLog.i("zl", "This response is.." + response);
                if (entity != null && entity.getStatus() == 0) {
                    deleted = true;
                    setDeleteResult();
                    showToast("视频删除成功");
                    if (!isFinishing()) {
                        finish();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                TLog.i("zl", "This response is.." + error);
                showToast("视频删除失败");
            }
        });
    }

    /**
     * Puts the deleted flag under "headline_change_delate" in the RESULT_OK intent returned to the
     * caller.
     */
    private void setDeleteResult() {
        final Intent intent = new Intent();
        final Bundle bundle = new Bundle();
        bundle.putBoolean("headline_change_delate", deleted);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
    }

    /**
     * The gesture callbacks below return false or do nothing, so the detector built in initView
     * acts on no gesture.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent2, float v, float v2) {
        return false;
    }

    View.OnClickListener forwardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TLog.i("41C_Player", "forward btn clicked");
        }
    };

    View.OnClickListener fullscreenClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            player.toggleFullScreen();
        }
    };

    /**
     * The icon shows the action a tap will take next: play while paused, pause while playing.
     */
    View.OnClickListener playPauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (player != null) {
                if (player.isPlaying()) {
                    replayPlay.setImageResource(R.drawable.live_play);
                    player.pause();
                } else {
                    replayPlay.setImageResource(R.drawable.live_pause);
                    player.play();
                }
            }
        }
    };

    /**
     * Runs on each stream-open event of a replay. It reads the duration for the remaining-time
     * label, and starts SeekUpdater only the first time; later opens keep the existing updater.
     */
    private void setupReplayPlayback() {
        totalDuration = player.getDuration();
        if (replayTotalTime != null) {
            replayTotalTime.setText(formatClock(totalDuration / 1000));
        }

        if(player != null) {
            totalDuration = player.getDuration();
        }

        if (replayTotalTime != null) {
            replayTotalTime.setText(formatClock(totalDuration / 1000));
        }

        if (seekUpdater == null) {
            seekUpdater = new SeekUpdater();
            seekUpdater.startTimer();
        }
    }

    /**
     * Drives the seek bar. A one-second timer posts message 14, and refresh, which runs on the
     * main thread, sets the progress and the remaining time. Stop and start pair with onPause and
     * onResume, and with a drag on the bar.
     */
    private class SeekUpdater {

        /**
         * A new Timer for each start, because a cancelled java.util.Timer cannot take new tasks.
         */
        public void startTimer() {
            seekTimer = new Timer();
            seekTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(14);
                }
            }, 1000, 1000);
        }

        public void stopTimer() {
            if (seekTimer != null) {
                seekTimer.cancel();
            }
        }

        /**
         * Reads the player's position in milliseconds; while the player is null the position
         * counts as 0.
         */
        public void refresh() {
            long current = 0l;
            if(player != null) {
                current = player.getCurrentPosition();
            }

            TLog.i("zl", "This current position is..." + current);

            // A zero duration would divide by zero, so nothing is updated until the duration is
            // known.
            if(totalDuration != 0) {
                // Progress is per mille, worked out in long arithmetic, so a long replay does not
                // overflow before the division. For example, 150000 of 600000 ms gives 250, with
                // 450 s left, shown as "07:30".
                int progress = (int) (1000 * current / totalDuration);
                if (replayProgressBar != null) {
                    replayProgressBar.setProgress(progress);
                }

                if (replayTotalTime != null) {
                    // Once the position reaches or passes the duration, the label stays at "00:00"
                    // and never shows negative time.
                    if (totalDuration - current > 0) {
                        replayTotalTime.setText(formatClock((totalDuration - current) / 1000));
                    } else {
                        replayTotalTime.setText(formatClock(0));
                    }
                }
            }
        }
    }

    /**
     * Player surface, created in openPlayer; reopenPlayer removes it from framecontainer before a
     * new one is added.
     */
    Surface surface = null;
    /**
     * Sends follow status 1 for the host. Success shows the followed state and disables the
     * button; failure restores the unfollowed state and keeps the button enabled so the user can
     * tap again.
     */
    private void followUser(String hostId, int status) {
        RetrofitService.getInstance().setFollow(hostId, status, new retrofit.Callback<FollowEntity>() {
            @Override
            public void success(FollowEntity entity, Response response) {
                TLog.i("zl", "This is click live attention....true");
                // The button is touched only on the main thread, and only while the view is still
                // bound.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("关注成功");
                        if (liveAttention != null) {
                            liveAttention.setText("已关注");
                            liveAttention.setBackgroundResource(R.drawable.live_follow_selector);
                            liveAttention.setEnabled(false);
                        }
                    }
                });
            }

            @Override
            public void failure(final RetrofitError error) {
                TLog.i("zl", "This is click live attention...." + "true" + error);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("关注失败");
                        if (liveAttention != null) {
                            liveAttention.setText("关注");
                            liveAttention.setBackgroundResource(R.drawable.live_not_follow_selector);
                            liveAttention.setEnabled(true);
                        }
                    }
                });
             }
         });
    }
}
