/*
 * Plays one broadcast either live or as a replay, chosen by replayFlag, over the same video view
 * and overlay of chat, hearts and spectator avatars. The launch extras set the ids, a getLive
 * request fills the broadcast fields, and the no-argument onCreate() then builds the screen, joins
 * or loads replay data, and starts playback. In live mode, join, comment, star and leave events
 * travel as group chat messages with a numeric "type" attribute (0, 1, 2, 3), and
 * MessagePlayerEventListener applies them. In replay mode, pages of stored replies and a
 * per-second star map are fetched, and a one-second timer tick drains the replies whose offset has
 * been reached. Most state is shared through fields that both the main-thread handler and worker
 * threads read, so the order of calls below matters.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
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
import com.milanix.sdk.ReturnInfo;
import com.milanix.sdk.MilanixSDK;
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
import com.tormetix.app.schoolbeautycome.bean.NetBaseEntity;
import com.tormetix.app.schoolbeautycome.bean.ReplayEntity;
import com.tormetix.app.schoolbeautycome.bean.ReplayMessageEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.utils.DateKit;
import com.tormetix.app.schoolbeautycome.utils.ExampleUtil;
import com.tormetix.app.schoolbeautycome.widget.RoundImageView;
import com.tormetix.app.schoolbeautycome.widget.livepraiseview.FavorLayout;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.VideoView;

/**
 * Implements the gesture, click and editor-action callbacks itself. All gesture callbacks return
 * false, onClick dispatches on view id, and onEditorAction handles the keyboard send action.
 */
public class LivePlayerActivityMilaNix extends ShareAbstractActivity implements GestureDetector.OnGestureListener, View.OnClickListener,
        TextView.OnEditorActionListener {

    /**
     * Tag used by the push-registration callback logs; most other logs use their own literal tag.
     */
    private String TAG = "DemoPlayer";
    @InjectView(R.id.activity_watch_videoview)
    VideoView mVideo;
    @InjectView(R.id.live_report)
    ImageView liveReport;
    @InjectView(R.id.live_send)
    ImageView liveShare;
    @InjectView(R.id.live_fl)
    FrameLayout liveFl;
    @InjectView(R.id.live_image)
    RoundImageView liveUserHead;
    @InjectView(R.id.live_user_number)
    TextView liveUserNum;
    @InjectView(R.id.live_name)
    TextView liveUserName;
    @InjectView(R.id.live_school)
    TextView liveUserSchool;
    @InjectView(R.id.live_time)
    TextView liveTime;
    @InjectView(R.id.live_message_list)
    ListView listView;
    @InjectView(R.id.live_comment_edit)
    EditText liveComment;
    @InjectView(R.id.live_praise_ll)
    LinearLayout livePraiseLL;
    @InjectView(R.id.live_praise)
    ImageView livePraise;
    @InjectView(R.id.live_praise_num)
    TextView livePraiseNum;
    @InjectView(R.id.live_zan)
    FavorLayout liveZan;
    @InjectView(R.id.live_spectators)
    RecyclerView liveSpectators;
    @InjectView(R.id.live_ll)
    RelativeLayout liveLl;
    @InjectView(R.id.live_rl)
    RelativeLayout liveRl;
    @InjectView(R.id.live_comment_image)
    ImageView liveCommentImage;
    @InjectView(R.id.live_attention_txt)
    TextView liveAttention;
    @InjectView(R.id.rl_replay)
    RelativeLayout replayRoot;
    @InjectView(R.id.tv_time)
    TextView replayTime;
    @InjectView(R.id.tv_name_replay)
    TextView replayName;
    @InjectView(R.id.tv_browse_num)
    TextView replayBrowseNum;
    @InjectView(R.id.tv_star_num)
    TextView replayStarNum;
    @InjectView(R.id.btn_finish)
    Button replayFinish;
    @InjectView(R.id.iv_backlook)
    ImageView replayBackLook;
    @InjectView(R.id.live_player_rl)
    RelativeLayout livePlayerRl;
    @InjectView(R.id.replay_progress_tr)
    TableRow replayTableRow;
    @InjectView(R.id.replay_total_time)
    TextView replayTotalTime;
    @InjectView(R.id.replay_progressbar)
    SeekBar replayProgressBar;
    @InjectView(R.id.replay_play)
    ImageView replayPlay;
    private GestureDetector gestureDetector = null;
    /**
     * Height and width of the one video size that onVideoSizeChanged treats specially, a 480 by
     * 640 frame, instead of letterboxing it.
     */
    private static final int HEIGHT = 640;
    private static final int WIDTH = 480;
    private static final int IN = 1;
    private static final int OUT = 2;
    private static final int COMMENT = 3;
    /**
     * Push tags built from the broadcast hashed ids with '-' replaced by '_'. They are filled
     * after the join request succeeds and then handed to the handler for registration.
     */
    private Set<String> sentIds = new HashSet<>();
    /**
     * Static, so the list belongs to the class rather than to one screen. initViewsAndEvents
     * replaces it for each new instance, and the adapter below points at it.
     */
    private static List<LiveMessageEntity> liveMessageList;
    public static final String HASHED_ID_KEY = "hashed_id";
    private static final int MSG_FAVOR_FLUSH = 4;
    /**
     * Set once the viewer taps the player area to send a star.
     */
    private boolean hasPraised = false;
    private static LiveMessageAdapter liveMessageAdapter;
    /**
     * In replay, the server's cumulative star total for the last second found in the star map.
     * Ticks and seeks overwrite it, and the praise label shows it plus localStarCount.
     */
    private int starCount; //当前星星个数
    /**
     * starCount before the latest tick. Tick 1001 plays starCount - prevStarCount heart
     * animations, so a tick that finds no new map entry plays none.
     */
    private int prevStarCount;
    /**
     * Stars this viewer tapped on this screen. It is added to the displayed replay total and, in
     * replay mode, posted to the server in onDestroy.
     */
    private int localStarCount;
    /**
     * Created only in replay mode by setupSpectators. Tick 1001 checks it for null, so live
     * playback never drains replay messages.
     */
    private ExecutorService executor;
    private LiveSpectatorsAdapter spectatorsAdapter;
    private LiveSpectatorsAdapter spectatorsAdapterReplay;
    /**
     * True when the broadcaster is the logged-in user. It swaps the report button for a delete
     * button and its dialog.
     */
    private boolean isOwner;
    private boolean followed;
    private String userId;

    private String hashedId;
    private String url;
    private LiveEntity liveEntity;
    private HeadlinesEntity headlinesEntity;
    private String userName;
    private String university;
    private String avatarUrl;
    private String createdTime;
    private int replayFlag = 0; //0->live;1->replay
    /**
     * Hashed id passed directly in the extras. When it is non-empty, the broadcast is loaded by
     * this id, and closing the screen reopens HomeActivity.
     */
    private String bundleHashedId;
    /**
     * Replay replies that have been fetched but not yet shown, drained from the front. The drain
     * loop stops at the first entry past the current second, so entries must arrive in ascending
     * created_time order. The worker, seek and clear code lock on this list.
     */
    private ArrayList<ReplayEntity> replayList = new ArrayList<>();
    private ArrayList<ReplayEntity> replayHistory = new ArrayList<>();
    /**
     * Next replay page to request. loadReplayMessages advances it as it sends, and a seek or
     * clear() resets it to 1.
     */
    private int pageIndex = 1;
    /**
     * Time anchor of the last replay request, reused when tick 1001 pages further so that later
     * pages continue from the same seek point.
     */
    private String replayPageTime;
    private InputMethodManager inputManager;
    private boolean closing = false;
    private ImageView closeView;
    /**
     * Star map in use: absolute second, as a decimal string, mapped to the cumulative star count.
     * clear() nulls it, and a seek restores it from starMap.
     */
    private HashMap<String, Integer> stars;
    /**
     * Replay length in milliseconds, read once when the seek updater is first created. Zero
     * disables progress refresh.
     */
    private int totalDuration = 0;
    private String mUrl;
    private int spareIndex = 0;
    private ArrayList<AttendancesEntity> viewerList;
    private ArrayList<AttendancesEntity> removedViewers;
    /**
     * Ids of replay viewers already in viewerList, so a second join entry for the same user adds
     * no duplicate avatar. It is created in initView and cleared in clear(), so clear() needs
     * initView to have run.
     */
    private HashMap<String, Integer> enteredUsers;
    private ArrayList<AttendancesEntity> spectatorList;
    private JSONObject spareJson;
    /**
     * Second reference to the last star map received. It survives clear(), which lets a seek
     * rebuild starCount.
     */
    private HashMap<String, Integer> starMap;
    private boolean deleted;
    private MessagePlayerEventListener eventListener = null;
    private String groupId;
    private SeekUpdater seekUpdater;
    /**
     * Gate for fetching the next replay page. It is false while a request is in flight and after a
     * short or null page, and true after a full page or a failure.
     */
    private boolean canLoadMore;
    private int spareCount;
    private int spareNumber;
    /**
     * Star taps not yet sent. The first tap of a batch schedules handler message 1003, and message
     * 1003 sends the batch and resets this to 0.
     */
    private int pendingStars;
    /**
     * Live audience size. The join response seeds it, join events add to it, and leave events
     * subtract from it, never going below zero.
     */
    private int audienceCount = 0;
    private Timer timer;
    private Timer spareTimer;
    private View hideContainer;
    private int type;
    private Timer seekTimer;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * True from the start of show() until hide() finishes, which blocks another show() on a tap on
     * live_ll.
     */
    private boolean controlsAnimating = false;
    /**
     * True until the first buffering end after playback starts or restarts. While it is true, a
     * non-follower gets the follow prompt animation.
     */
    private boolean firstPlay = true;
    /**
     * Replay position in whole seconds, updated by tick 1001 and used as the offset for both the
     * star map and the reply queue.
     */
    private int currentSecond;

    //视频播放、暂停
    View.OnClickListener playPauseListener = new View.OnClickListener() {
        // Toggles replay playback. The icon is set to the action the next tap will perform: play
        // while paused, pause while playing.
        @Override
        public void onClick(View v) {
            if (mVideo != null) {
                if (mVideo.isPlaying()) {
                    replayPlay.setImageResource(R.drawable.live_play);
                    mVideo.pause();
                } else {
                    replayPlay.setImageResource(R.drawable.live_pause);
                    mVideo.start();
                }
            }
        }
    };

    /**
     * Result handler for push alias and tag registration. It only logs, except for code 6002
     * (logged as a timeout), which re-sends the same tags through handler message 1 after 60
     * seconds when the device is connected.
     */
    private final TagAliasCallback tagAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    TLog.i(TAG, "Set tag and alias success");
                    break;

                // A retry needs a connection. Without one, the tags are not registered again by
                // this callback.
                case 6002:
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
     * Main-thread dispatcher for every internal message code. Timers, worker threads and SDK
     * callbacks post here, so that view updates and most field writes happen on the UI thread.
     */
    private Handler handler = new Handler() {
        int counter = 0;
        boolean flag = false;

        @Override
        public void handleMessage(Message msg) {
            // Messages are ignored if the handling thread has been interrupted, but
            // super.handleMessage still runs.
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {

                    // Registers the tag set carried in msg.obj, either after a join or as a
                    // delayed retry from tagAliasCallback.
                    case 1:
                        JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj,
                                tagAliasCallback);
                        break;

                    case 2:
                        JPushInterface.setAliasAndTags(getApplicationContext(), null, null, tagAliasCallback);
                        break;

                    // Sent three seconds after show() finishes, to slide the follow button back.
                    case 1006:
                        hide();
                        break;

                    // Sent every second by SeekUpdater to move the replay progress bar and the
                    // remaining-time label.
                    case 1007:
                        if (seekUpdater != null) {
                            seekUpdater.refresh();
                        }
                        break;

                    // Result of initUserRunnable. On 0, PlayerStart runs on a new thread because
                    // it blocks, and its own result arrives as 1004.
                    case 1005:
                        int ret2 = msg.getData().getInt("ret");
                        if (ret2 == 0) {
                            TLog.i("zl", "This is success of sui kan");
                            new Thread(playerStartRunnable).start();
                        } else {
                            showToast("直播初始化失败，请重试！");
                        }
                        break;

                    // Result of playerStartRunnable. Only 0 starts the video view; any other code
                    // is shown in a toast.
                    case 1004:
                        int ret = msg.getData().getInt("ret");
                        if (ret == 0) {
                            startVideo();
                        } else {
                            Toast.makeText(getApplicationContext(), "播放失败 " + ret,
                                    Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case 1003:
                        // Sends every pending tap as one type 2 group message. The count is reset
                        // as it goes out, so the next tap schedules a new flush.
                        if (pendingStars > 0 && groupId != null) {
                            // The conversation is fetched so that the outgoing star message is
                            // also stored locally before it is sent.
                            EMConversation conversation = EMChatManager.getInstance().getConversation(groupId);
                            final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                            message.setChatType(EMMessage.ChatType.GroupChat);
                            TextMessageBody txtBody = new TextMessageBody(null);
                            message.addBody(txtBody); //生成message
                            message.setAttribute("type", 2);
                            message.setAttribute("star_num", pendingStars);
                            message.setReceipt(groupId); //设置群组ID
                            conversation.addMessage(message);
                            // Cleared before sendMessage so that taps during the send are counted
                            // in the next batch, which the next tap schedules because the count is
                            // back to 0.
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

                    case 1002:
                        showLoading("初始化中....", false);
                        break;

                    // Replay tick from progressTask, once per second. It updates currentSecond,
                    // advances the star total, plays the new hearts and drains due replies, with
                    // both tasks on the executor.
                    case 1001:
                        try {
                            if (mVideo != null) {
                                // Milliseconds are cast and then divided, so 12,345 ms becomes
                                // second 12. If reading the position throws, the counter is
                                // advanced by one instead, so replies keep flowing.
                                currentSecond = (int) mVideo.getCurrentPosition() / 1000;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            currentSecond++;
                        }
                        // Keys are absolute seconds: createdTime 1000 and currentSecond 12 look up
                        // "1012". Seconds without a key leave starCount as it was, so the count
                        // holds its last value between changes.
                        prevStarCount = starCount;
                        if (stars != null && createdTime != null) {
                            Integer count = stars.get(String.valueOf(currentSecond + Integer.parseInt(createdTime)));
                            if (count != null) {
                                starCount = count;
                            }
                        }

                        // A null executor means live mode or setup not yet done, and then the
                        // whole replay step, including paging, is skipped.
                        if (executor!=null) {
                            try {
                                executor.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        // One heart animation per new star. If starCount went
                                        // down, for example after a seek, the difference is
                                        // negative and the loop does nothing, while the label
                                        // still shows the new total.
                                        for (int i = 0; i < starCount - prevStarCount; i++) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    liveZan.addFavor();
                                                    try {
                                                        livePraiseNum.setText(String.valueOf(starCount + localStarCount));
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

                            // Drains due replies under the replayList lock, so a seek or clear()
                            // cannot empty the list mid-loop.
                            try {
                            executor.execute(new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (replayList) {

                                    if (replayList.size() > 0) {
                                        for (int b = 0; b < replayList.size(); b++) {
                                            TLog.i("zl", "This replay create time..." + replayList.get(b).getCreated_time() + "-----------" + String.valueOf(replayList.get(b).getCreated_time() - Integer.parseInt(createdTime)) + "------" + currentSecond);
                                        }
                                    }

                                    // i is never advanced: each pass looks at the head, shows it
                                    // and removes it. With createdTime 1000, heads created at 1005
                                    // and 1010, and currentSecond 7, the first head (offset 5) is
                                    // shown and the loop stops at offset 10.
                                    for (int i = 0; replayList.size() > i && (replayList.get(i).getCreated_time() - Integer.parseInt(createdTime) <= currentSecond); ) {
                                        TLog.e("mReplay.get(i......", "" + (replayList.get(i).getCreated_time() - Integer.parseInt(createdTime)));
                                        TLog.e("Integer.time)......", "" + Integer.parseInt(createdTime));
                                        TLog.i("getCreate_time()......", replayList.get(i).getCreated_time() + "-----" + createdTime + "--------------" + currentSecond);
                                        TLog.e("currentTime.....", "" + currentSecond);
                                        final ReplayEntity entity;
                                        if (replayList.size() >= 1) {
                                            entity = replayList.get(0);
                                            // Type 1 is a stored comment, shown with the author's
                                            // name and avatar at the bottom of the message list.
                                            if (entity.getType() == 1) {
                                                final LiveMessageEntity liveMessageEntity = new LiveMessageEntity();
                                                liveMessageEntity.setCmd(entity.getContent());
                                                liveMessageEntity.setName(entity.getUser().getName());
                                                liveMessageEntity.setUrl(entity.getUser().getAvatar());
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        liveMessageList.add(liveMessageEntity);
                                                        liveMessageAdapter.setLiveMessageList(liveMessageList);
                                                        listView.setSelection(listView.getAdapter().getCount() - 1);
                                                    }
                                                });
                                            } else if (entity.getType() == 0) {
                                                // Type 0 is a stored join. It adds a "joined the
                                                // room" line and the viewer's avatar, unless the
                                                // viewer is already present.
                                                final LiveMessageEntity joinMessage = new LiveMessageEntity();
                                                joinMessage.setCmd("加入了房间");
                                                joinMessage.setName(entity.getUser().getName());
                                                joinMessage.setUrl(entity.getUser().getAvatar());
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // enteredUsers keeps one avatar per user id, even if
                                                        // the replay holds several joins by the same user.
                                                        if (!enteredUsers.containsKey(entity.getUser().getId())) {
                                                            enteredUsers.put(entity.getUser().getId(), 1);
                                                            viewerList.add(entity.getUser());
                                                        }
                                                        if (liveMessageList != null && listView != null) {
                                                            liveMessageList.add(joinMessage);
                                                            liveMessageAdapter.setLiveMessageList(liveMessageList);
                                                            listView.setSelection(listView.getAdapter().getCount() - 1);
                                                        }
                                                        spectatorsAdapterReplay.notifyDataSetChanged();
                                                        if (liveUserNum != null) {
                                                            liveUserNum.setText(String.valueOf(viewerList.size()));
                                                        }
                                                    }
                                                });
                                            } else if (entity.getType() == 3) {
                                                // Type 3 is a stored leave, which removes every
                                                // avatar with that user id and forgets the id, so a
                                                // later join shows the user again.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (viewerList != null) {
                                                            // Matches are collected first and removed with
                                                            // removeAll after the iteration, because removing
                                                            // from an ArrayList during iteration by its
                                                            // iterator's next() would fail with
                                                            // ConcurrentModificationException.
                                                            removedViewers = new ArrayList<AttendancesEntity>();
                                                            Iterator<AttendancesEntity> iterator = viewerList.iterator();
                                                            synchronized (iterator) {
                                                                while (iterator.hasNext()) {
                                                                    AttendancesEntity key = iterator.next();
                                                                    if (key.getId().equals(entity.getUser().getId())) {
                                                                        removedViewers.add(key);
                                                                        enteredUsers.remove(entity.getUser().getId());
                                                                    }
                                                                }
                                                            }
                                                            viewerList.removeAll(removedViewers);
                                                            spectatorsAdapterReplay.notifyDataSetChanged();
                                                            liveUserNum.setText(String.valueOf(viewerList.size()));
                                                        }
                                                    }
                                                });
                                            }
                                            // The head is removed even when its type is not 0, 1
                                            // or 3, so unknown entries are skipped rather than
                                            // blocking the queue.
                                            replayList.remove(0);
                                        }
                                    }
                                    }
                                }
                            });
                            } catch (RejectedExecutionException e) {
                                e.printStackTrace();
                            }
                            // Runs on the main thread right after the tasks are queued. When 30 or
                            // fewer replies remain, the next page is fetched from the same anchor,
                            // and canLoadMore allows only one request at a time.
                            if (replayList.size() <= 30) {
                                if (canLoadMore) {
                                    loadReplayMessages(replayPageTime);
                                }
                            }
                        }
                        break;
                }
            }
            // Reached for every message, including codes that no case handles.
            super.handleMessage(msg);
        }
    };

    //获取当前时间
    TimerTask progressTask = new TimerTask() {
        // Scheduled once by initView, after one second and then every second on a daemon Timer
        // thread. It only posts 1001, so the work happens on the main thread.
        public void run() {
            Message msg = new Message();
            msg.what = 1001;
            handler.sendMessage(msg);
        }
    };

    /**
     * Runs on a worker thread. It blocks in PlayerStart, keeps the returned string in mUrl, and
     * reports the return code as message 1004.
     */
    Runnable playerStartRunnable = new Runnable() {
        public void run() {
            ReturnInfo info = new ReturnInfo();
            int ret = MilanixSDK.getInstance().PlayerStart(playerId, info, playerCallback);
            mUrl = info.str;
            Message msg = new Message();
            msg.what = 1004;
            Bundle data = new Bundle();
            data.putInt("ret", ret);
            msg.setData(data);
            handler.sendMessage(msg);
        }
    };

    /**
     * Player SDK error callback. It may arrive off the main thread, which is why the toast is
     * posted through the handler.
     */
    MilanixSDK.PlayerCallback playerCallback = new MilanixSDK.PlayerCallback() {

        @Override
        public void OnErrorInfo(int error) {
            switch (error) {
                case -2:
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "直播已结束", Toast.LENGTH_SHORT).show();
                        }
                    });
                    break;
                case -10000:
                    TLog.i("zl", "This is end of live....");
                    break;
            }
        }
    };


    /**
     * Stops the SDK player for playerId, if one is set.
     */
    Runnable playerStopRunnable = new Runnable() {
        public void run() {
            if (playerId != null) {
                MilanixSDK.getInstance().PlayerStop(playerId);
            }
        }
    };

    //拖动进度条后重新定位回放消息和星星数
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // Target position in milliseconds, computed while the user drags and applied when the drag
        // ends.
        private int seekPosition = 0;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                // Progress is treated as per-mille of the duration: 200,000 ms at progress 250
                // gives 50,000 ms. The long cast matters because, for example, 3,000,000 ms × 1000
                // overflows an int.
                seekPosition = (int) ((long) mVideo.getDuration() * progress / 1000);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Pausing and stopping the progress timer keep SeekUpdater from moving the thumb away
            // from the user's finger.
            mVideo.pause();
            if (seekUpdater != null) {
                seekUpdater.stopUpdates();
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Restarts playback at the chosen point and rebuilds replay state: the star total, the
            // message list, the reply queue and paging from page 1.
            mVideo.start();
            mVideo.seekTo(seekPosition);
            pageIndex = 1;
            starCount = 0;
            int seekTime = Integer.parseInt(createdTime) + seekPosition / 1000;
            if (totalDuration > seekPosition) {
                replayTotalTime.setText(formatDuration((totalDuration - seekPosition) / 1000));
            }
            // stars may have been nulled by clear(), so the last received map is restored before
            // it is scanned.
            stars = starMap;
            List<Map.Entry<String, Integer>> entries = starMap != null ? new ArrayList<Map.Entry<String, Integer>>(starMap.entrySet()) : new ArrayList<Map.Entry<String, Integer>>();
            Collections.sort(entries, new Comparator<Map.Entry<String, Integer>>() {
                @Override
                public int compare(Map.Entry<String, Integer> lhs, Map.Entry<String, Integer> rhs) {
                    // Keys are strings, so they are compared as integers. A string sort would put
                    // "999" after "1000".
                    return Integer.valueOf(lhs.getKey()) - Integer.valueOf(rhs.getKey());
                }
            });
            // Keeps the value of the last key at or before the seek second. With createdTime 1000,
            // a seek to 15,000 ms (second 1015), and keys 1003→2, 1010→5 and 1020→9, starCount
            // becomes 5.
            for (int i = 0; i < entries.size(); i++) {
                System.out.println(entries.get(i) + "------------>");
                if (Integer.valueOf(entries.get(i).getKey()) > seekPosition / 1000 + Integer.parseInt(createdTime)) {
                    break;
                }
                starCount = entries.get(i).getValue();
            }
            if (livePraiseNum != null) {
                livePraiseNum.setText(String.valueOf(starCount + localStarCount));
            }
            // The shown messages and pending replies are dropped, because the new page starts at
            // the seek second and older lines would no longer match the position.
            if (liveMessageList != null) {
                liveMessageList.clear();
                liveMessageAdapter.setLiveMessageList(liveMessageList);
            }
            if (replayList != null) {
                synchronized (replayList) {
                    replayList.clear();
                }
            }
            // Fetches replies from the absolute seek second, and starts the progress timer again
            // once the request has been sent.
            loadReplayMessages(String.valueOf(seekPosition / 1000 + Integer.parseInt(createdTime)));
            if (seekUpdater != null) {
                seekUpdater.startUpdates();
            }
        }
    };

    /**
     * SDK player id passed to PlayerStart and PlayerStop.
     */
    private String playerId = "32289";

    /**
     * A no-argument method, not the Activity lifecycle callback. The getLive callbacks call it
     * after the broadcast fields are filled, because it reads isOwner, followed, replayFlag,
     * createdTime and url. setupSpectators runs before initView, so a replay's first page is
     * already requested when the tick timer starts.
     */
    protected void onCreate() {
        mVideo.setBackgroundColor(getResources().getColor(R.color.transparent_live));
        if (isOwner) {
            liveReport.setBackgroundResource(R.drawable.live_del);
        } else {
            liveReport.setBackgroundResource(R.drawable.live_report);
        }

        if (followed) {
            liveAttention.setText("已关注");
            liveAttention.setEnabled(false);
            liveAttention.setBackgroundResource(R.drawable.live_follow_selector);
        } else {
            liveAttention.setText("关注");
            liveAttention.setEnabled(true);
            liveAttention.setBackgroundResource(R.drawable.live_not_follow_selector);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getAttributes().screenBrightness = 0.5f;
        hideContainer = findViewById(R.id.hidecontainer);
        showLoading("初始化中....", false);
        setupSpectators();

        // Screen size is saved for mSizeChangedListener, which lays the video out from it.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        initView();
        startVideo();
    }

    /**
     * Wires clicks, header data, the tick timer and the completion listener. It needs createdTime,
     * which is parsed as a number here and in every tick.
     */
    private void initView() {
        closeView = (ImageView) findViewById(R.id.live_player_close);
        closeView.setOnClickListener(this);
        liveReport.setOnClickListener(this);
        liveShare.setOnClickListener(this);
        livePlayerRl.setOnClickListener(this);
        replayFinish.setOnClickListener(this);
        replayBackLook.setOnClickListener(this);
        liveAttention.setOnClickListener(this);
        liveLl.setOnClickListener(this);
        Glide.with(mContext).load(avatarUrl).crossFade().placeholder(R.drawable.placeholder_icon).error(R.drawable.placeholder_icon).into(liveUserHead);
        liveUserName.setText(userName);
        liveUserSchool.setText(university);
        liveTime.setText(DateKit.formatFriendlyTimestamp(Long.valueOf(createdTime)));
        // Created here rather than at declaration, so clear() and the replay join handling depend
        // on initView having run.
        enteredUsers = new HashMap<>();


        // The null check keeps a second call from scheduling progressTask again, since a TimerTask
        // can only be scheduled once.
        if (timer == null) {
            timer = new Timer(true);
            timer.schedule(progressTask, 1 * 1000L, (1 * 1000L));
        }
        gestureDetector = new GestureDetector(this);

        replayProgressBar.setOnSeekBarChangeListener(seekBarListener);

        replayPlay.setOnClickListener(playPauseListener);

        // At the end of playback the broadcast is fetched again to fill the replay summary panel.
        // The panel is shown, progress updates stop, and firstPlay is reset for a restart through
        // iv_backlook.
        mVideo.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                reloadLive(hashedId);
                TLog.i("zl", "This is end of sui kan.....");
                firstPlay = true;
                if (replayRoot != null) {
                    replayRoot.setVisibility(View.VISIBLE);
                }
                if (seekUpdater != null) {
                    seekUpdater.stopUpdates();
                }
            }
        });
        mVideo.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                TLog.i("zl", "This is on complet....");
            }
        });
        liveAttention.setVisibility(View.VISIBLE);

    }

    /**
     * Pages hold 100 replies. time is null for the first load and is the absolute second after a
     * seek. pageIndex advances as soon as the request is sent and steps back if it fails.
     */
    private void loadReplayMessages(String time) {
        // Closed before the request so that tick 1001 cannot send a second request for the same
        // page while this one is pending.
        canLoadMore = false;
        replayPageTime = time;
        // The page size 100 matches the full-page test in handleReplay, which decides whether more
        // pages exist.
        RetrofitService.getInstance().getReplayMessages(hashedId, time, pageIndex, 100, new Callback() {

            @Override
            public void success(Object object, Response response) {
                handleReplay((ReplayMessageEntity) object, response);
            }

            public void handleReplay(ReplayMessageEntity entity, Response response) {
                if (isFinishing()) {
                    return;
                }
                // A null body leaves canLoadMore false, so paging stops until a seek or clear()
                // requests a page again.
                if (entity != null) {
                    HashMap<String, Integer> stars = entity.getStars();
                    if (stars != null) {
                        // Each page that carries a star map replaces both references, so the last
                        // page received decides the star lookup.
                        LivePlayerActivityMilaNix.this.stars = stars;
                        starMap = stars;
                    }
                    synchronized (replayList) {
                        replayList.addAll(entity.getReply());
                    }
                    replayHistory.addAll(entity.getReply());
                    TLog.i("zl", "This replay size is..." + replayList.size());

                    // A page of fewer than 100 replies is the last one; a full page allows the
                    // next request.
                    if (entity.getReply().size() < 100) {
                        canLoadMore = false;
                    } else {
                        canLoadMore = true;
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Reopening the gate and stepping back pageIndex make the next tick retry the same
                // page. For example, page 1 is sent, pageIndex becomes 2, the request fails, and
                // pageIndex returns to 1.
                canLoadMore = true;
                pageIndex = pageIndex - 1;
            }

        });
        // Runs right after the asynchronous call is queued, before any callback, so failure() sees
        // the advanced value.
        pageIndex = pageIndex + 1;
    }

    /**
     * Splits milliseconds into hours, minutes, seconds and milliseconds. For 65,432 ms, hours is
     * 0, so the result is "01:05:432"; %02d pads but does not cut three digits.
     */
    private String formatElapsed(long elapsedTime) {
        int hours = (int) elapsedTime / 1000 / 3600;
        int minutes = (int) (elapsedTime / 1000 / 60) % 60;
        int seconds = (int) (elapsedTime / 1000) % 60;
        int milliseconds = (int) elapsedTime % 1000;

        if (hours == 0) {
            String output = "%02d:%02d:%02d";
            return String.format(output, minutes, seconds, milliseconds);
        }

        String output = "%02d:%02d:%02d:%02d";
        return String.format(output, hours, minutes, seconds,
                milliseconds);
    }

    /**
     * Formats whole seconds: 125 gives "02:05", and 3725 gives "1:02:05", with the hour unpadded.
     */
    private String formatDuration(long duration) {
        int hours = (int) duration / 3600;
        int minutes = (int) (duration % 3600) / 60;
        int seconds = (int) (duration) % 60;

        if (hours == 0) {
            String output = "%02d:%02d";
            return String.format(output, minutes, seconds);
        }
        String ouput = "%d:%02d:%02d";
        return String.format(ouput, hours, minutes, seconds);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

    /**
     * The chat event listener is registered on each resume, which is how live group messages reach
     * MessagePlayerEventListener.
     */
    @Override
    protected void onResume() {
        super.onResume();

        EMChatManager.getInstance().registerEventListener(eventListener);
        EMChatManager.getInstance().getChatOptions().setShowNotificationInBackgroud(false);
        EMChat.getInstance().setAppInited();
    }

    /**
     * Announces departure to the group with a type 3 message, sends the replay star total, and
     * stops the worker pool, timers, chat listener and playback.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // groupId is only set after a live join succeeds, so replays and failed joins send no
        // leave message.
        if (groupId != null) {
            EMConversation conversation = EMChatManager.getInstance().getConversation(groupId);
            final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            message.setChatType(EMMessage.ChatType.GroupChat);
            TextMessageBody txtBody = new TextMessageBody(null);
            message.addBody(txtBody); //生成message
            message.setAttribute("type", 3);
            message.setAttribute("user_id", Integer.valueOf(AppApplication.getInstance().getUserEntity().getId()));
            message.setAttribute("name", AppApplication.getInstance().getUserEntity().getName());
            message.setAttribute("avatar", AppApplication.getInstance().getUserEntity().getAvatar());
            message.setReceipt(groupId); //设置群组ID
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

        // Only replays post the taps made on this screen. Live taps were already sent in batches
        // by message 1003.
        if (replayFlag == 1) {
            RetrofitService.getInstance().rewardReplayStar(hashedId, localStarCount,
                    new retrofit.Callback() {
                        @Override
                        public void success(Object o, Response response) {
                            handleNetBase((NetBaseEntity) o, response);
                        }

                        public void handleNetBase(NetBaseEntity entity, Response response) {

                        }

                        @Override
                        public void failure(RetrofitError error) {

                        }
                    });
        }


        // After shutdown, a late 1001 tick cannot queue work: execute throws
        // RejectedExecutionException, which the tick catches.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        if (timer != null) {
            timer.cancel();
        }
        // Live viewers also post a leave interaction to the server, matching the join from
        // setupSpectators.
        if (replayFlag == 0) {
            sendLeave();
        }
        if (eventListener != null) {
            EMChatManager.getInstance().unregisterEventListener(eventListener);
            eventListener = null;
        }
        if (mVideo != null) {
            mVideo.stopPlayback();
        }
        if (seekUpdater != null) {
            seekUpdater.stopUpdates();
        }

        finish();
    }

    /**
     * Reads the broadcast from either of two parcelables. If both are present, "home_live" is read
     * second and overwrites the fields.
     */
    @Override
    protected void getBundleExtras(Bundle bundle) {
        bundleHashedId = bundle.getString(HASHED_ID_KEY);
        if (bundle != null) {
            if (bundle.getParcelable("live") != null) {
                liveEntity = bundle.getParcelable("live");
                url = liveEntity.getUrl();
                hashedId = liveEntity.getHashed_id();
                userName = liveEntity.getUser().getName();
                university = liveEntity.getUser().getUniversity().getName();
                createdTime = liveEntity.getCreated_time();
                avatarUrl = liveEntity.getUser().getAvatar();
                replayFlag = liveEntity.getReplay();
                userId = liveEntity.getUser().getId();
                if (liveEntity.getUser().getId().equals(AppApplication.getInstance().getUserEntity().getId())) {
                    isOwner = true;
                } else {
                    isOwner = false;
                }
            }
            if (bundle.getParcelable("home_live") != null) {
                headlinesEntity = bundle.getParcelable("home_live");
                url = headlinesEntity.getUrl();
                hashedId = headlinesEntity.getHashed_id();
                userName = headlinesEntity.getUser().getName();
                university = headlinesEntity.getUser().getUniversity().getName();
                createdTime = headlinesEntity.getCreated_time();
                avatarUrl = headlinesEntity.getUser().getAvatar();
                replayFlag = headlinesEntity.getReplay();
                userId = headlinesEntity.getUser().getId();
                if (headlinesEntity.getUser().getId().equals(AppApplication.getInstance().getUserEntity().getId())) {
                    isOwner = true;
                } else {
                    isOwner = false;
                }
            }
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.live_player_milanix;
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
     * Picks the load path: a hashed id in the extras loads by that id with a cancelable spinner;
     * otherwise the id taken from the parcelable is used. The message list and adapter are created
     * here, before any getLive callback can run onCreate().
     */
    @Override
    protected void initViewsAndEvents() {
        mToolbar.setVisibility(View.GONE);
        if (eventListener == null) {
            eventListener = new MessagePlayerEventListener();
        }
        if (!CommonUtils.isEmpty(bundleHashedId)) {
            showLoading(getResources().getString(R.string.common_loading_message), true);
            loadLiveById(bundleHashedId);
        } else {
            loadLiveAndCreate(hashedId);
        }
        inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        liveMessageList = new ArrayList<>();
        liveMessageAdapter = new LiveMessageAdapter(LivePlayerActivityMilaNix.this, liveMessageList);
        listView.setAdapter(liveMessageAdapter);
        liveComment.setOnEditorActionListener(this);
    }

    /**
     * Fetches the broadcast by id, fills every field that onCreate() reads (including the follow
     * state), and then builds the screen. A failure only hides the spinner and shows a toast.
     */
    private void loadLiveById(String id) {
        RetrofitService.getInstance().getLive(id, new Callback() {
            @Override
            public void success(Object object, Response response) {
                handleLive((LiveEntity) object, response);
            }

            public void handleLive(LiveEntity entity, Response response) {
                if (isFinishing()) {
                    return;
                }
                if (entity != null) {
                    hideLoading();
                    liveEntity = entity;
                    userId = entity.getUser().getId();
                    url = entity.getUrl();
                    hashedId = entity.getHashed_id();
                    userName = entity.getUser().getName();
                    university = entity.getUser().getUniversity().getName();
                    createdTime = entity.getCreated_time();
                    avatarUrl = entity.getUser().getAvatar();
                    replayFlag = entity.getReplay();
                    if (entity.getUser().getId().equals(AppApplication.getInstance().getUserEntity().getId())) {
                        isOwner = true;
                    } else {
                        isOwner = false;
                    }
                    // followed decides the label of the follow button and whether buffering end
                    // shows the follow prompt.
                    if (entity.getUser().getFollow()) {
                        followed = true;
                    } else {
                        followed = false;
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
     * Same fetch as loadLiveById, but it does not rebuild the screen. It refreshes the fields and
     * fills the end-of-playback summary with the name, audience count and star count.
     */
    private void reloadLive(String id) {
        RetrofitService.getInstance().getLive(id, new Callback() {
            @Override
            public void success(Object object, Response response) {
                handleLive((LiveEntity) object, response);
            }

            public void handleLive(LiveEntity entity, Response response) {
                if (isFinishing()) {
                    return;
                }
                if (entity != null) {
                    liveEntity = entity;
                    url = entity.getUrl();
                    hashedId = entity.getHashed_id();
                    userName = entity.getUser().getName();
                    university = entity.getUser().getUniversity().getName();
                    createdTime = entity.getCreated_time();
                    avatarUrl = entity.getUser().getAvatar();
                    replayFlag = entity.getReplay();
                    if (entity.getUser().getId().equals(AppApplication.getInstance().getUserEntity().getId())) {
                        isOwner = true;
                    } else {
                        isOwner = false;
                    }
                    if (entity.getUser().getFollow()) {
                        followed = true;
                    } else {
                        followed = false;
                    }

                    replayName.setText("校花" + userName + "的直播");
                    replayBrowseNum.setText(entity.getAudience_num());
                    replayStarNum.setText(entity.getStar_num());
                    Log.i("zl", "This time mills.." + System.currentTimeMillis() + "-----" + entity.getCreated_time());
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
     * Counterpart of loadLiveById for the parcelable path. It leaves the spinner alone, since
     * onCreate() shows its own loading view.
     */
    private void loadLiveAndCreate(String id) {
        RetrofitService.getInstance().getLive(id, new Callback() {
            @Override
            public void success(Object object, Response response) {
                handleLive((LiveEntity) object, response);
            }

            public void handleLive(LiveEntity entity, Response response) {
                if (isFinishing()) {
                    return;
                }
                if (entity != null) {
                    liveEntity = entity;
                    url = entity.getUrl();
                    hashedId = entity.getHashed_id();
                    TLog.i("zl", "This url is..." + url + "-----" + hashedId);
                    userName = entity.getUser().getName();
                    university = entity.getUser().getUniversity().getName();
                    createdTime = entity.getCreated_time();
                    avatarUrl = entity.getUser().getAvatar();
                    replayFlag = entity.getReplay();
                    if (entity.getUser().getId().equals(AppApplication.getInstance().getUserEntity().getId())) {
                        isOwner = true;
                    } else {
                        isOwner = false;
                    }
                    if (entity.getUser().getFollow()) {
                        followed = true;
                    } else {
                        followed = false;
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
     * Handles taps for send, the player area, follow, the header, report/delete, close, replay
     * again and finish.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.live_send: {

                // An empty comment is rejected with a toast and nothing is sent.
                if (liveComment.getText().toString().equals("")) {
                    showToast("输入内容不能为空");
                } else {
                    // The chat broadcast needs the group id from the join. The server post and the
                    // local echo below still happen without it.
                    if (groupId != null) {
                        EMConversation conversation = EMChatManager.getInstance().getConversation(groupId);
                        final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                        message.setChatType(EMMessage.ChatType.GroupChat);
                        TextMessageBody txtBody = new TextMessageBody(null);
                        message.addBody(txtBody); //生成message
                        message.setAttribute("type", 1);
                        message.setAttribute("name", AppApplication.getInstance().getUserEntity().getName());
                        message.setAttribute("avatar", AppApplication.getInstance().getUserEntity().getAvatar());
                        message.setAttribute("content", liveComment.getText().toString());

                        message.setReceipt(groupId); //设置群组ID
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
                    // Posts the comment to the server as interaction type 1, then echoes it into
                    // the local list and clears the input.
                    sendInteractiveWithText(hashedId, 1, "easemob", liveComment.getText().toString());
                    LiveMessageEntity message = new LiveMessageEntity();
                    message.setCmd(liveComment.getText().toString());
                    message.setName(AppApplication.getInstance().getUserEntity().getName());
                    message.setUrl(AppApplication.getInstance().getUserEntity().getAvatar());
                    liveMessageList.add(message);
                    liveMessageAdapter.notifyDataSetChanged();
                    listView.setSelection(listView.getAdapter().getCount() - 1);
                    liveComment.getText().clear();
                }
            }

            break;

            // A tap on the video area hides the keyboard and sends a star. Taps are batched: the
            // first tap schedules message 1003 one second later, so three taps within that second
            // go out as one message with star_num 3.
            case R.id.live_player_rl:
                if (inputManager.isActive()) {
                    inputManager.hideSoftInputFromWindow(
                            v.getWindowToken(), 0);
                }
                if (pendingStars == 0) {
                    Message message = new Message();
                    message.what = 1003;
                    handler.sendMessageDelayed(message, 1 * 1000);
                }
                pendingStars = pendingStars + 1;
                localStarCount++;
                // The label is incremented by parsing its current text, so it must hold a plain
                // integer.
                livePraiseNum.setText(String.valueOf(Integer.valueOf(livePraiseNum.getText().toString()) + 1));
                liveZan.addFavor();
                hasPraised = true;
                break;

            case R.id.live_attention_txt:
                TLog.i("zl", "This is click live attention....");
                followUser(userId, 1);
                break;

            // The follow prompt slides in only when no show/hide cycle is already running.
            case R.id.live_ll:
                if (!controlsAnimating) {
                    show();
                }
                break;

            case R.id.live_report:
                if (isOwner) {
                    showDeleteDialog();
                } else {
                    showReportDialog();
                }
                break;

            // Close and finish share this path: coming from a direct id reopens HomeActivity on
            // top, and closing is set before finish().
            case R.id.live_player_close:
                if (!CommonUtils.isEmpty(bundleHashedId)) {
                    Intent intent = new Intent(mContext, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                }
                closing = true;
                finish();
                break;

            // Replays from the start. clear() resets counters and lists and, through
            // setupSpectators, requests page 1 again, before the stream restarts.
            case R.id.iv_backlook:
                clear();
                showLoading("正在加载中....", false);
                startVideo();
                break;

            case R.id.btn_finish:
                if (!CommonUtils.isEmpty(bundleHashedId)) {
                    Intent intent = new Intent(mContext, HomeActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                }
                closing = true;
                finish();
                break;
        }
    }

    /**
     * Interaction type 0, whose response supplies the chat group id and the audience data.
     */
    private void sendJoin() {
        sendInteractiveWithText(hashedId, 0, "easemob", "");
    }

    /**
     * Interaction type 3, posted in onDestroy for live viewers.
     */
    private void sendLeave() {
        sendInteractiveWithText(hashedId, 3, "easemob", "");
    }

    private void scheduleFavorFlush() {
        handler.sendEmptyMessage(MSG_FAVOR_FLUSH);
    }

    /**
     * Posts an interaction to the server. Only the type 0 response is processed: it stores the
     * group id, announces the join to the group, seeds the audience and star labels and the avatar
     * list, and registers the push tags.
     */
    private void sendInteractiveWithText(String id, final int type, String to, String text) {
        RetrofitService.getInstance().postLiveInteractionWithBase(id, type, to, text, new Callback() {
            @Override
            public void success(Object object, Response response) {
                handleInteractive((InteractiveEntity) object, response);
            }

            public void handleInteractive(InteractiveEntity entity, Response response) {
                switch (type) {
                    case 0:
                        if (liveEntity != null) {
                            sentIds.add(liveEntity.getHashed_id().replace('-', '_'));
                        }
                        if (headlinesEntity != null) {
                            sentIds.add(headlinesEntity.getHashed_id().replace('-', '_'));
                        }
                        // Every later chat send depends on this id. Until it arrives, comments and
                        // star batches do not reach the group.
                        groupId = entity.getGroup_id();
                        TLog.i("zl", "This group id is..." + groupId);
                        if (groupId != null) {
                            EMConversation conversation = EMChatManager.getInstance().getConversation(groupId);
                            final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                            message.setChatType(EMMessage.ChatType.GroupChat);
                            TextMessageBody txtBody = new TextMessageBody(null);
                            message.addBody(txtBody); //生成message
                            message.setAttribute("type", 0);
                            message.setAttribute("user_id", Integer.valueOf(AppApplication.getInstance().getUserEntity().getId()));
                            message.setAttribute("name", AppApplication.getInstance().getUserEntity().getName());
                            message.setAttribute("avatar", AppApplication.getInstance().getUserEntity().getAvatar());
                            message.setReceipt(groupId); //设置群组ID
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

                        // The audience count comes as text. It is shown as is and parsed into
                        // audienceCount, which join and leave events then adjust.
                        TLog.i("zl", "This attendant num is..." + entity.getAudience_num());
                        liveUserNum.setText(entity.getAudience_num());
                        audienceCount = Integer.valueOf(entity.getAudience_num());
                        livePraiseNum.setText(entity.getStar_num());
                        spectatorList.addAll(entity.getAudience());
                        if (spectatorsAdapter != null) {
                            spectatorsAdapter.notifyDataSetChanged();
                        }
                        // The tags go through handler message 1, which also serves
                        // tagAliasCallback's delayed retries.
                        handler.sendMessage(handler.obtainMessage(1, sentIds));
                        break;
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Posts a star interaction and clears pendingStars on success.
     */
    private void sendStarBatch(String id, final int eventFrom, final int eventType, String text) {
        RetrofitService.getInstance().postLiveInteractionWithStars(id, eventFrom, eventType, text, new Callback() {
            @Override
            public void success(Object object, Response response) {
                handleInteractive((InteractiveEntity) object, response);
            }

            public void handleInteractive(InteractiveEntity entity, Response response) {
                pendingStars = 0;
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * The keyboard send action. Unlike the send button, it does everything only when groupId is
     * set, so without a joined group nothing is posted or echoed. It returns true only for
     * IME_ACTION_SEND.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handle = true;
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEND:
                if (inputManager.isActive()) {
                    inputManager.hideSoftInputFromWindow(
                            v.getApplicationWindowToken(), 0);
                }
                if (liveComment.getText().toString().equals("")) {
                    showToast("输入内容不能为空");
                } else if (groupId != null) {
                    // Builds the same type 1 message as the send button, with name, avatar and
                    // content attributes.
                    EMConversation conversation = EMChatManager.getInstance().getConversation(groupId);
                    final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                    message.setChatType(EMMessage.ChatType.GroupChat);
                    TextMessageBody txtBody = new TextMessageBody(null);
                    message.addBody(txtBody); //生成message
                    message.setAttribute("type", 1);
                    message.setAttribute("name", AppApplication.getInstance().getUserEntity().getName());
                    message.setAttribute("avatar", AppApplication.getInstance().getUserEntity().getAvatar());
                    message.setAttribute("content", liveComment.getText().toString());
                    message.setReceipt(groupId); //设置群组ID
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
                    sendInteractiveWithText(hashedId, 1, "easemob", liveComment.getText().toString());
                    LiveMessageEntity messageEntity = new LiveMessageEntity();
                    messageEntity.setCmd(liveComment.getText().toString());
                    messageEntity.setName(AppApplication.getInstance().getUserEntity().getName());
                    messageEntity.setUrl(AppApplication.getInstance().getUserEntity().getAvatar());
                    liveMessageList.add(messageEntity);
                    liveMessageAdapter.notifyDataSetChanged();
                    listView.setSelection(listView.getAdapter().getCount() - 1);
                    liveComment.getText().clear();
                }
                break;

            default:
                handle = false;
                break;

        }
        return handle;
    }

    /**
     * The chosen label itself is sent as the report type.
     */
    private void showReportDialog() {
        String[] types = {"色情", "恶意营销", "侮辱诋毁", "其他"};
        Dialog.showListDialog(mContext, "请选择举报类型", types, new Dialog.DialogItemClickListener() {
            @Override
            public void confirm(String item) {
                reportLive(item);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle;
        // In the same case Back opens HomeActivity, consumes the key and finishes this activity.
        if (!CommonUtils.isEmpty(bundleHashedId) && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent(mContext, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mContext.startActivity(intent);
            closing = true;
            finish();
            handle = true;
        } else {
            handle = super.onKeyDown(keyCode, event);
        }
        return handle;
    }

    /**
     * Reports the broadcast. Status 0 shows a success toast, and another status shows nothing;
     * only a request failure shows the failure toast.
     */
    private void reportLive(String item) {

        RetrofitService.getInstance().reportLive(item, hashedId, new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleNetBase((NetBaseEntity) o, response);
            }

            public void handleNetBase(NetBaseEntity entity, Response response) {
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
     * Replay hides the comment image, share button and input, and shows the progress row.
     */
    private void showReplayControls() {
        liveCommentImage.setVisibility(View.GONE);
        liveShare.setVisibility(View.GONE);
        liveComment.setVisibility(View.GONE);
        replayTableRow.setVisibility(View.VISIBLE);
    }


    /**
     * Live shows the overlay and comment controls and hides the replay progress row.
     */
    private void showLiveControls() {

        liveFl.setVisibility(View.VISIBLE);
        liveRl.setVisibility(View.VISIBLE);
        liveCommentImage.setVisibility(View.VISIBLE);
        liveShare.setVisibility(View.VISIBLE);
        liveComment.setVisibility(View.VISIBLE);
        replayTableRow.setVisibility(View.GONE);
    }


    /**
     * Only the owner reaches this dialog, because onClick routes live_report by isOwner.
     */
    private void showDeleteDialog() {
        Dialog.showSelectDialog(mContext, "删除", "您确定要删除该视频?", new Dialog.DialogClickListener() {
            @Override
            public void confirm() {
                deleteVideo();
            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * Deletes the broadcast. On status 0 it hands the result to the caller and closes the screen;
     * a non-zero status changes nothing.
     */
    private void deleteVideo() {
        RetrofitService.getInstance().deleteLive(hashedId, new Callback() {
            @Override
            public void success(Object object, Response response) {
                handleNetBase((NetBaseEntity) object, response);
            }

            public void handleNetBase(NetBaseEntity entity, Response response) {
                TLog.i("zl", "This response is.." + response);
                if (entity != null) {
                    if (entity.getStatus() == 0) {
                        deleted = true;
                        setDeleteResult();
                        showToast("视频删除成功");
                        if (!isFinishing()) {
                            finish();
                        }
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
     * Returns RESULT_OK with the "headline_change_delate" flag, so the opening screen can tell the
     * item was deleted.
     */
    private void setDeleteResult() {
        Intent it = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("headline_change_delate", deleted);
        it.putExtras(bundle);
        setResult(RESULT_OK, it);
    }

    /**
     * Returning false from the gesture callbacks leaves every touch event unconsumed.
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

    /**
     * The first call reads the duration and creates the updater. Later calls only start a new
     * one-second Timer.
     */
    private void startSeekUpdater() {
        if (seekUpdater == null) {
            totalDuration = mVideo.getDuration();
            replayTotalTime.setText(formatDuration(totalDuration / 1000));
            seekUpdater = new SeekUpdater();
        }
        seekUpdater.startUpdates();
    }

    /**
     * Keeps the replay seek bar and remaining-time label in step with playback through handler
     * message 1007.
     */
    private class SeekUpdater {

        /**
         * Each call creates a new Timer and stores it in seekTimer; stopUpdates cancels whichever
         * Timer is in seekTimer.
         */
        public void startUpdates() {
            TLog.i("zl", "This is upadte....");
            seekTimer = new Timer();
            seekTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(1007);
                }
            }, 1000, 1000);
        }

        public void stopUpdates() {
            if (seekTimer != null) {
                seekTimer.cancel();
            }
        }

        /**
         * Runs on the main thread from message 1007. Progress is per-mille of totalDuration, the
         * same scale the seek listener uses.
         */
        public void refresh() {
            long position = 0;
            if (mVideo != null) {
                position = mVideo.getCurrentPosition();
            }
            TLog.i("zl", "This current position is..." + position);
            if (totalDuration != 0) {
                // With position 50,000 ms and a total of 200,000 ms, progress is 250 and the label
                // shows 150 seconds as "02:30". The 1000L keeps the multiplication in long.
                int progress = (int) ((1000L * position) / totalDuration);
                if (replayProgressBar != null) {
                    replayProgressBar.setProgress(progress);
                }
                if (replayTotalTime != null) {
                    // At or past the end, the label shows "00:00" instead of a negative time.
                    if (totalDuration - position > 0) {
                        replayTotalTime.setText(formatDuration((totalDuration - position) / 1000));
                    } else {
                        replayTotalTime.setText(formatDuration(0));
                    }
                }
            }
        }

    }

    /**
     * Stops any current playback first so that the path can be set again, for example after
     * iv_backlook. Listeners are attached before the path is set.
     */
    private void startVideo() {
        mVideo.stopPlayback();
        mVideo.setOnErrorListener(mErrorListener);
        mVideo.setOnPreparedListener(mPreparedListener);
        mVideo.setOnInfoListener(mInfoListener);
        mVideo.setOnSizeChangedListener(mSizeChangedListener);
        mVideo.setVideoPath(url);
        mVideo.requestFocus();
        mVideo.start();
        TLog.i("zl", "This mUrl is...." + url);
    }

    /**
     * Buffering events drive the loading spinner and the replay progress timer.
     */
    private IMediaPlayer.OnInfoListener mInfoListener = new IMediaPlayer.OnInfoListener() {

        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            TLog.i("zl", "This info what is .." + what);
            switch (what) {
                // During buffering the spinner is shown and progress updates pause, so the seek
                // bar does not jump while the stream stalls.
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    if (!isShowLoading()) {
                        showLoading("正在加载中....", false);
                    }
                    if (seekUpdater != null) {
                        seekUpdater.stopUpdates();
                    }
                    break;

                // Buffering end means frames are showing: the placeholder background is cleared,
                // the spinner and end panel are hidden, and in replay the progress timer starts.
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    mVideo.setBackgroundColor(getResources().getColor(R.color.transparent));
                    if (isShowLoading()) {
                        hideLoading();
                    }
                    // The follow prompt appears only at the first buffering end after a start, and
                    // only for viewers who do not follow the broadcaster.
                    if (firstPlay && !followed) {
                        show();
                    }
                    if (replayRoot != null) {
                        replayRoot.setVisibility(View.GONE);
                    }
                    if (replayFlag == 1) {
                        startSeekUpdater();
                    }
                    firstPlay = false;
                    break;

            }
            return false;
        }
    };

    /**
     * Playback errors. -10000 is handled like completion: the summary is fetched again and the end
     * panel is shown. The other listed codes are only logged.
     */
    private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            switch (what) {
                case -10000:
                    TLog.i("zl", "This is error end of live...");
                    firstPlay = true;
                    reloadLive(hashedId);
                    if (replayRoot != null) {
                        replayRoot.setVisibility(View.VISIBLE);
                    }
                    if (seekUpdater != null) {
                        seekUpdater.stopUpdates();
                    }
                    break;

                case -201:
                    TLog.i("zl", "This is error net work...");
                    break;

                case -2:
                    TLog.i("zl", "This is error live delete...");
                    break;

            }
            // Every error is reported as handled.
            return true;
        }
    };

    IMediaPlayer.OnPreparedListener mPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
        }
    };

    /**
     * Resets replay state before watching again. It needs enteredUsers from initView, and it
     * finishes with setupSpectators, which in replay mode makes a new executor, viewer list and
     * adapter and requests page 1.
     */
    private void clear() {
        if (liveMessageList != null) {
            liveMessageList.clear();
        }
        if (viewerList != null) {
            viewerList.clear();
        }
        if (replayList != null) {
            synchronized (replayList) {
                replayList.clear();
            }
        }
        if (liveUserNum != null) {
            liveUserNum.setText("0");
        }
        if (livePraiseNum != null) {
            livePraiseNum.setText("0");
        }
        // stars is nulled but starMap is kept, so a later seek can still rebuild starCount.
        enteredUsers.clear();
        stars = null;
        pageIndex = 1;
        starCount = 0;
        pendingStars = 0;
        localStarCount = 0;
        if (liveMessageAdapter != null) {
            liveMessageAdapter.notifyDataSetChanged();
        }
        if (spectatorsAdapterReplay != null) {
            spectatorsAdapterReplay.notifyDataSetChanged();
        }
        if (replayProgressBar != null) {
            replayProgressBar.setProgress(0);
        }
        setupSpectators();
    }

    /**
     * Group change callbacks that only log the group id.
     */
    private class LivePlayerGroupChangeListener implements GroupChangeListener {

        @Override
        public void onInvitationReceived(String s, String s2, String s3, String s4) {
            TLog.i("zl", "This groupId is..." + s);
        }

        @Override
        public void onInvitationAccpted(String s, String s2, String s3) {
            TLog.i("zl", "This groupId 1 is..." + s);
        }

        @Override
        public void onInvitationDeclined(String s, String s2, String s3) {
            TLog.i("zl", "This groupId 2 is..." + s);
        }

        @Override
        public void onUserRemoved(String s, String s2) {
            TLog.i("zl", "This groupId 3 is..." + s);
        }

        @Override
        public void onGroupDestroy(String s, String s2) {
            TLog.i("zl", "This groupId 4 is..." + s);
        }

        @Override
        public void onApplicationReceived(String s, String s2, String s3, String s4) {
            TLog.i("zl", "This groupId  5 is..." + s);
        }

        @Override
        public void onApplicationAccept(String s, String s2, String s3) {
            TLog.i("zl", "This groupId 6 is..." + s);
        }

        @Override
        public void onApplicationDeclined(String s, String s2, String s3, String s4) {
            TLog.i("zl", "This groupId 7  is..." + s);
        }
    }

    /**
     * Applies live group messages by their "type" attribute: 0 join, 1 comment, 2 star batch, 3
     * leave. The views are updated inside runOnUiThread. A message without an integer "type" makes
     * getIntAttribute throw, and the message is dropped.
     */
    private class MessagePlayerEventListener implements EMEventListener {
        @Override
        public void onEvent(EMNotifierEvent event) {
            final EMMessage message = (EMMessage) event.getData();
            TLog.i("zl", "This message from huanxin..");
            try {
                final int type = message.getIntAttribute("type");
                TLog.i("zl", "This message from huanxin.." + String.valueOf(type));
                switch (type) {
                    case 0://加入群房间信息
                        // Join events are skipped if the view binding is gone. The count here
                        // grows locally from the join response's number.
                        if (liveUserNum != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String avatar = null;
                                    String name = null;
                                    String id = null;
                                    try {
                                        avatar = message.getStringAttribute("avatar");
                                        name = message.getStringAttribute("name");
                                        // If any attribute is missing, the remaining values stay
                                        // null, and the line and avatar are still added.
                                        id = String.valueOf(message.getIntAttribute("user_id"));
                                    } catch (EaseMobException e) {
                                        e.printStackTrace();
                                    }

                                    AttendancesEntity attendancesEntity = new AttendancesEntity();
                                    attendancesEntity.setAvatar(avatar);
                                    attendancesEntity.setId(id);
                                    attendancesEntity.setName(name);

                                    LiveMessageEntity messageEntity = new LiveMessageEntity();
                                    messageEntity.setCmd("加入了房间");
                                    messageEntity.setName(name);
                                    messageEntity.setUrl(avatar);

                                    liveMessageList.add(messageEntity);
                                    liveMessageAdapter.notifyDataSetChanged();
                                    listView.setSelection(listView.getAdapter().getCount() - 1);
                                    spectatorList.add(attendancesEntity);
                                    if (spectatorsAdapter != null) {
                                        spectatorsAdapter.notifyDataSetChanged();
                                    }
                                    audienceCount = audienceCount + 1;
                                    liveUserNum.setText(String.valueOf(audienceCount));
                                }
                            });
                        }
                        break;

                    // Comments are appended with whatever name, avatar and content attributes
                    // could be read.
                    case 1: //评论
                        TLog.i("zl", "This type equals 1....");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                String from = null;
                                String avatar = null;
                                String content = null;
                                try {
                                    from = message.getStringAttribute("name");
                                    avatar = message.getStringAttribute("avatar");
                                    content = message.getStringAttribute("content");
                                    TLog.i("zl", "This content is.." + content + "------" + from + "-----");
                                } catch (EaseMobException e) {
                                    e.printStackTrace();
                                }
                                LiveMessageEntity messageEntity = new LiveMessageEntity();
                                messageEntity.setCmd(content);
                                messageEntity.setName(from);
                                messageEntity.setUrl(avatar);
                                liveMessageList.add(messageEntity);
                                liveMessageAdapter.notifyDataSetChanged();
                                if (listView != null) {
                                    listView.setSelection(listView.getAdapter().getCount() - 1);
                                }
                            }
                        });
                        break;

                    // Plays one heart per star in the batch and adds star_num to the current
                    // label, so the label must hold a plain integer.
                    case 2://点赞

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
                                if (livePraiseNum != null) {
                                    livePraiseNum.setText(String.valueOf(starNum + Integer.valueOf(livePraiseNum.getText().toString())));
                                }
                            }
                        });
                        break;

                    // Removes the avatar with the leaving user's id and lowers the count, never
                    // below zero.
                    case 3: //离开群房间信息

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String userId = null;
                                try {
                                    userId = String.valueOf(message.getIntAttribute("user_id"));
                                    for (int i = 0; i < spectatorList.size(); i++) {
                                        if (spectatorList.get(i).getId().equals(userId)) {
                                            spectatorList.remove(spectatorList.get(i));
                                            if (spectatorsAdapter != null) {
                                                spectatorsAdapter.notifyDataSetChanged();
                                            }
                                            if (liveUserNum != null) {
                                                // The count falls only when a matching avatar is
                                                // found, so a leave from an unknown user changes
                                                // nothing.
                                                if (audienceCount > 0) {
                                                    audienceCount = audienceCount - 1;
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
                }
            } catch (EaseMobException e) {
                // A missing "type" ends up here, and the event is ignored.
                e.printStackTrace();
            }
        }
    }

    /**
     * Lays out the video view in portrait once the frame size is known; zero sizes and landscape
     * screens are ignored.
     */
    IMediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer imp, int width, int height, int sar_num, int sar_den) {
            if (width != 0 && height != 0) {
                if (screenHeight > screenWidth) {
                    RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    int CAL_HEIGHT = screenWidth * height / width;
                    // A 480×640 frame gets a left margin of screenWidth - screenHeight×480/640. On
                    // a 1080×1920 screen that is 1080 - 1440 = -360.
                    if (width == WIDTH && height == HEIGHT) {
                        mParams.setMargins(screenWidth - screenHeight * WIDTH / HEIGHT, 0,
                                0, 0);
                    } else {
                        // Other sizes are fitted to the screen width and centred vertically: a
                        // 1280×720 frame on 1080×1920 is 607 px tall, with 656 px above and below.
                        int maxHeight = screenHeight;
                        mParams.setMargins(0, (maxHeight - CAL_HEIGHT) / 2, 0, (maxHeight - CAL_HEIGHT) / 2);
                    }
                    mVideo.setLayoutParams(mParams);
                }
            }
        }
    };

    /**
     * Registers the logged-in user with the player SDK, using a bundled drawable as a JPEG logo at
     * quality 100. The result goes to message 1005; if the id or name is null, no message is sent.
     */
    Runnable initUserRunnable = new Runnable() {
        public void run() {
            Bitmap bm = BitmapFactory.decodeResource(getResources(),
                    R.drawable.delete);
            byte[] logoData = null;
            if (bm != null) {
                ByteArrayOutputStream o = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 100, o);
                logoData = o.toByteArray();
            }
            String id = AppApplication.getInstance().getUserEntity().getId();
            String userName = AppApplication.getInstance().getUserEntity().getName();
            if (id != null && userName != null) {
                int ret2 = MilanixSDK.getInstance().InitUserinfoWithUserLogoData(id, userName, logoData);
                TLog.i("zl", "This is login.." + ret2);
                Message msg = new Message();
                msg.what = 1005;
                Bundle data = new Bundle();
                data.putInt("ret", ret2);
                msg.setData(data);
                handler.sendMessage(msg);
            }

        }
    };

    /**
     * Sets up the spectator strip for the current mode. Live joins through the server and shows
     * live controls; replay creates the worker pool and viewer list, requests page 1 from the
     * start, and shows replay controls.
     */
    private void setupSpectators() {
        if (replayFlag == 0) {
            sendJoin();
            showLiveControls();
            spectatorList = new ArrayList<>();
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            liveSpectators.setLayoutManager(mLayoutManager);
            spectatorsAdapter = new LiveSpectatorsAdapter(mContext, spectatorList);
            liveSpectators.setAdapter(spectatorsAdapter);
        } else {
            // A cached pool, so the heart task and the drain task of a tick can run at the same
            // time.
            executor = Executors.newCachedThreadPool();
            viewerList = new ArrayList<>();
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            liveSpectators.setLayoutManager(mLayoutManager);
            spectatorsAdapterReplay = new LiveSpectatorsAdapter(mContext, viewerList);
            liveSpectators.setAdapter(spectatorsAdapterReplay);
            loadReplayMessages(null);
            showReplayControls();
        }

    }

    /**
     * Follows the broadcaster with status 1. Any successful response marks the button as followed
     * and disables it; a failure restores the follow state.
     */
    private void followUser(String id, int status) {
        RetrofitService.getInstance().setFollow(id, status, new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleFollow((FollowEntity) o, response);
            }

            public void handleFollow(FollowEntity entity, Response response) {
                TLog.i("zl", "This is click live attention....true");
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
            public void failure(RetrofitError error) {
                TLog.i("zl", "This is click live attention....true" + error);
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

    /**
     * Slides the follow button's translationY from its height back to 0 over one second, and then
     * allows show() again by clearing controlsAnimating.
     */
    private void hide() {
        if (liveAttention != null) {
            ValueAnimator anim = new ValueAnimator();
            anim = ValueAnimator.ofFloat(liveAttention.getHeight(), 0f);
            anim.setTarget(liveAttention);
            ValueAnimator translationAnim = anim.setDuration(1000);
            translationAnim.start();
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (liveAttention != null) {
                        float y = (float) animation.getAnimatedValue();
                        liveAttention.setTranslationY(y);
                    }
                }

            });
            anim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    controlsAnimating = false;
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
     * Slides the follow button's translationY from 0 to its height over one second, waits three
     * seconds, and then posts 1006 to slide it back. controlsAnimating stays true for that whole
     * cycle of about five seconds.
     */
    private void show() {
        TLog.i("zl", "This is click show..");
        controlsAnimating = true;
        ValueAnimator anim = new ValueAnimator();
        anim = ValueAnimator.ofFloat(0f, liveAttention.getHeight());
        anim.setTarget(liveAttention);
        ValueAnimator translationAnim = anim.setDuration(1000);
        translationAnim.start();
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (liveAttention != null) {
                    float y = (float) animation.getAnimatedValue();
                    liveAttention.setTranslationY(y);
                }
            }
        });

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The wait runs on a separate thread so that the main thread is not blocked; only
                // the 1006 message comes back to the handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 30000 / 10 is a 3,000 ms pause before the button hides again.
                            Thread.sleep(30000 / 10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Message msg = Message.obtain();
                        msg.what = 1006;
                        handler.sendMessage(msg);
                    }
                }).start();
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
