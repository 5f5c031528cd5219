/*
 * Runs the broadcaster's live-video screen. It configures the Manager capture core and sizes the
 * preview surface, lets the user pick a cover image and a share target, and once streaming starts
 * it shows chat, viewers, likes and gift animations. initViewsAndEvents restores the share choice,
 * fetches an upload token, calls the no-argument onCreate for capture and view setup, and then
 * registers the chat group and message listeners. The start button either shares first and resumes
 * later through mHandler message 6 in onResume, or clicks the record button directly; mHandler
 * message 2 then hides the setup widgets, stores hashedId and calls startLive. Chat events,
 * broadcasts and polled pushes all update the same state (messageList, audienceList, audienceCount
 * and the praise label), while gift events compete for two on-screen slots whose view tags mark
 * them busy.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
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
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceView;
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.com.zalviza.core.Manager;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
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
import com.github.obsessive.library.widgets.imagecrop.CropHandlerNew;
import com.github.obsessive.library.widgets.imagecrop.CropHelperNew;
import com.github.obsessive.library.widgets.imagecrop.CropParamsNew;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.tormetix.app.schoolbeautycome.AppApplication;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.adapter.LiveMessageAdapter;
import com.tormetix.app.schoolbeautycome.adapter.LiveSpectatorsAdapter;
import com.tormetix.app.schoolbeautycome.bean.AttendancesEntity;
import com.tormetix.app.schoolbeautycome.bean.InteractiveEntity;
import com.tormetix.app.schoolbeautycome.bean.LiveMessageEntity;
import com.tormetix.app.schoolbeautycome.bean.LivePushsEntity;
import com.tormetix.app.schoolbeautycome.bean.UplodTokenEntity;
import com.tormetix.app.schoolbeautycome.live.Config;
import com.tormetix.app.schoolbeautycome.live.DialogFactory;
import com.tormetix.app.schoolbeautycome.live.MainLiveHandler;
import com.tormetix.app.schoolbeautycome.live.XPHandler;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.utils.ExampleUtil;
import com.tormetix.app.schoolbeautycome.widget.livepraiseview.FavorLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 视频直播
 */
public class LiveActivityHuanXin extends ShareAbstractActivity implements TextView.OnEditorActionListener, CropHandlerNew {

    /**
     * Static so other classes can reach the live handler and views without holding the activity;
     * each is reassigned by the no-argument onCreate.
     */
    public static MainLiveHandler liveHandler;
    public static SurfaceView previewView = null;
    private static String TAG = "XPAndroid";
    /**
     * Set in onCreate and returned by getInstance; mHandler message 1 uses it as the Toast
     * context.
     */
    private static LiveActivityHuanXin instance = null;
    public static TextView liveStatusText;
    public static EditText liveTitleInput;
    /**
     * Chat lines shown in listView; the send paths, the chat listener, the broadcast receiver and
     * the push poller all append here and then refresh messageAdapter.
     */
    private static List<LiveMessageEntity> messageList;
    private static LiveMessageAdapter messageAdapter;
    private static ImageView cameraSwitchButton;
    /**
     * Stream id taken from mHandler message 2 once streaming begins; sendInteraction posts it with
     * every comment, so it is null until then.
     */
    private static String hashedId;

    /**
     * 房间内留言列表
     */
    private static ListView listView;
    /**
     * Mirror the two share toggles; liveBtn reads them to choose the share target. At most one is
     * true after any click.
     */
    boolean weixinShareSelected;
    boolean friendShareSelected;
    @InjectView(R.id.share_weixin)
    ImageView live_share_weixin;
    @InjectView(R.id.share_friend)
    ImageView live_share_friend;
    @InjectView(R.id.btn_live)
    Button liveBtn;
    /**
     * Used to hide the soft keyboard on send and when the live area is tapped.
     */
    private InputMethodManager inputMethodManager;
    private NewMessageBroadcastReceiver messageReceiver;
    private ImageView praiseButton;
    private FavorLayout favorLayout;
    private FrameLayout frameContainer;
    /**
     * Last praise total taken from a type-2 live push, compared with the shown number to decide
     * how many hearts to animate.
     */
    private int praiseCount;
    private EditText liveComment;
    private LiveSpectatorsAdapter spectatorsAdapter;
    private boolean isPlaying;
    /**
     * Set when a share is launched from liveBtn; onResume consumes it and posts message 6 so
     * recording starts once the user returns from the share screen.
     */
    private boolean pendingShareCallback;
    /**
     * Built as the current time in milliseconds joined with the user id by an underscore; sent in
     * the share link and later to createLive so both refer to the same id.
     */
    private String shareId;
    @InjectView(R.id.live_fl_bottom)
    RelativeLayout frameLayout;
    @InjectView(R.id.live_rl)
    RelativeLayout relativeLayout;

    @InjectView(R.id.live_layout)
    FrameLayout liveLayout;
    @InjectView(R.id.live_send)
    ImageView liveSend;
    @InjectView(R.id.live_camera)
    TextView liveShoot;
    @InjectView(R.id.live_shoot_img)
    ImageView liveShootImg;
    @InjectView(R.id.live_delete_img)
    ImageView liveDelImg;
    @InjectView(R.id.live_praise_ll)
    LinearLayout livePraiseLL;
    @InjectView(R.id.rv_spectators)
    RecyclerView liveSpectators;
    @InjectView(R.id.live_user_number)
    TextView liveUserNum;
    @InjectView(R.id.live_comment_image)
    ImageView liveCommentImg;
    @InjectView(R.id.live_praise_num)
    TextView livePraiseNum;
    /**
     * Chat group id, set only when LiveGroupChangeListener receives an invitation; the send paths
     * use it as the conversation and receipt id.
     */
    private String groupId;
    /**
     * Gift count of the entity now playing in each slot; when a slot is taken over, its number
     * text is snapped to this value before the new gift starts.
     */
    private int bottomRewardNum;
    private int middleRewardNum;
    /**
     * Queue consumed by createFadeAnimation, which removes its head each time a fade ends.
     */
    private ArrayList<LiveMessageEntity> pendingGifts;
    @InjectView(R.id.iv_reward_cat_middle)
    ImageView rewardCatMiddle;
    @InjectView(R.id.ll_reward_cat_middle)
    LinearLayout rewardLLMiddle;
    @InjectView(R.id.live_reward_user_head_middle)
    ImageView rewardIconMiddle;
    @InjectView(R.id.live_reward_user_name_middle)
    TextView rewardUserNameMiddle;
    @InjectView(R.id.live_item_message_reward_middle)
    TextView rewardMessageMiddle;
    @InjectView(R.id.rl_live_reward_middle)
    RelativeLayout rewardRootMiddle;
    @InjectView(R.id.tv_reward_num_middle)
    TextView rewardNumMiddle;
    @InjectView(R.id.tv_reward_x_middle)
    TextView rewardXMiddle;
    @InjectView(R.id.iv_reward_cat_bottom)
    ImageView rewardCatBottom;
    @InjectView(R.id.ll_reward_cat_bottom)
    LinearLayout rewardLLBottom;
    @InjectView(R.id.live_reward_user_head_bottom)
    ImageView rewardIconBottom;
    @InjectView(R.id.live_reward_user_name_bottom)
    TextView rewardUserNameBottom;
    @InjectView(R.id.live_item_message_reward_bottom)
    TextView rewardMessageBottom;
    @InjectView(R.id.rl_live_reward_bottom)
    RelativeLayout rewardRootBottom;
    @InjectView(R.id.tv_reward_num_bottom)
    TextView rewardNumBottom;
    @InjectView(R.id.tv_reward_x_bottom)
    TextView rewardXBottom;
    /**
     * Picks one of the four rewardColors for each counter step; nextInt(4) matches the array
     * length.
     */
    private Random random = new Random();
    private int[] rewardColors = new int[]{R.color.gplus_color_1, R.color.gplus_color_2,
            R.color.gplus_color_3, R.color.gplus_color_4};
    /**
     * Running counter task per reward slot, keyed 0 for bottom and 1 for middle, so a new gift can
     * cancel the old slot's counting before reuse.
     */
    private SparseArray<AsyncTask> rewardTimers = new SparseArray<AsyncTask>(3);
    /**
     * Token for the cover upload; null until fetchUploadToken succeeds, and showCoverPicker
     * refuses to open while it is empty.
     */
    private String uploadToken;
    /**
     * Storage key returned by the cover upload; cleared by the delete icon and passed to startLive
     * as the cover.
     */
    private String picture;
    /**
     * Viewer ids with '-' replaced by '_', posted through mHandler message 3 as push tags.
     */
    private Set<String> audienceIds = new HashSet<>();
    private List<AttendancesEntity> audienceList = new ArrayList<>();
    /**
     * Viewer count shown in liveUserNum; join events add one and leave events subtract one, never
     * going below zero.
     */
    private int audienceCount = 0;
    /**
     * Set by mHandler message 2; onStop uses it to tell the user the stream ended.
     */
    private boolean liveStarted;
    private MessageEventListener messageListener = null;
    private LiveGroupChangeListener groupChangeListener = null;
    private CropParamsNew cropParams;

    /**
     * Toggle counters for the two share icons: an odd count means the next click selects, an even
     * count means it deselects. Each click on one icon resets the other to 1.
     */
    private int weixinToggleCount = 1;
    private int friendToggleCount = 1;
    private String url;
    private String title;

    /**
     * Returns the activity most recently set up by onCreate, or null before that.
     */
    public static LiveActivityHuanXin getInstance() {
        return instance;
    }

    /**
     * Custom setup called from initViewsAndEvents, not the framework onCreate(Bundle). It
     * configures Manager, sizes the preview, binds views and installs the click handlers; it must
     * run before the send, share and live handlers are used.
     */
    protected void onCreate() {
        // The live screen is full-bleed, so the base toolbar is hidden.
        mToolbar.setVisibility(View.GONE);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        instance = this;


        // DialogFactory and XPHandler receive the activity before Manager.init, which is handed
        // XPHandler's instance as its callback handler.
        DialogFactory.setContext(this);
        XPHandler.init(this);

        Config.load(this);

        //初始化实例
        if (Manager.init(this, XPHandler.getInstance()) != 0) {
            // A non-zero result from Manager.init is only logged; setup carries on regardless.
            Log.e(TAG, "init core manager failed");
        }

        // Same lower and upper bound, so capture asks for a fixed 20 fps.
        Manager.setVideoFpsRange(20, 20);

        //采集分辨率
        List<Manager.Resolution> list = Manager.getSupportedVideoResolutions();
        // The middle entry is chosen only when Config holds no saved size. With 5 supported sizes,
        // size()/2 picks index 2; with 4 it also picks index 2.
        if (list != null && list.size() > 0) {
            if (Config.videoWidth == 0 || Config.videoHeight == 0) {
                //取中间档的分辨率
                int index = list.size() / 2;
                Manager.Resolution res = list.get(index);
                Config.videoWidth = res.width;
                Config.videoHeight = res.height;
                TLog.i("zl", "This is res " + Config.videoWidth + "---" + Config.videoHeight);
            }
        } else {
            Log.e(TAG, "cannto get supported resolutions");
        }
        // The capture resolution set here is fixed and independent of the Config size chosen
        // above; Config.videoWidth and videoHeight are still used to size the preview.
        Manager.setVideoResolution(640, 480);

        // Only logs the camera's supported picture sizes.
        List<Camera.Size> sizesList = Manager.getSupportedPictureSizes();
        if (sizesList != null) {
            for (Camera.Size tmp_size : sizesList) {
                Log.i(TAG,
                        String.format("support picuture size %dx%d",
                                tmp_size.width, tmp_size.height));
            }
        }

        Manager.setNetWorkingAdaptive(Config.netWorkingAdaptive);

        //非WIFI网络下使用较低的音频码率
        TLog.i("zl", "This net type is.." + NetUtils.getAPNType(LiveActivityHuanXin.this));
        // The audio bitrate depends on the network type: Config.audioBitRate on WIFI, the fixed
        // value 480 on any other network.
        if (NetUtils.getAPNType(LiveActivityHuanXin.this).equals("WIFI")) {
            Manager.setAudioRecorderParams(Config.audioEncoderType, Config.audioChannel, Config.audioSampleRate, Config.audioBitRate);
        } else {
            Manager.setAudioRecorderParams(Config.audioEncoderType, Config.audioChannel, Config.audioSampleRate, 480);
        }

        // Keeps the display awake while this window is visible, so streaming is not interrupted by
        // the screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Capture is set to a 90 degree orientation and forced portrait; if forcing fails it is
        // only logged.
        Manager.updateOrientation(90);

        if (!Manager.forcePortrait(true))
            Log.w(TAG, "force portrait record fail");

        // MSG_ACTIVATE is posted only after the resolution, audio and orientation settings are
        // applied.
        Message msg = new Message();
        msg.what = XPHandler.MSG_ACTIVATE;
        XPHandler.getInstance().sendMessage(msg);

        previewView = (SurfaceView) findViewById(R.id.preview_view);
        Display display = getWindowManager().getDefaultDisplay();
        display.getWidth();
        // The preview fills the screen height and its width follows the Config aspect ratio. For a
        // 1920 px tall screen with a 640x480 Config size, width = 1920*480/640 = 1440. Multiplying
        // before dividing keeps integer precision.
        int screenHeight = display.getHeight();
        ViewGroup.LayoutParams params = previewView.getLayoutParams();
        params.height = screenHeight;
        params.width = params.height * Config.videoHeight / Config.videoWidth * 1;
        Log.e(TAG, "width: " + params.width + "height: " + params.height);
        previewView.setLayoutParams(params);
        liveStatusText = (TextView) findViewById(R.id.live_txt);
        liveTitleInput = (EditText) findViewById(R.id.live_title);
        cameraSwitchButton = (ImageView) findViewById(R.id.live_turn);
        cameraSwitchButton.setOnClickListener(cameraSwitchListener);
        praiseButton = (ImageView) findViewById(R.id.live_praise);
        favorLayout = (FavorLayout) findViewById(R.id.live_zan);
        liveComment = (EditText) findViewById(R.id.live_comment_edit);

        // With both z-order flags false the surface stays behind the window, so the comment list,
        // gift banners and buttons draw over the video.
        previewView.setZOrderMediaOverlay(false);
        previewView.setZOrderOnTop(false);
        liveHandler = new MainLiveHandler(LiveActivityHuanXin.this);
        //初始化listView
        messageList = new ArrayList<>();
        // The adapter is built on the same list instance that later handlers append to, so
        // notifyDataSetChanged shows new lines.
        messageAdapter = new LiveMessageAdapter(LiveActivityHuanXin.this, messageList);
        listView = (ListView) findViewById(R.id.live_message_list);
        listView.setAdapter(messageAdapter);

        // The comment box's IME send key goes to onEditorAction, which repeats the send-button
        // logic.
        liveComment.setOnEditorActionListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        liveSpectators.setLayoutManager(layoutManager);

        // The loading overlay stays up until mHandler message 4 hides it.
        showLoading("正在直播...", false);

        // Sends a comment to the chat group and shows it locally at once. The text message carries
        // an empty body; the real fields travel as attributes: type 1, name, avatar and content,
        // which MessageEventListener reads back.
        liveSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty box only shows a toast; nothing is sent or added.
                if (liveComment.getText().toString().equals("")) {
                    showToast("输入内容不能为空");
                } else {
                    TLog.i("zl", "This type send....");
                    EMConversation conversation = EMChatManager.getInstance().getConversation(groupId);
                    final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                    message.setChatType(EMMessage.ChatType.GroupChat);
                    TextMessageBody body = new TextMessageBody(null);
                    // 设置消息body
                    message.addBody(body);
                    message.setAttribute("type", 1);
                    message.setAttribute("name", AppApplication.getInstance().getUserEntity().getName());
                    message.setAttribute("avatar", AppApplication.getInstance().getUserEntity().getAvatar());
                    message.setAttribute("content", liveComment.getText().toString());
                    message.setReceipt(groupId);
                    // The message is added to the local conversation before sending, so it is
                    // stored even if sending fails; send errors are ignored here.
                    conversation.addMessage(message);
                    //发送消息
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
                    // The same comment is also posted to the backend as interaction type 1 on
                    // channel "easemob", keyed by the stream's hashedId.
                    sendInteraction(hashedId, 1, "easemob", liveComment.getText().toString());
                    // The local list is updated directly rather than waiting for an echo. The
                    // broadcast and push paths skip type-1 items from the user's own id, so the
                    // comment is not shown twice there.
                    LiveMessageEntity messageEntity = new LiveMessageEntity();
                    messageEntity.setCmd(liveComment.getText().toString());
                    messageEntity.setName(AppApplication.getInstance().getUserEntity().getName());
                    messageEntity.setUrl(AppApplication.getInstance().getUserEntity().getAvatar());
                    messageList.add(messageEntity);
                    messageAdapter.notifyDataSetChanged();
                    // Scrolls to the newest line: the last index is count - 1.
                    listView.setSelection(listView.getAdapter().getCount() - 1);
                    // Cleared last, after every use of the text above has read it.
                    liveComment.getText().clear();
                }
            }
        });

        // Tapping the live area dismisses the keyboard; mHandler message 2 also triggers this via
        // performClick when streaming starts.
        liveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputMethodManager.isActive()) {
                    //软键盘
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });


        // An odd weixinToggleCount selects the WEIXIN target and deselects the other; an even
        // count clears both. The choice is also written to the app-wide flags so
        // initViewsAndEvents can restore it next time.
        live_share_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weixinToggleCount % 2 == 0) {
                    weixinShareSelected = false;
                    friendShareSelected = false;
                    live_share_weixin.setImageResource(R.drawable.live_wechat_press);
                    live_share_friend.setImageResource(R.drawable.live_friend_press);
                    weixinToggleCount++;
                    AppApplication.getInstance().setSelectFriend(false);
                    AppApplication.getInstance().setSelectWeixin(false);
                } else {
                    weixinShareSelected = true;
                    friendShareSelected = false;
                    live_share_weixin.setImageResource(R.drawable.live_wechat_normal);
                    live_share_friend.setImageResource(R.drawable.live_friend_press);
                    weixinToggleCount++;
                    AppApplication.getInstance().setSelectFriend(false);
                    AppApplication.getInstance().setSelectWeixin(true);
                }

                // Resetting the other counter to 1 means its next click always selects, whatever
                // state it was left in.
                friendToggleCount = 1;
            }
        });

        // Mirror of the WEIXIN toggle for the WEIXIN_CIRCLE target, with the roles of the two
        // counters swapped.
        live_share_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (friendToggleCount % 2 == 0) {
                    friendShareSelected = false;
                    weixinShareSelected = false;
                    live_share_friend.setImageResource(R.drawable.live_friend_press);
                    live_share_weixin.setImageResource(R.drawable.live_wechat_press);
                    friendToggleCount++;
                    AppApplication.getInstance().setSelectFriend(false);
                    AppApplication.getInstance().setSelectWeixin(false);
                } else {
                    friendShareSelected = true;
                    weixinShareSelected = false;
                    live_share_friend.setImageResource(R.drawable.live_friend_normal);
                    live_share_weixin.setImageResource(R.drawable.live_wechat_press);
                    friendToggleCount++;
                    AppApplication.getInstance().setSelectFriend(true);
                    AppApplication.getInstance().setSelectWeixin(false);
                }

                weixinToggleCount = 1;
            }
        });

        // Starts the stream. When isInstalled is true and a share target is chosen, it shares
        // first and lets onResume click the record button via message 6; otherwise it clicks the
        // hidden record button immediately.
        liveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInstalled) {
                    // shareId is made before sharing so the share link and the later createLive
                    // call carry the same value.
                    shareId = System.currentTimeMillis() + "_" + AppApplication.getInstance().getUserEntity().getId();
                    if (weixinShareSelected) {
                        pendingShareCallback = true;
                        // The share title falls back to a fixed default when the title box is
                        // empty; the link embeds shareId and the image is the user's avatar.
                        setShare(CommonUtils.isEmpty(liveTitleInput.getText().toString()) ? "推荐视频" : liveTitleInput.getText().toString(),
                                AppApplication.getInstance().getUserEntity().getName() + "正在校花驾到直播", SHARE_MEDIA.WEIXIN,
                                "http://api.example/web/share/?share_id=" + shareId, AppApplication.getInstance().getUserEntity().getAvatar());

                    } else if (friendShareSelected) {
                        pendingShareCallback = true;
                        setShare(CommonUtils.isEmpty(liveTitleInput.getText().toString()) ? "推荐视频" : liveTitleInput.getText().toString(),
                                AppApplication.getInstance().getUserEntity().getName() + "正在校花驾到直播", SHARE_MEDIA.WEIXIN_CIRCLE,
                                "http://api.example/web/share/?share_id=" + shareId, AppApplication.getInstance().getUserEntity().getAvatar());
                    } else {
                        // With no share target chosen, recording starts at once by clicking the
                        // btn_record view, whose handler is set up outside this class.
                        ButterKnife.findById(LiveActivityHuanXin.this, R.id.btn_record).performClick();
                    }
                } else {
                    ButterKnife.findById(LiveActivityHuanXin.this, R.id.btn_record).performClick();
                }

            }
        });

        // Tapping the camera label opens the cover picker, which needs an upload token first.
        liveShoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCoverPicker();
            }
        });

        // Hides the cover preview and drops the uploaded key, so startLive sends no cover.
        liveDelImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                liveShootImg.setVisibility(View.GONE);
                liveDelImg.setVisibility(View.GONE);
                picture = null;
            }
        });
    }

    @Override
    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

    /**
     * Tears down streaming and chat hooks. XPHandler is released before Manager is de-initialised
     * and disconnected; both listeners are removed and nulled so a later initViewsAndEvents would
     * create and register fresh ones.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "mini app destroy");
        //析构实例
        XPHandler.getInstance().release();
        Manager.deInit();
        Manager.disconnect();
        if (groupChangeListener != null) {
            EMGroupManager.getInstance().removeGroupChangeListener(groupChangeListener);
            groupChangeListener = null;
        }

        if (messageListener != null) {
            EMChatManager.getInstance().unregisterEventListener(messageListener);
            messageListener = null;
        }
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_live;
    }

    /**
     * No event codes are handled; the switch only falls through to default.
     */
    @Override
    protected void onEventComming(EventCenter eventCenter) {
        TLog.i("zl", "This is.player live..");
        if (eventCenter != null) {
            switch (eventCenter.getEventCode()) {
                default:
                    break;
            }
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return ButterKnife.findById(this, R.id.live_layout);
    }

    /**
     * Entry point for this screen's setup. The order matters: listeners are created, the share
     * icons are restored, the token request starts, onCreate builds capture and views, and only
     * then are the group and message listeners registered and the app marked initialised.
     */
    @Override
    protected void initViewsAndEvents() {
        // The window resizes for the keyboard so the comment bar stays visible, and the keyboard
        // starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Created only once, so repeated calls reuse the same objects that onDestroy later
        // unregisters.
        if (groupChangeListener == null) {
            groupChangeListener = new LiveGroupChangeListener();
        }

        if (messageListener == null) {
            messageListener = new MessageEventListener();
        }

        // Restores the share choice from the app-wide flags, with friend taking priority over
        // WEIXIN. The selected icon's counter is set to 0 (even) so its next click deselects; the
        // other is 1 so its next click selects.
        if (AppApplication.getInstance().selectFriend) {
            live_share_friend.setImageResource(R.drawable.live_friend_normal);
            live_share_weixin.setImageResource(R.drawable.live_wechat_press);
            friendShareSelected = true;
            weixinShareSelected = false;
            friendToggleCount = 0;
            weixinToggleCount = 1;
        } else if (AppApplication.getInstance().selectWeixin) {
            live_share_friend.setImageResource(R.drawable.live_friend_press);
            live_share_weixin.setImageResource(R.drawable.live_wechat_normal);
            friendShareSelected = false;
            weixinShareSelected = true;
            friendToggleCount = 1;
            weixinToggleCount = 0;
        } else {
            live_share_friend.setImageResource(R.drawable.live_friend_press);
            live_share_weixin.setImageResource(R.drawable.live_wechat_press);
            friendShareSelected = false;
            weixinShareSelected = false;
            friendToggleCount = 1;
            weixinToggleCount = 1;
        }

        //获取uploadToken
        fetchUploadToken();
        // Runs capture and view setup; it must come before listener registration because the
        // listeners update views bound here.
        onCreate();

        //注册群聊相关的listener
        EMGroupManager.getInstance().addGroupChangeListener(groupChangeListener);
        //注册一个消息监听
        EMChatManager.getInstance().registerEventListener(messageListener);

        // Chat notifications are turned off while the app is in the background.
        EMChatManager.getInstance().getChatOptions().setShowNotificationInBackgroud(false);

        // 设置init接口
        EMChat.getInstance().setAppInited();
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
     * Image-picker and camera results are passed to CropHelperNew, which reports back through
     * onPhotoCropped, onCropCancel or onCropFailed using getCropParams.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CropHelperNew.handleResult(this, requestCode, resultCode, data);
    }

    /**
     * Handles the keyboard's send action with the same steps as the send button, first hiding the
     * keyboard. Returns true only for IME_ACTION_SEND, so other actions keep their default
     * handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            if (inputMethodManager.isActive()) {
                //软键盘
                inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
            // An empty comment still consumes the send action (handled becomes true) but only
            // shows a toast.
            if (liveComment.getText().toString().equals("")) {
                showToast("输入内容不能为空");
            } else {
                TLog.i("zl", "This group id send..." + groupId);
                EMConversation conversation = EMChatManager.getInstance().getConversation(groupId);
                final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
                message.setChatType(EMMessage.ChatType.GroupChat);
                TextMessageBody body = new TextMessageBody(null);
                // 设置消息body
                message.addBody(body);
                message.setAttribute("type", 1);
                message.setAttribute("name", AppApplication.getInstance().getUserEntity().getName());
                message.setAttribute("avatar", AppApplication.getInstance().getUserEntity().getAvatar());
                message.setAttribute("content", liveComment.getText().toString());
                message.setReceipt(groupId);
                // The message is stored in the local conversation before sending; a send error is
                // only logged.
                conversation.addMessage(message);
                //发送消息
                EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

                    @Override
                    public void onSuccess() {
                        TLog.i("zl", "This message success..");
                    }

                    @Override
                    public void onError(int i, String s) {

                        TLog.i("zl", "This message success.." + i + "-----------" + s);
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
                // Mirrors the button path: backend interaction type 1, then a local line appended
                // and the list scrolled to the end.
                sendInteraction(hashedId, 1, "easemob", liveComment.getText().toString());
                LiveMessageEntity messageEntity = new LiveMessageEntity();
                messageEntity.setCmd(liveComment.getText().toString());
                messageEntity.setName(AppApplication.getInstance().getUserEntity().getName());
                messageEntity.setUrl(AppApplication.getInstance().getUserEntity().getAvatar());
                messageList.add(messageEntity);
                messageAdapter.notifyDataSetChanged();
                listView.setSelection(listView.getAdapter().getCount() - 1);
                liveComment.getText().clear();
            }

            handled = true;
        }
        return handled;
    }

    /**
     * Posts a viewer interaction (type, channel, text) to the backend. Only a type-0 response is
     * acted on: it records the user in audienceIds, replaces the counts and the spectator strip
     * from the response, then posts message 3 to push the updated tag set.
     */
    private void sendInteraction(final String userId, final int type, String channel, String content) {
        RetrofitService.getInstance().postLiveInteractionWithBase(userId, type, channel, content, new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleInteraction((InteractiveEntity) o, response);
            }


            public void handleInteraction(InteractiveEntity interactiveEntity, Response response) {
                if (type == 0) {
                    // Push tags cannot use '-', so it is replaced with '_' before the id is added
                    // to the set.
                    audienceIds.add(userId.replace('-', '_'));
                    TLog.i("zl", "This attendant num is..." + interactiveEntity.getAudience_num() + "-----" + userId);

                    liveUserNum.setText(interactiveEntity.getAudience_num());
                    // The response carries the audience count as a string; Integer.valueOf throws
                    // if it is not numeric.
                    audienceCount = Integer.valueOf(interactiveEntity.getAudience_num());
                    livePraiseNum.setText(interactiveEntity.getStar_num());

                    LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    liveSpectators.setLayoutManager(layoutManager);

                    spectatorsAdapter = new LiveSpectatorsAdapter(mContext, interactiveEntity.getAudience());
                    liveSpectators.setAdapter(spectatorsAdapter);
                    // Message 3 passes the whole audienceIds set to JPush as tags.
                    mHandler.sendMessage(mHandler.obtainMessage(3, audienceIds));
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }


    /**
     * 显示输入区域
     */
    private void showCommentBar() {
        // Shows the whole comment bar, used once streaming begins.
        frameLayout.setVisibility(View.VISIBLE);
        relativeLayout.setVisibility(View.VISIBLE);
        liveCommentImg.setVisibility(View.VISIBLE);
        liveComment.setVisibility(View.VISIBLE);
        liveSend.setVisibility(View.VISIBLE);
    }

    /**
     * Registers the stream with the backend using the hashed id, the final title, the shareId used
     * in any share link, and the uploaded cover key, which may be null. The response is not
     * processed.
     */
    private void startLive(String hashedId, String title, String shareId, String picture) {
        RetrofitService
                .getInstance().createLive(hashedId, title, shareId, picture, new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                onStartLiveResponse(s, response);
            }

            public void onStartLiveResponse(String result, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    /**
     * Fetches pending live events for a stream and applies each by type: 0 join, 1 comment, 2
     * praise total, 3 leave.
     */
    private void fetchLiveEvents(String hashId) {
        RetrofitService
                .getInstance().getLivePushes(hashId, new Callback<LivePushsEntity>() {
            @Override
            public void success(LivePushsEntity livePushsEntity, Response response) {
                handleLivePushes(livePushsEntity, response);
            }

            public void handleLivePushes(LivePushsEntity livePushsEntity, Response response) {
                // Events are applied in list order, so a join followed by a leave for the same
                // user leaves them out of audienceList.
                for (int i = 0; i < livePushsEntity.getLive().size(); i++) {
                    switch (livePushsEntity.getLive().get(i).getType()) {
                        // Join: sets the viewer number from the event's sum, adds a join line to
                        // the chat, and adds the user to the spectator strip.
                        case 0:
                            TLog.i("zl", "This number is..." + livePushsEntity.getLive().get(i).getSum());
                            if (liveUserNum != null) {
                                liveUserNum.setText(String.valueOf(livePushsEntity.getLive().get(i).getSum()));
                                AttendancesEntity attendancesEntity = new AttendancesEntity();
                                attendancesEntity.setAvatar(livePushsEntity.getLive().get(i).getUser().getAvatar());
                                attendancesEntity.setId(livePushsEntity.getLive().get(i).getUser().getId());
                                attendancesEntity.setName(livePushsEntity.getLive().get(i).getUser().getName());

                                LiveMessageEntity messageEntity = new LiveMessageEntity();
                                messageEntity.setCmd("加入了房间");
                                messageEntity.setName(livePushsEntity.getLive().get(i).getUser().getName());
                                messageEntity.setUrl(livePushsEntity.getLive().get(i).getUser().getAvatar());
                                messageList.add(messageEntity);
                                messageAdapter.setLiveMessageList(messageList);
                                listView.setSelection(listView.getAdapter().getCount() - 1);
                                spectatorsAdapter = new LiveSpectatorsAdapter(mContext, audienceList);
                                audienceList.add(attendancesEntity);
                                liveSpectators.setAdapter(spectatorsAdapter);
                            }
                            break;

                        case 1:
                            // Comments from the current user are skipped because the send paths
                            // already added them locally.
                            if (!livePushsEntity.getLive().get(i).getUser().getId().equals(AppApplication.getInstance().getUserEntity().getId())) {
                                LiveMessageEntity messageEntity = new LiveMessageEntity();
                                messageEntity.setCmd(livePushsEntity.getLive().get(i).getContent());
                                messageEntity.setName(livePushsEntity.getLive().get(i).getUser().getName());
                                messageEntity.setUrl(livePushsEntity.getLive().get(i).getUser().getAvatar());
                                messageList.add(messageEntity);
                                messageAdapter.setLiveMessageList(messageList);
                                listView.setSelection(listView.getAdapter().getCount() - 1);
                            }
                            break;

                        case 2:
                            // Praise carries a running total. One heart is animated per unit of
                            // increase over the shown number; for example shown 10 and sum 13
                            // gives 3 hearts before the label becomes 13.
                            praiseCount = Integer.valueOf(livePushsEntity.getLive().get(i).getSum());
                            for (int j = 0; j < praiseCount - Integer.valueOf(livePraiseNum.getText().toString()); j++) {
                                TLog.i("zl", "This is...favor");
                                favorLayout.addFavor();
                            }
                            livePraiseNum.setText(String.valueOf(livePushsEntity.getLive().get(i).getSum()));
                            break;

                        case 3:
                            // Leave: every spectator entry whose id matches the event user is
                            // removed, and the viewer number is set from the event's sum.
                            for (int j = 0; j < audienceList.size(); j++) {
                                if (audienceList.get(j).getId().equals(livePushsEntity.getLive().get(i).getUser().getId())) {
                                    liveUserNum.setText(String.valueOf(livePushsEntity.getLive().get(i).getSum()));
                                    audienceList.remove(audienceList.get(j));

                                    spectatorsAdapter.notifyDataSetChanged();
                                }
                            }

                            break;
                    }

                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    private void onLiveMessage(LiveMessageEntity entity) {
    }

    /**
     * Handles live events delivered as broadcasts, read from intent extras. The int extra "type"
     * picks the case and defaults to 0 (join) when missing. Counts are kept locally in
     * audienceCount rather than taken from a server total.
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            TLog.i("zl", "This get......");
            switch (intent.getIntExtra("type", 0)) {
                // Join: adds a chat line and a spectator entry, then increments audienceCount.
                // Nothing happens if the viewer label is not bound yet.
                case 0:
                    if (liveUserNum != null) {
                        String user_id = intent.getStringExtra("user_id");
                        String name = intent.getStringExtra("name");
                        String avatar = intent.getStringExtra("avatar");
                        AttendancesEntity attendancesEntity = new AttendancesEntity();
                        attendancesEntity.setAvatar(avatar);
                        attendancesEntity.setId(user_id);
                        attendancesEntity.setName(name);

                        LiveMessageEntity messageEntity = new LiveMessageEntity();
                        messageEntity.setCmd("加入了房间");
                        messageEntity.setName(name);
                        messageEntity.setUrl(avatar);
                        messageList.add(messageEntity);
                        messageAdapter.setLiveMessageList(messageList);
                        listView.setSelection(listView.getAdapter().getCount() - 1);
                        spectatorsAdapter = new LiveSpectatorsAdapter(mContext, audienceList);
                        audienceList.add(attendancesEntity);


                        liveSpectators.setAdapter(spectatorsAdapter);

                        // For example, 4 viewers shown plus one join gives 5.
                        audienceCount = audienceCount + 1;
                        liveUserNum.setText(String.valueOf(audienceCount));
                    }
                    break;

                case 1:
                    TLog.i("zl", "This type equals 1...");
                    String user_id = intent.getStringExtra("user_id");
                    String name = intent.getStringExtra("name");
                    String avatar = intent.getStringExtra("avatar");
                    String content = intent.getStringExtra("content");
                    // Comments from the current user are dropped, since the send paths already
                    // show them.
                    if (!user_id.equals(AppApplication.getInstance().getUserEntity().getId())) {
                        LiveMessageEntity messageEntity = new LiveMessageEntity();
                        messageEntity.setCmd(content);
                        messageEntity.setName(name);
                        messageEntity.setUrl(avatar);
                        messageList.add(messageEntity);
                        messageAdapter.setLiveMessageList(messageList);
                        listView.setSelection(listView.getAdapter().getCount() - 1);
                    }
                    break;

                // Each praise broadcast animates exactly one heart and does not change the praise
                // number.
                case 2:
                    favorLayout.addFavor();
                    break;

                // Leave: removes the matching spectator and decrements audienceCount; when the
                // count is already 0 the label is set to "0" instead of going negative.
                case 3:
                    String idEntity = intent.getStringExtra("user_id");
                    for (int i = 0; i < audienceList.size(); i++) {
                        if (audienceList.get(i).getId().equals(idEntity)) {
                            audienceList.remove(audienceList.get(i));
                            spectatorsAdapter.notifyDataSetChanged();
                            if (liveUserNum != null) {
                                if (audienceCount > 0) {
                                    audienceCount = audienceCount - 1;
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
     * Fills one gift slot from the LiveMessageEntity stored in rewardRoot's tag, then starts its
     * counter and animations. The caller must set the tag first; the slide-and-fade set clears the
     * tag when it ends, which frees the slot for the next gift.
     */
    private void showRewardView(final RelativeLayout rewardRoot, View rewardLayout, ImageView rewardIcon, TextView rewardUserName,
                                TextView rewardMessage, TextView rewardNum, ImageView rewardCat, TextView rewardX) {
        final LiveMessageEntity entity = (LiveMessageEntity) rewardRoot.getTag();
        Glide.with(mContext).load(entity.getUrl()).into(rewardIcon);
        rewardUserName.setText(entity.getName());
        rewardMessage.setText(entity.getCmd());
        // A single gift shows no counter. For larger gifts the counter starts at "1 X" and
        // startRewardCounter steps it up to num.
        if (entity.getNum() <= 1) {
            rewardNum.setText("");
            rewardX.setText("");
        } else {
            rewardNum.setText("1");
            rewardX.setText("X");
        }

        // Known categories 0 to 2 replace the message text and colour and set the gift image; any
        // other value keeps the sender's text and the current colour and image.
        switch (entity.getCat()) {
            case 0:
                rewardCat.setImageResource(R.drawable.live_gift_rose);
                rewardMessage.setText("送给你一朵玫瑰花");
                rewardMessage.setTextColor(getResources().getColor(R.color.rose));
                break;
            case 1:
                rewardCat.setImageResource(R.drawable.live_gift_perfume);
                rewardMessage.setText("送给你一瓶香水");
                rewardMessage.setTextColor(getResources().getColor(R.color.perfume));
                break;
            case 2:
                rewardCat.setImageResource(R.drawable.live_gift_bear);
                rewardMessage.setText("送给你一只玩具熊");
                rewardMessage.setTextColor(getResources().getColor(R.color.bear));
                break;
        }

        // The slot's view id decides the rewardTimers key: 0 for the bottom slot, 1 for the middle
        // slot.
        switch (rewardRoot.getId()) {
            case R.id.rl_live_reward_bottom:
                startRewardCounter(0, rewardLayout, rewardNum, entity.getNum(), rewardX);
                break;

            case R.id.rl_live_reward_middle:
                startRewardCounter(1, rewardLayout, rewardNum, entity.getNum(), rewardX);
                break;
        }
        // Two separate sets are built because the banner and the gift image each run their own
        // animation; the fade delay grows with the gift count so the counter can finish first.
        AnimationSet animationSetLayout = createRewardAnimation(entity.getNum());
        AnimationSet animationSetCat = createRewardAnimation(entity.getNum());
        // Only the banner's set has a listener; its end clears the tag and hides the slot, so the
        // slot is free again after about (num + 2) * 500 ms.
        animationSetLayout.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rewardRoot.setTag(null);
                rewardRoot.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Made visible before starting, so the slide-in is seen from its first frame.
        rewardRoot.setVisibility(View.VISIBLE);
        rewardRoot.startAnimation(animationSetLayout);
        rewardCat.startAnimation(animationSetCat);
    }

    /**
     * Ranks a gift for slot replacement: roses count 1 each, perfume 10 each, bears 100 each. For
     * example 5 roses rank 5 and 1 perfume ranks 10. Unknown categories rank 0.
     */
    private int getGiftValue(LiveMessageEntity entity) {
        int coef = 0;
        switch (entity.getCat()) {
            case 0:
                coef = entity.getNum();
                break;

            case 1:
                coef = entity.getNum() * 10;
                break;

            case 2:
                coef = entity.getNum() * 100;
                break;
        }

        return coef;
    }

    /**
     * Packs a gift event into the entity stored in a slot's tag: sender name and avatar URL, text,
     * user id, category and count.
     */
    @NonNull
    private LiveMessageEntity createRewardEntity(String name, String url, String content, int id, int cat, int num) {
        LiveMessageEntity rewardEntity = new LiveMessageEntity();
        rewardEntity.setCmd(content);
        rewardEntity.setName(name);
        rewardEntity.setUrl(url);
        rewardEntity.setCat(cat);
        rewardEntity.setNum(num);
        rewardEntity.setId(id);
        return rewardEntity;
    }

    /**
     * Handles chat-SDK events. The int attribute "type" selects join (0), comment (1), praise (2),
     * leave (3) or gift (4). View work is posted with runOnUiThread because Android views may only
     * be changed on the main thread.
     */
    private class MessageEventListener implements EMEventListener {

        @Override
        public void onEvent(EMNotifierEvent event) {
            TLog.i("zl", "This message from huanxin..");
            // The event payload is cast to EMMessage; a missing "type" attribute throws
            // EaseMobException, which the outer catch logs, so such a message is ignored.
            final EMMessage message = (EMMessage) event.getData();
            if (message != null) {
                try {
                    int type = message.getIntAttribute("type");
                        TLog.i("zl", "This message from huanxin id.." + String.valueOf(type));
                        switch (type) {
                            case 0:
                                if (liveUserNum != null) {

                                    if (message != null) {
                                        // Join: builds the viewer from name, avatar and the
                                        // integer "user_id" attribute, adds a chat line and a
                                        // spectator entry, and increments audienceCount.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                String userId = null;
                                                String avatar = null;
                                                String name = null;

                                                try {
                                                    // Empty name or avatar attributes become null. If
                                                    // reading one throws, the later fields keep null but
                                                    // the join is still recorded.
                                                    avatar = message == null ? null : !CommonUtils.isEmpty(message.getStringAttribute("avatar"))? message.getStringAttribute("avatar"):null;
                                                    name = message == null ? null : !CommonUtils.isEmpty(message.getStringAttribute("name"))? message.getStringAttribute("name"):null;
                                                    userId = message == null ? null : !CommonUtils.isEmpty(String.valueOf(message.getIntAttribute("user_id")))? String.valueOf(message.getIntAttribute("user_id")):null;
                                                } catch (EaseMobException e) {
                                                    e.printStackTrace();
                                                }
                                                AttendancesEntity attendancesEntity = new AttendancesEntity();
                                                attendancesEntity.setAvatar(avatar);
                                                attendancesEntity.setId(userId);
                                                attendancesEntity.setName(name);

                                                LiveMessageEntity messageEntity = new LiveMessageEntity();
                                                messageEntity.setCmd("加入了房间");
                                                messageEntity.setName(name);
                                                messageEntity.setUrl(avatar);
                                                messageList.add(messageEntity);
                                                messageAdapter.notifyDataSetChanged();
                                                listView.setSelection(listView.getAdapter().getCount() - 1);
                                                spectatorsAdapter = new LiveSpectatorsAdapter(mContext, audienceList);
                                                audienceList.add(attendancesEntity);

                                                if (liveSpectators != null) {
                                                    liveSpectators.setAdapter(spectatorsAdapter);
                                                }
                                                // The count grows locally by one per join event; it
                                                // is not taken from the server.
                                                audienceCount = audienceCount + 1;
                                                liveUserNum.setText(String.valueOf(audienceCount));
                                            }
                                        });
                                    }
                                }
                                break;

                        // Comment: shows name, avatar and content from the attributes. If an
                        // attribute read throws, the remaining fields stay null and the line is
                        // still added.
                        case 1:
                            TLog.i("zl", "This type equals 1....");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String content = null;
                                    String name = null;
                                    String avatar = null;

                                    try {
                                        name = message.getStringAttribute("name");
                                        avatar = message.getStringAttribute("avatar");
                                        content = message.getStringAttribute("content");
                                    } catch (EaseMobException e) {
                                        e.printStackTrace();
                                    }
                                    LiveMessageEntity messageEntity = new LiveMessageEntity();
                                    messageEntity.setCmd(content);
                                    messageEntity.setName(name);
                                    messageEntity.setUrl(avatar);
                                    messageList.add(messageEntity);
                                    messageAdapter.notifyDataSetChanged();
                                    listView.setSelection(listView.getAdapter().getCount() - 1);
                                }
                            });
                            break;

                        // Praise: star_num is an increment, not a total. Each unit animates one
                        // heart and is added to the label; for example label 10 and star_num 3
                        // gives 3 hearts and 13.
                        case 2:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    int starNum = 0;
                                    try {
                                        starNum = message.getIntAttribute("star_num");
                                    } catch (EaseMobException e) {
                                        e.printStackTrace();
                                    }
                                    for (int j = 0; j < starNum; j++) {
                                        favorLayout.addFavor();
                                    }
                                    if (livePraiseNum != null) {
                                        livePraiseNum.setText(String.valueOf(starNum + Integer.valueOf(livePraiseNum.getText().toString())));
                                    }
                                }
                            });
                            break;

                        // Leave: the integer user_id is turned into a string and compared with the
                        // spectator ids; matching entries are removed and audienceCount drops by
                        // one, stopping at 0.
                        case 3:
                            TLog.i("zl", "This is leave...");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (message != null) {
                                        try {
                                            String idEntity = String.valueOf(message.getIntAttribute("user_id"));
                                            if (idEntity != null && audienceList != null) {
                                                for (int i = 0; i < audienceList.size(); i++) {
                                                    if (audienceList.get(i).getId().equals(idEntity)) {
                                                        audienceList.remove(audienceList.get(i));
                                                        spectatorsAdapter.notifyDataSetChanged();
                                                        if (liveUserNum != null) {
                                                            if (audienceCount > 0) {
                                                                audienceCount = audienceCount - 1;
                                                                liveUserNum.setText(String.valueOf(audienceCount));
                                                            } else {
                                                                liveUserNum.setText("0");
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (EaseMobException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                            break;

                        // Gift: reads the attributes, then places the gift in the bottom slot if
                        // free, else the middle slot, else replaces whichever slot holds the
                        // lower-ranked gift.
                        case 4:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String content = null;
                                    String name = null;
                                    String avatar = null;
                                    // Defaults apply to any field not read before an attribute
                                    // read throws: cat -1 matches no category, user_id -1, and num
                                    // 0 shows no counter.
                                    int cat = -1;
                                    int user_id = -1;
                                    int num = 0;
                                    try {
                                        name = message.getStringAttribute("name");
                                        avatar = message.getStringAttribute("avatar");
                                        content = message.getStringAttribute("content");
                                        cat = message.getIntAttribute("cat");
                                        user_id = message.getIntAttribute("user_id");
                                        num = message.getIntAttribute("num");
                                        TLog.i("zl", "This content is.." + content + "------" + name + "-----");
                                    } catch (EaseMobException e) {
                                        e.printStackTrace();
                                    }

                                    // A failure while filling a slot is caught here so it cannot
                                    // escape the UI runnable.
                                    try {
                                        LiveMessageEntity rewardEntity = createRewardEntity(name, avatar, content, user_id, cat, num);
                                        // A null tag means the slot is idle. The tag is set before
                                        // showRewardView because that method reads the entity back
                                        // from it.
                                        if (rewardRootBottom.getTag() == null) {
                                            rewardRootBottom.setTag(rewardEntity);
                                            // A counter task may still be running from the
                                            // previous gift in this slot, so it and any number
                                            // animation are cancelled before the new count starts.
                                            if (rewardTimers.get(0) != null) {
                                                rewardTimers.get(0).cancel(true);
                                                if (rewardNumBottom.getAnimation() != null) {
                                                    rewardNumBottom.getAnimation().cancel();
                                                }
                                            }
                                            bottomRewardNum = num;
                                            showRewardView(rewardRootBottom, rewardLLBottom, rewardIconBottom, rewardUserNameBottom,
                                                    rewardMessageBottom, rewardNumBottom, rewardCatBottom, rewardXBottom);
                                        } else if (rewardRootMiddle.getTag() == null) {
                                            // The middle slot is used only when the bottom one is
                                            // busy, following the same cancel-then-show steps.
                                            rewardRootMiddle.setTag(rewardEntity);
                                            if (rewardTimers.get(1) != null) {
                                                rewardTimers.get(1).cancel(true);
                                                if (rewardNumMiddle.getAnimation() != null) {
                                                    rewardNumMiddle.getAnimation().cancel();
                                                }
                                            }
                                            middleRewardNum = num;
                                            showRewardView(rewardRootMiddle, rewardLLMiddle, rewardIconMiddle, rewardUserNameMiddle,
                                                    rewardMessageMiddle, rewardNumMiddle, rewardCatMiddle, rewardXMiddle);
                                        } else {
                                            // 两个位置都在播放时，替换价值较低的那一个
                                            if (getGiftValue((LiveMessageEntity) rewardRootBottom.getTag()) <=
                                                    getGiftValue((LiveMessageEntity) rewardRootMiddle.getTag())) {
                                                // The bottom gift is replaced when its rank is less
                                                // than or equal to the middle gift's, so ties go to
                                                // the bottom slot. Its number is snapped to the old
                                                // gift's final count before the animations are
                                                // cancelled.
                                                if (rewardRootBottom.getAnimation() != null) {
                                                    rewardRootBottom.getAnimation().cancel();
                                                    rewardNumBottom.setText("" + bottomRewardNum);
                                                }
                                                if (rewardCatBottom.getAnimation() != null) {
                                                    rewardCatBottom.getAnimation().cancel();
                                                }
                                                // The tag is set only after the cancels, so a
                                                // cancelled animation's end listener, which clears
                                                // the tag, cannot wipe the new entity.
                                                rewardRootBottom.setTag(rewardEntity);
                                                if (rewardTimers.get(0) != null) {
                                                    rewardTimers.get(0).cancel(true);
                                                    if (rewardNumBottom.getAnimation() != null) {
                                                        rewardNumBottom.getAnimation().cancel();
                                                    }
                                                }
                                                bottomRewardNum = num;
                                                showRewardView(rewardRootBottom, rewardLLBottom, rewardIconBottom, rewardUserNameBottom,
                                                        rewardMessageBottom, rewardNumBottom, rewardCatBottom, rewardXBottom);

                                            } else {
                                                if (rewardRootMiddle.getAnimation() != null) {
                                                    rewardRootMiddle.getAnimation().cancel();
                                                    rewardNumMiddle.setText("" + middleRewardNum);
                                                }
                                                if (rewardCatMiddle.getAnimation() != null) {
                                                    rewardCatMiddle.getAnimation().cancel();
                                                }
                                                rewardRootMiddle.setTag(rewardEntity);
                                                if (rewardTimers.get(1) != null) {
                                                    rewardTimers.get(1).cancel(true);
                                                    if (rewardNumMiddle.getAnimation() != null) {
                                                        rewardNumMiddle.getAnimation().cancel();
                                                    }
                                                }
                                                middleRewardNum = num;
                                                showRewardView(rewardRootMiddle, rewardLLMiddle, rewardIconMiddle, rewardUserNameMiddle,
                                                        rewardMessageMiddle, rewardNumMiddle, rewardCatMiddle, rewardXMiddle);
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
    }

    /**
     * Tracks the chat group. Only onInvitationReceived changes state, by storing the non-null
     * group id that the send paths use; the other callbacks only log.
     */
    private class LiveGroupChangeListener implements GroupChangeListener {

        @Override
        public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
            TLog.i("zl", "This groupId is..." + groupId);
            if (groupId != null) {
                TLog.i("zl", "This groupId is..." + groupId);
                LiveActivityHuanXin.this.groupId = groupId;
            }
        }

        @Override
        public void onInvitationAccpted(String groupId, String invitee, String reason) {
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
        public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {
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
     * Slides a view in from one width to its left over 500 ms, keeping the end position. When it
     * ends, both views fade out after index * 500 ms, through createFadeAnimation.
     */
    public Animation createSlideInAnimation(final View parentView, final View animationView, final int index) {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.setDuration(500);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Separate fade instances are made for the two views so each runs its own
                // animation.
                Animation animation1 = createFadeAnimation(index);
                Animation animation2 = createFadeAnimation(index);
                animationView.startAnimation(animation2);
                parentView.startAnimation(animation1);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return animation;
    }

    /**
     * A 500 ms fade from opaque to clear that starts offset * 500 ms late and stays clear
     * afterwards. Each time it ends, the head of pendingGifts is removed if the list is not empty.
     */
    public Animation createFadeAnimation(int offset) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setStartOffset(offset * 500);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (pendingGifts.size() > 0) {
                    LiveMessageEntity messageEntity = pendingGifts.get(0);
                    if (messageEntity != null) {
                        try {
                            pendingGifts.remove(0);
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

        return alphaAnimation;
    }

    /**
     * Builds a gift banner animation: a 500 ms slide in from the left, then a 500 ms fade that
     * starts at (num + 1) * 500 ms. For num 3 the fade runs from 2000 to 2500 ms, after the
     * counter's last visible step at 1000 ms.
     */
    private AnimationSet createRewardAnimation(int num) {
        // true makes the slide and the fade share the set's interpolator.
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setInterpolator(new DecelerateInterpolator());
        translateAnimation.setDuration(500);
        translateAnimation.setFillAfter(true);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        // The delay leaves one 500 ms tick per counted gift plus the slide-in before the fade
        // starts.
        alphaAnimation.setStartOffset((num + 1) * 500);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);

        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);
        return animationSet;
    }

    /**
     * Steps a slot's gift counter every 500 ms on a pool thread and animates each step on the UI
     * thread. The task is stored in rewardTimers under the slot index so a later gift can cancel
     * it.
     */
    private void startRewardCounter(int index, final View animTarget, final TextView textView, final int num, final TextView xText) {
        AsyncTask<Object, Integer, Double> asyncTask = new AsyncTask<Object, Integer, Double>() {
            // count starts at 1 because showRewardView already shows "1".
            private int count = 1;

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                // Values above num are ignored. For num 3 the task publishes 2, 3 and 4 at 500,
                // 1000 and 1500 ms, but only 2 and 3 are shown.
                if (values[0] != 1 && values[0] <= num) {
                    // Each step gets a random colour from the four, applied to both the number and
                    // the "X".
                    int color = getResources().getColor(rewardColors[random.nextInt(4)]);
                    textView.setTextColor(color);
                    xText.setTextColor(color);
                    textView.setText(String.valueOf(values[0]));
                    // Scales the banner to 2.4 times around its centre over 500 ms, one pulse per
                    // count step.
                    ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 2.4f, 1.0f, 2.4f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    scaleAnimation.setDuration(500);
                    scaleAnimation.setInterpolator(new DecelerateInterpolator());
                    animTarget.startAnimation(scaleAnimation);
                }

            }

            @Override
            protected Double doInBackground(Object... params) {
                // Loops while count is at most num, so a gift count of 1 or less ends after at
                // most one tick with nothing shown.
                while (count <= num) {
                    try {
                        // An interrupt from cancel(true) is caught and the loop continues.
                        Thread.sleep(500);
                        publishProgress(++count);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Double aDouble) {
                onCounterFinished(aDouble);
            }

            protected void onCounterFinished(Double num) {
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // append stores the task under the slot key, replacing the entry for that key if one
        // already exists.
        rewardTimers.append(index, asyncTask);
    }

    public void showMiddleReward(View rewardPlayerView, ImageView rewardIcon, TextView rewardUserName,
                                 TextView rewardMessage, ImageView giftIcon, TextView giftNumber,
                                 String imageUrl, String info, String content, int id, int catNum, int num) {
    }

    /**
     * Fills the bottom slot directly from explicit values instead of a tagged entity. It cancels
     * any running banner animation and plays the slide-in with index 1, so the fade starts 500 ms
     * after the slide ends.
     */
    public void showBottomReward(String imageUrl, String info, String content, int id, int catNum) {
        Glide.with(mContext).load(imageUrl).into(rewardIconBottom);
        rewardUserNameBottom.setText(info);
        rewardMessageBottom.setText(content);

        switch (catNum) {
            case 0:
                rewardCatBottom.setImageResource(R.drawable.live_gift_rose);
                break;
            case 1:
                rewardCatBottom.setImageResource(R.drawable.live_gift_perfume);
                break;
            case 2:
                rewardCatBottom.setImageResource(R.drawable.live_gift_bear);
                break;
        }

        // Cancelling first lets the new slide restart from its beginning.
        if (rewardRootBottom.getAnimation() != null) {
            rewardRootBottom.getAnimation().cancel();
        }

        Animation animation = createSlideInAnimation(rewardRootBottom, rewardCatBottom, 1);
        rewardRootBottom.setVisibility(View.VISIBLE);
        rewardRootBottom.startAnimation(animation);
    }

    /**
     * Fills any gift banner from explicit values: sender, message, count and a category icon with
     * its colour. It stops that banner's counter and animations before replaying the slide-in,
     * followed by the fade.
     */
    public void playGiftEffect(View rewardPlayerView, View scaleView, ImageView rewardIcon, TextView rewardUserName,
                               TextView rewardMessage, ImageView giftIcon, TextView giftNumber, String imageUrl, String info,
                               String content, int id, int catNum, int num) {
        Glide.with(mContext).load(imageUrl).into(rewardIcon);
        rewardUserName.setText(info);
        rewardMessage.setText(content);
        giftNumber.setText("" + num);

        switch (catNum) {
            case 0:
                giftIcon.setImageResource(R.drawable.live_gift_rose);
                rewardMessage.setTextColor(getResources().getColor(R.color.rose));
                break;
            case 1:
                giftIcon.setImageResource(R.drawable.live_gift_perfume);
                rewardMessage.setTextColor(getResources().getColor(R.color.perfume));
                break;
            case 2:
                giftIcon.setImageResource(R.drawable.live_gift_bear);
                rewardMessage.setTextColor(getResources().getColor(R.color.bear));
                break;
        }
        // The counter task is cancelled only when the scale view is still animating, choosing the
        // task by the banner's id: bottom uses key 0, middle uses key 1.
        if (scaleView.getAnimation() != null) {
            scaleView.getAnimation().cancel();
            switch (rewardPlayerView.getId()) {
                case R.id.rl_live_reward_bottom:
                    if (rewardTimers.get(0) != null) {
                        rewardTimers.get(0).cancel(true);
                    }
                    break;

                case R.id.rl_live_reward_middle:
                    if (rewardTimers.get(1) != null) {
                        rewardTimers.get(1).cancel(true);
                    }
                    break;
            }
        }

        if (giftIcon.getAnimation() != null) {
            giftIcon.getAnimation().cancel();
        }

        if (rewardPlayerView.getAnimation() != null) {
            rewardPlayerView.getAnimation().cancel();
        }

        // Index 1 delays the fade-out by 500 ms after the slide completes.
        Animation animation = createSlideInAnimation(rewardPlayerView, giftIcon, 1);
        giftIcon.setVisibility(View.VISIBLE);
        rewardPlayerView.setVisibility(View.VISIBLE);
        rewardPlayerView.startAnimation(animation);
    }

    /**
     * Lets the user take or pick a 16:9 cover image for the stream. Without an upload token it
     * only hides the keyboard and shows a retry toast, because the cropped image could not be
     * uploaded.
     */
    private void showCoverPicker() {

        if (CommonUtils.isEmpty(uploadToken)) {
            hideInputMethod();
            showToast(getString(R.string.upload_icon_later));
        } else {
            // The tapped text returned by the dialog is matched against this array to pick the
            // source.
            final String[] options = {"拍照", "相册选取"};

            Dialog.showListDialog(this, "请选择图片获取方式", options, new Dialog.DialogItemClickListener() {
                @Override
                public void confirm(String msg) {
                    // New crop parameters per choice; getCropParams returns this object when
                    // CropHelperNew handles the result.
                    cropParams = new CropParamsNew();
                    cropParams.aspectX = 16;
                    cropParams.aspectY = 9;

                    //相册选取
                    if (options[1].equals(msg)) {
                        // Any cached crop file at the target uri is cleared before opening the
                        // gallery with request code 127.
                        CropHelperNew.clearCachedCropFile(cropParams.uri);
                        startActivityForResult(CropHelperNew.buildCropFromGalleryIntent(cropParams), 127);
                    }
                    //从相机获取
                    else if (options[0].equals(msg)) {
                        // The live preview is stopped before the camera intent launches with
                        // request code 128, since both would use the device camera.
                        Manager.stopPreview();
                        Intent intent = CropHelperNew.buildCaptureIntent(cropParams.uri);
                        startActivityForResult(intent, 128);
                    }
                }
            });
        }
    }

    /**
     * Requests the cover upload token at screen setup; on success it is stored in uploadToken. On
     * failure the token stays null and the cover picker keeps refusing.
     */
    private void fetchUploadToken() {
        RetrofitService.getInstance()
                .getUploadToken(new Callback<UplodTokenEntity>() {
                    @Override
                    public void success(UplodTokenEntity uploadToken, Response response) {

                        handleUploadToken(uploadToken, response);
                    }

                    public void handleUploadToken(UplodTokenEntity uploadToken, Response response) {
                        LiveActivityHuanXin.this.uploadToken = uploadToken.getUptoken();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
    }

    /**
     * 上传直播封面
     *
     * @param imageFile
     */
    private void uploadCover(File imageFile) {
        // Uploads a cropped cover with the stored token and no explicit key; the key in the JSON
        // reply becomes picture, which startLive later sends.
        showLoading("正在上传", false);
        UploadManager uploadManager = com.tormetix.app.schoolbeautycome.network.QiniuUpload.newUploadManager();
        uploadManager.put(imageFile, null, uploadToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo rinfo, JSONObject response) {
                hideLoading();
                TLog.i("qiniu", key + ",\r\n " + rinfo + ",\r\n " + response);
                try {
                    // A null reply leaves picture unchanged; a reply without "key" throws
                    // JSONException, which is logged.
                    if (response != null) {
                        picture = response.getString("key");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The toast reflects whether picture holds a non-empty key after the reply is
                // handled.
                if (!CommonUtils.isEmpty(picture)) {
                    showToast("封面上传成功");
                } else {
                    showToast("封面上传失败");
                }
            }
        }, null);
    }

    /**
     * Crop result: shows a centre-cropped thumbnail with the delete icon, then uploads the file
     * only if it exists on disk at the uri's path.
     */
    @Override
    public void onPhotoCropped(Uri uri) {
        File file = new File(uri.getPath());
        Glide.with(mContext).load(uri).placeholder(R.drawable.upload_icon).error(R.drawable.upload_icon).centerCrop().thumbnail(0.1f).crossFade().into(liveShootImg);
        liveDelImg.setVisibility(View.VISIBLE);
        liveShootImg.setVisibility(View.VISIBLE);
        if (file.exists()) {
            uploadCover(file);
        }
    }

    /**
     * Cancelling the crop hides the cover preview and delete icon; picture is left unchanged.
     */
    @Override
    public void onCropCancel() {
        TLog.i("zl", "This is crop cancel...");
        liveShootImg.setVisibility(View.GONE);
        liveDelImg.setVisibility(View.GONE);
    }

    @Override
    public void onCropFailed(String message) {
    }

    @Override
    public CropParamsNew getCropParams() {
        return cropParams;
    }

    @Override
    public Activity getContext() {
        return this;
    }

    /**
     * Resumes a pending start after a share. When a share was launched from liveBtn, message 6
     * clicks the record button and the flag is cleared so the click happens only once. The share
     * icons are shown only when isInstalled is true.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TLog.i("ZL", "This is in on resume...");
        if (pendingShareCallback) {
            Message msg = new Message();
            msg.what = 6;
            mHandler.sendMessage(msg);
            pendingShareCallback = false;
        }
        if (isInstalled) {
            live_share_friend.setVisibility(View.VISIBLE);
            live_share_weixin.setVisibility(View.VISIBLE);
        } else {
            live_share_weixin.setVisibility(View.INVISIBLE);
            live_share_friend.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only shows a toast when the stream had started; capture teardown is left to onDestroy.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (liveStarted) {
            showToast("直播已结束！");
        }
    }


    /**
     * Main-thread dispatcher for this screen. Codes: 1 toast the "msg_content" string, 2 switch to
     * the streaming layout and start the live, 3 set push tags from obj, 4 hide the loading
     * overlay, 5 clear push tags, 6 click the record button.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    //处理发送过来的消息
                    Bundle bundle = msg.getData();
                    // The text arrives in the message's data bundle under "msg_content".
                    String s = bundle.getString("msg_content");
                    Log.i("zl", "This is live..." + s);
                    Toast.makeText(getInstance(), s, Toast.LENGTH_LONG).show();
                    break;
                }
                // Streaming has begun. The keyboard is dismissed, the setup widgets are hidden and
                // the comment bar shown, the title falls back to a default when empty, and
                // hashedId is read from the bundle's "hashed_id" before startLive registers the
                // stream.
                case 2: {
                    liveStarted = true;
                    liveLayout.performClick();
                    Bundle b = msg.getData();
                    liveStatusText.setText("正在直播");
                    showCommentBar();
                    title = liveTitleInput.getText().toString();
                    if (title.equals("")) {
                        title = "正在直播中.....";
                    }
                    liveTitleInput.setVisibility(View.GONE);
                    live_share_weixin.setVisibility(View.GONE);
                    live_share_friend.setVisibility(View.GONE);
                    liveBtn.setVisibility(View.GONE);
                    liveDelImg.setVisibility(View.GONE);
                    liveShootImg.setVisibility(View.GONE);
                    liveShoot.setVisibility(View.GONE);
                    // hashedId must be set here before startLive, and before any comment calls
                    // sendInteraction.
                    hashedId = b.getString("hashed_id");
                    TLog.i("zl", "This hashed id is..." + hashedId);
                    startLive(hashedId, title, shareId, picture);
                    break;
                }

                // obj must be a Set of tag strings; the alias is passed as null and
                // tagAliasCallback handles the result.
                case 3:
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, tagAliasCallback);
                    break;
                case 4:
                    hideLoading();
                    break;

                // Passing null tags to setAliasAndTags, as written here.
                case 5:
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, null, tagAliasCallback);
                    break;

                // Same action as the direct path in liveBtn, used after returning from a share.
                case 6:
                    ButterKnife.findById(LiveActivityHuanXin.this, R.id.btn_record).performClick();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Toggles capture between cameras: back goes to front, and any other current camera goes to
     * back.
     */
    private View.OnClickListener cameraSwitchListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            if (Manager.getCurrentCameraId() == Manager.CameraID.CAMERA_BACK)
                Manager.switchCamera(Manager.CameraID.CAMERA_FRONT);
            else
                Manager.switchCamera(Manager.CameraID.CAMERA_BACK);
        }

    };

    /**
     * Adds one heart animation to favorLayout per tap.
     */
    private View.OnClickListener favorClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            //点赞
            favorLayout.addFavor();
        }

    };

    private View.OnClickListener shareClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            setShare("Thus is test", "live", null, "www.baidu.com", "");
        }

    };

    /**
     * Reports the result of push alias/tag setting. Code 0 is success. Code 6002, which the log
     * treats as a timeout, is retried through message 3 after 60 s, but only while a network is
     * connected. Other codes are only logged.
     */
    private final TagAliasCallback tagAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    TLog.i(TAG, "Set tag and alias success");
                    break;

                case 6002:
                    TLog.i(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
                    // Without a connection the retry is dropped, not queued.
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(3, tags), 1000 * 60);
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
}
