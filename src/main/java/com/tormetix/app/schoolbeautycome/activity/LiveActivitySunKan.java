/*
 * Runs the broadcaster's live screen: Shoot drives camera preview and pushing, a chat group
 * carries comments, joins, likes and leaves, and a message list, spectator strip and counters show
 * them. initViewsAndEvents wires the surface, reads the screen size, calls the no-argument
 * onCreate to find the remaining views, initialises Shoot with the live id and push address from
 * the extras, then sets the buttons. The record button goes through mHandler, which starts the
 * push. Chat events reach MessageEventListener and are applied on the UI thread to the shared
 * lists and counters. onDestroy releases the SDKs, unregisters listeners and stops the show.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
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
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.com.zalviza.core.Manager;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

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
import com.github.obsessive.library.utils.TLog;
import com.milanix.sdk.Shoot;
import com.milanix.sdk.MilanixSDK;
import com.tormetix.app.schoolbeautycome.AppApplication;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.adapter.LiveMessageAdapter;
import com.tormetix.app.schoolbeautycome.adapter.LiveSpectatorsAdapter;
import com.tormetix.app.schoolbeautycome.bean.AttendancesEntity;
import com.tormetix.app.schoolbeautycome.bean.InteractiveEntity;
import com.tormetix.app.schoolbeautycome.bean.LiveMessageEntity;
import com.tormetix.app.schoolbeautycome.bean.LivePushsEntity;
import com.tormetix.app.schoolbeautycome.live.MainLiveHandler;
import com.tormetix.app.schoolbeautycome.live.XPHandler;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.utils.ExampleUtil;
import com.tormetix.app.schoolbeautycome.widget.livepraiseview.FavorLayout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LiveActivitySunKan extends ShareAbstractActivity implements SurfaceHolder.Callback, TextView.OnEditorActionListener {

    /**
     * Target frame ratio used by surfaceCreated. Only the ratio WIDTH/HEIGHT matters there, and it
     * is applied to the screen height.
     */
    private static final int WIDTH = 480;
    private static final int HEIGHT = 640;

    /**
     * These are static so other classes can reach the status text and title field of the current
     * instance. They are reassigned each time onCreate() runs and keep pointing at the last
     * activity's views.
     */
    public static TextView liveStatusText;
    public static EditText liveTitleEdit;
    private static ImageView liveTurnButton;
    /**
     * Set when mHandler handles message 2, and passed as the user id to sendInteractive and
     * requestLiveInfo. Until then it is null.
     */
    private static String hashedId;
    private static String TAG = "XPAndroid";

    @InjectView(R.id.live_user_number)
    TextView liveUserNum;
    @InjectView(R.id.rv_spectators)
    RecyclerView liveSpectators;
    /**
     * Recreated on each join and on each type 0 interactive reply. Leave handlers call
     * notifyDataSetChanged on whichever adapter is current.
     */
    private LiveSpectatorsAdapter spectatorsAdapter;
    @InjectView(R.id.live_praise_num)
    TextView livePraiseNum;
    @InjectView(R.id.live_praise_ll)
    LinearLayout livePraiseLL;
    private ImageView livePraiseImg;
    @InjectView(R.id.live_rl)
    RelativeLayout relativeLayout;
    @InjectView(R.id.live_fl)
    FrameLayout frameLayout;
    private FrameLayout liveFrame;
    @InjectView(R.id.live_comment_image)
    ImageView liveCommentImg;
    private EditText liveComment;
    @InjectView(R.id.live_send)
    ImageView liveSend;
    /**
     * The message list, its adapter and the ListView are static and are replaced together in
     * onCreate(), so after setup the adapter and the list always belong to the same call.
     */
    private static List<LiveMessageEntity> liveMessages;
    private static LiveMessageAdapter liveMessageAdapter;
    private static ListView listView;
    private FavorLayout favorLayout;
    private String url;
    private String groupId;
    @InjectView(R.id.live_layout)
    RelativeLayout liveLayout;
    public static MainLiveHandler mainLiveHandler;

    /**
     * Ids of attendants collected by sendInteractive for type 0 replies, with '-' turned into '_'.
     * The whole set is handed to mHandler message 3 as push tags.
     */
    private Set<String> attendantIds = new HashSet<>();
    /**
     * Spectators shown in the horizontal strip. Join events append here, and leave events remove
     * the entry whose id matches.
     */
    private List<AttendancesEntity> attendances = new ArrayList<>();
    /**
     * Local audience counter shown in liveUserNum. Joins increment it, and leaves decrement it but
     * never below zero. A type 0 interactive reply overwrites it with the server value.
     */
    private int audienceCount = 0;

    @InjectView(R.id.btn_record)
    Button btnRecord;

    /**
     * Set in onCreate() and never cleared here, so getInstance returns null before the first setup
     * and the latest activity afterwards.
     */
    private static LiveActivitySunKan instance = null;

    public static LiveActivitySunKan getInstance() {

        return instance;
    }

    /**
     * This is not the lifecycle onCreate(Bundle). It is an overload called from
     * initViewsAndEvents, after the screen size is read and before Shoot is initialised. It finds
     * the views that are not injected, creates a fresh message list and adapter, and wires the
     * send button and the comment editor's send action.
     */
    protected void onCreate() {

        mToolbar.setVisibility(View.GONE);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        instance = this;
        liveStatusText = (TextView) findViewById(R.id.live_txt);
        liveTitleEdit = (EditText) findViewById(R.id.live_title);
        liveTurnButton = (ImageView) findViewById(R.id.live_turn);
        // This listener is replaced later by setButtonListeners, which runs after this method in
        // initViewsAndEvents, so the turn button ends up calling shoot.switchCamera.
        liveTurnButton.setOnClickListener(cameraSwitchListener);
        livePraiseImg = (ImageView) findViewById(R.id.live_praise);
        favorLayout = (FavorLayout) findViewById(R.id.live_zan);

        liveComment = (EditText) findViewById(R.id.live_comment_edit);
        liveMessages = new ArrayList<>();
        liveMessageAdapter = new LiveMessageAdapter(this, liveMessages);
        listView = (ListView) findViewById(R.id.live_message_list);
        listView.setAdapter(liveMessageAdapter);
        liveComment.setOnEditorActionListener(this);

        // Horizontal layout manager for the spectator strip. sendInteractive replaces it when a
        // type 0 reply arrives.
        final LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        liveSpectators.setLayoutManager(manager);

        liveSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Empty text only shows a toast. Text made only of whitespace is not empty, so it
                // is sent.
                if (liveComment.getText().toString().equals("")) {
                    showToast("输入内容不能为空");
                } else {

                    TLog.i("zl", "This type send....");
                    // groupId is filled in by LiveGroupChangeListener.onInvitationReceived. Both
                    // the conversation and the receipt use it.
                    EMConversation conversation = EMChatManager.getInstance().getConversation(groupId);

                    // The text body is null. The comment, sender name and avatar travel as
                    // attributes, and type 1 is the value MessageEventListener treats as a
                    // comment.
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
                    EMChatManager.getInstance()
                            .sendMessage(message, new EMCallBack() {
                                @Override
                                public void onSuccess() {
                                    TLog.i("zl", "This message success..");
                                }

                                @Override
                                public void onError(int arg0, String arg1) {
                                }

                                @Override
                                public void onProgress(int arg0, String arg1) {

                                }
                            });

                    // Besides the chat message, the comment is also posted to the server as
                    // interaction type 1 under hashedId. Only type 0 replies change the UI.
                    sendInteractive(hashedId, 1, "easemob", liveComment.getText().toString());
                    // The sender's own comment is appended locally right away, without waiting for
                    // the send callback.
                    LiveMessageEntity entity = new LiveMessageEntity();
                    entity.setCmd(liveComment.getText().toString());
                    entity.setName(AppApplication.getInstance().getUserEntity().getName());
                    entity.setUrl(AppApplication.getInstance().getUserEntity().getAvatar());
                    liveMessages.add(entity);
                    liveMessageAdapter.notifyDataSetChanged();
                    listView.setSelection(listView.getAdapter().getCount() - 1);
                    // Cleared last because every earlier step reads the field's text. Clearing
                    // sooner would send and show an empty comment.
                    liveComment.getText().clear();
                }


            }
        });

    }

    @Override
    protected boolean isApplyKitKatTranslucency() {
        return true;
    }


    private String liveId;

    /**
     * Teardown runs in this order. First the video handler and Manager are released. Then the
     * group and chat listeners are removed and nulled, so later events are not delivered here.
     * Finally Shoot is shut down and the live show is stopped.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();

        Log.i(TAG, "mini app destroy");
        XPHandler.getInstance().release();

        Manager.deInit();
        Manager.disconnect();
        //移除监听
        if (groupChangeListener != null) {
            EMGroupManager.getInstance().removeGroupChangeListener(groupChangeListener);
            groupChangeListener = null;
        }
        if (messageListener != null) {
            EMChatManager.getInstance().unregisterEventListener(messageListener);
            messageListener = null;
        }

        // The callback is detached before UnInit, so shootCallback is no longer registered while
        // Shoot shuts down.
        shoot.setCallBack(null);
        shoot.UnInit();
        // StopLiveShow runs on a new thread, so onDestroy returns without waiting for it. It uses
        // liveId as it was read from the extras.
        new Thread(stopLiveTask).start();
    }

    Runnable stopLiveTask = new Runnable() {
        @Override
        public void run() {
            MilanixSDK.getInstance().StopLiveShow(liveId, false);

        }
    };

    @Override
    protected void getBundleExtras(Bundle extras) {

        // liveId and rtmpaddress stay null when extras are missing, and both are passed to
        // shoot.Init unchanged.
        if (null != extras) {

            liveId = extras.getString("liveid");
            rtmpaddress = extras.getString("rtmpaddress");
        }
    }

    @Override
    protected int getContentViewLayoutID() {

        return R.layout.activity_live_milanix;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected View getLoadingTargetView() {

        return ButterKnife.findById(this, R.id.live_layout);
    }

    private MessageEventListener messageListener = null;
    private LiveGroupChangeListener groupChangeListener = null;

    /**
     * Listeners are created only once here and registered in onResume. The order below matters.
     * The surface callback is added before the surface exists. The screen size is read before
     * surfaceCreated uses it. onCreate() must run before setButtonListeners, because it finds
     * liveTurnButton.
     */
    @Override
    protected void initViewsAndEvents() {

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (groupChangeListener == null)
            groupChangeListener = new LiveGroupChangeListener();
        if (messageListener == null)
            messageListener = new MessageEventListener();
        mSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceView.getHolder().addCallback(this);
        mSurfaceView.setOnTouchListener(surfaceTouchListener);

        // 获取屏幕分辨率
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        onCreate();
        shoot.Init(this, liveId, rtmpaddress);
        shoot.setCallBack(shootCallback);
        TLog.i("zl", "This live id is.." + liveId + "----" + rtmpaddress);

        setButtonListeners();
    }


    /**
     * Registers the group and chat listeners on every resume; they are removed only in onDestroy.
     * It also turns off background notifications from the chat SDK.
     */
    @Override
    protected void onResume() {

        super.onResume();
        EMGroupManager.getInstance().addGroupChangeListener(groupChangeListener);
        EMChatManager.getInstance().registerEventListener(messageListener);
        EMChatManager.getInstance().getChatOptions().setShowNotificationInBackgroud(false);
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
     * Message codes for mHandler. The other cases it handles use the bare numbers 1 to 5.
     */
    private static final int MSG_SHOOT_INIT_RESULT = 101;
    private static final int MSG_START_RECORD = 102;

    private Shoot shoot = new Shoot();
    private String rtmpaddress;
    private String title;
/**
 * Dispatches on msg.what on the thread that created the activity. Code 102 comes from the record
 * button, and code 3 comes from sendInteractive and the tag retry. Unknown codes reach default and
 * do nothing.
 */
public Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOOT_INIT_RESULT:
                // The init result arrives as "ret" in the data bundle. Zero is success, and any
                // other value shows the failure toast. The loading view is hidden either way.
                if (msg.getData().getInt("ret") == 0) {
                    TLog.i("zl", "This is success of sui kan");
                } else {
                    showToast("直播初始化失败，请重试！");
                }
                if (isShowLoading()) {
                    hideLoading();
                }
                break;
            // Start-record shows the live controls, hides the record button and title field, and
            // then starts pushing with autofocus. The title falls back to a fixed text when left
            // empty, but this branch does not pass it on.
            case MSG_START_RECORD:
                liveStatusText.setText("正在直播");
                showLiveViews();
                btnRecord.setVisibility(View.GONE);
                liveTitleEdit.setVisibility(View.GONE);
                title = liveTitleEdit.getText().toString();
                if (title.equals("")) {
                    title = "正在直播中.....";
                }
                shoot.startShoot();
                shoot.SetAutoFocus(true);
                break;
            // Code 2 carries "hashed_id" in its data. It is stored for later interaction posts and
            // sent with the title to requestLiveInfo to create the live record. Unlike case 102,
            // this branch also hides the turn button.
            case 2:
                liveLayout.performClick();
                Bundle data = msg.getData();
                liveStatusText.setText("正在直播");
                showLiveViews();
                title = liveTitleEdit.getText().toString();
                if (title.equals("")) {
                    title = "正在直播中.....";
                }
                liveTitleEdit.setVisibility(View.GONE);
                liveTurnButton.setVisibility(View.GONE);
                hashedId = data.getString("hashed_id");
                TLog.i("zl", "This hashed id is..." + hashedId);
                requestLiveInfo(hashedId, title);
                break;
            // Code 5 sets a null tag set for the push service. Code 3 sets the tags given as
            // msg.obj, which must be a Set of String or the cast fails.
            case 5:
                JPushInterface.setAliasAndTags(getApplicationContext(), null, null, tagAliasCallback);
                break;
            case 3:
                Set<String> tags = (Set<String>) msg.obj;
                JPushInterface.setAliasAndTags(getApplicationContext(), null, tags, tagAliasCallback);
                break;
            case 4:
                hideLoading();
                break;
            // Code 1 shows "msg_content" from the data bundle as a long toast on getInstance(),
            // which is null if onCreate() has not run.
            case 1:
                String content = msg.getData().getString("msg_content");
                Log.i("zl", "This is live..." + content);
                Toast.makeText(getInstance(), content, Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
};
    /**
     * Only codes -1 and -2 show a toast. Any other error code is ignored.
     */
    Shoot.ShootCallback shootCallback = new Shoot.ShootCallback() {
        @Override
        public void OnErrorInfo(int errorCode) {
            switch (errorCode) {
                case -1:
                    Toast.makeText(getApplicationContext(), "网络不给力，直播已中断", Toast.LENGTH_SHORT).show();
                    break;
                case -2:
                    Toast.makeText(getApplicationContext(), "直播已结束", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private final TagAliasCallback tagAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Code 0 means success. Code 6002 is retried: when connected, message 3 with the same
            // tags is posted 60000 ms later, and when offline there is no retry. Every other code
            // is only logged.
            switch (code) {
                case 0:
                    TLog.i(TAG, "Set tag and alias success");
                    break;
                case 6002:
                    TLog.i(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
                    // 超时后，有网络时延迟 60 秒重新设置标签
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(3, tags), 60000L);
                        break;
                    }
                    TLog.i(TAG, "No network");
                    break;
                default:
                    String logText = "Failed with errorCode = " + code;
                    TLog.e(TAG, logText);
                    break;
            }
        }
    };


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        //开始预览

        TLog.i("zl", "This is surface created...");
        // If starting the preview throws, the activity finishes and the layout change below is
        // skipped.
        try {
            shoot.startPreview(holder);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "您系统版本过低，请升级4.2以上版本！", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // 竖屏时按 480x640 的比例调整预览的左边距
        if (screenHeight > screenWidth) {
            RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            int drawHeight = screenHeight * WIDTH / HEIGHT;
            frameParams.setMargins((screenWidth - drawHeight), 0, 0, 0);
            mSurfaceView.setLayoutParams(frameParams);
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    /**
     * Recording is stopped before the preview is torn down.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        //停止录制
        shoot.stopShoot();
        //销毁预览界面
        shoot.stopPreview();

    }

    //-------------按钮事件---------------
    private void setButtonListeners() {
        //开始采集
        btnRecord.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = MSG_START_RECORD;
                msg.setData(new Bundle());
                mHandler.sendMessage(msg);
            }
        });
        // Replaces the cameraSwitchListener set in onCreate(). A failure to switch only shows the
        // permission toast.
        liveTurnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    shoot.switchCamera(mSurfaceView.getHolder());
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "打开摄像头失败，请检查系统设置是否有权限打开摄像头", Toast.LENGTH_LONG).show();
                }
            }
        });
        // Closing finishes the activity, which leads to the onDestroy teardown.
        liveClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Applies broadcast intents by their int "type" extra, which defaults to 0 when absent: 0 is a
     * viewer joining, 1 a comment, 2 a like and 3 a viewer leaving. It mirrors the cases of
     * MessageEventListener but reads strings from intent extras.
     */
    private class NewMessageBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            TLog.i("zl", "This get......");
            switch (intent.getIntExtra("type", 0)) {

                case 0:

                    // Joins are applied only once injection has set liveUserNum. A join adds a
                    // message row, appends the viewer to attendances, resets the strip's adapter
                    // and raises audienceCount by one, so two joins for the same id count twice.
                    if (liveUserNum != null) {
                        String userId = intent.getStringExtra("user_id");
                        String name = intent.getStringExtra("name");
                        String avatar = intent.getStringExtra("avatar");
                        AttendancesEntity entity = new AttendancesEntity();
                        entity.setAvatar(avatar);
                        entity.setId(userId);
                        entity.setName(name);
                        LiveMessageEntity joinMessage = new LiveMessageEntity();
                        joinMessage.setCmd("加入了房间");
                        joinMessage.setName(name);
                        joinMessage.setUrl(avatar);
                        liveMessages.add(joinMessage);
                        liveMessageAdapter.setLiveMessageList(liveMessages);
                        listView.setSelection(listView.getAdapter().getCount() - 1);
                        spectatorsAdapter = new LiveSpectatorsAdapter(mContext, attendances);
                        attendances.add(entity);
                        liveSpectators.setAdapter(spectatorsAdapter);
                        audienceCount++;
                        liveUserNum.setText(String.valueOf(audienceCount));

                    }
                    break;
                case 1:

                    TLog.i("zl", "This type equals 1...");
                    String userId = intent.getStringExtra("user_id");
                    String name = intent.getStringExtra("name");
                    String avatar = intent.getStringExtra("avatar");
                    String content = intent.getStringExtra("content");
                    // Comments from the current user are skipped, because the sender already
                    // appended its own comment when sending.
                    if (!userId.equals(AppApplication.getInstance().getUserEntity().getId())) {
                        LiveMessageEntity commentMessage = new LiveMessageEntity();
                        commentMessage.setCmd(content);
                        commentMessage.setName(name);
                        commentMessage.setUrl(avatar);
                        liveMessages.add(commentMessage);
                        liveMessageAdapter.setLiveMessageList(liveMessages);
                        listView.setSelection(listView.getAdapter().getCount() - 1);
                    }
                    break;
                case 2:
                    favorLayout.addFavor();
                    break;
                // Removes attendees whose id matches user_id and lowers the count once per
                // removal, stopping at zero. An id not in the list changes nothing.
                case 3:

                    String leftUserId = intent.getStringExtra("user_id");
                    for (int i = 0; i < attendances.size(); i++) {

                        if (attendances.get(i).getId().equals(leftUserId)) {

                            attendances.remove(attendances.get(i));
                            spectatorsAdapter.notifyDataSetChanged();

                            if (liveUserNum != null) {
                                if (audienceCount > 0) {
                                    audienceCount--;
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

    private int screenWidth = 0;
    private int screenHeight = 0;

    /**
     * Handles only the keyboard's send action; any other action returns false, so the editor keeps
     * its default behaviour. The keyboard is hidden first, and then the same send steps as the
     * send button run.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

        boolean handled = false;

        if (actionId == EditorInfo.IME_ACTION_SEND) {
            if (inputMethodManager.isActive()) {

                inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }

            if (liveComment.getText().toString().equals("")) {
                showToast("输入内容不能为空");
            } else {

                TLog.i("zl", "This group id send..." + groupId);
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
                EMChatManager.getInstance()
                        .sendMessage(message, new EMCallBack() {
                            @Override
                            public void onSuccess() {
                                TLog.i("zl", "This message success..");
                            }

                            @Override
                            public void onError(int arg0, String arg1) {
                                TLog.i("zl", "This message success.." + "----" + String.valueOf(arg0) + "-----------" + arg1);

                            }

                            @Override
                            public void onProgress(int arg0, String arg1) {
                            }
                        });

                sendInteractive(hashedId, 1, "easemob", liveComment.getText().toString());
                LiveMessageEntity entity = new LiveMessageEntity();
                entity.setCmd(liveComment.getText().toString());
                entity.setName(AppApplication.getInstance().getUserEntity().getName());
                entity.setUrl(AppApplication.getInstance().getUserEntity().getAvatar());
                liveMessages.add(entity);
                liveMessageAdapter.notifyDataSetChanged();
                listView.setSelection(listView.getAdapter().getCount() - 1);
                liveComment.getText().clear();
            }

            // Returning true marks the send action as consumed, even when the text was empty.
            handled = true;
        }

        return handled;
    }

    /**
     * Only RESULT_OK results are handled, and they must carry a "file_name" extra. The upload
     * needs an existing Manager connection. The second argument is true only when requestCode is
     * 1, and a false return is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case RESULT_OK:
                String file_name = data.getExtras().getString("file_name");
                Log.i(TAG, "Get file name:" + file_name);
                if (!Manager.isConnected()) {
                    Toast.makeText(this, "上传离线视频文件,请先连接视频服务器!", Toast.LENGTH_LONG)
                            .show();
                    break;
                }
                if (!Manager.uploadVideoFile(file_name,
                        (requestCode == 1) ? true : false)) {
                    Log.w(TAG, "Upload file failed.");
                }
                break;
        }
    }

    /**
     * Ignores the focus result. focusOnTouch passes it to shoot.cameraFocus.
     */
    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
        }
    };

    /**
     * Returns false, so the touch is not consumed and the view handles it as usual.
     */
    View.OnTouchListener surfaceTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            return false;
        }
    };


    //-------------开启+切换摄像头按钮事件---------------
    private View.OnClickListener cameraSwitchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Switching works only while Manager is previewing. Cameras are cycled in list order:
            // with cameras [A, B, C] and current B the next is C, and with current C the iterator
            // is exhausted, so it wraps to A. A current id missing from the list also falls back
            // to the first camera.
            boolean preview = Manager.isPreviewing();
            TLog.i("zl", "This is previewing is..." + preview);
            if (preview) {
                Manager.stopPreview();
                List<Manager.CameraID> cams = Manager.inQuireCameras();
                // With no camera, or only the current one, the preview stopped above is restarted
                // and nothing changes.
                if (cams.size() == 0
                        || (cams.size() == 1 && cams.get(0) == Manager
                        .getCurrentCameraId())) {
                    Toast.makeText(LiveActivitySunKan.this, "没有更多的摄像头可供切换!", Toast.LENGTH_SHORT).show();
                    if (preview) {
                        Manager.startPreview();
                    }
                    return;
                }
                Iterator<Manager.CameraID> iterator = cams.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next() == Manager.getCurrentCameraId())
                        break;
                }
                Manager.CameraID next;
                if (iterator.hasNext())
                    next = iterator.next();
                else
                    next = cams.get(0);
                Log.i(TAG, "switch camera to " + next.toString());
                // The preview is stopped before the camera id changes and started again
                // afterwards.
                Manager.stopPreview();
                Manager.setCameraId(next);
                if (preview) {
                    Manager.startPreview();
                }

            } else {
                Toast.makeText(LiveActivitySunKan.this, "只有在预览模式下才能切换摄像头！", Toast.LENGTH_SHORT).show();
            }
        }
    };
    //点赞
    private View.OnClickListener favorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Plays one like animation locally; nothing is sent.
            favorLayout.addFavor();
        }
    };

    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Shares fixed text and a fixed link through setShare from the parent class.
            setShare("Thus is test", "live", null, "www.baidu.com", "");
        }
    };


    private NewMessageBroadcastReceiver newMessageReceiver;

    /**
     * Posts an interaction of the given type for userId. Only replies to type 0 touch the UI. They
     * record the attendant id, take audience and star counts from the server, rebuild the strip
     * from the server's audience list, and push the collected ids as tags through message 3.
     * Replies to other types and failures are ignored.
     */
    private void sendInteractive(final String userId, final int type, String source, final String content) {

        RetrofitService.getInstance().postLiveInteractionWithBase(userId, type, source, content, new Callback<InteractiveEntity>() {
            @Override
            public void success(InteractiveEntity interactiveEntity, Response response) {

                handleInteractive(interactiveEntity, response);
            }

            public void handleInteractive(InteractiveEntity interactive, Response response) {

                if (type == 0) {
                    attendantIds.add(userId.replace('-', '_'));
                    TLog.i("zl", "This attendant num is..." + interactive.getAudience_num() + "-----" + userId);
                    liveUserNum.setText(interactive.getAudience_num());
                    // audienceCount is parsed from the same string shown above, so a value that is
                    // not numeric throws NumberFormatException inside the callback.
                    audienceCount = Integer.valueOf(interactive.getAudience_num());
                    livePraiseNum.setText(interactive.getStar_num());
                    final LinearLayoutManager manager = new LinearLayoutManager(mContext);
                    manager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    liveSpectators.setLayoutManager(manager);
                    spectatorsAdapter = new LiveSpectatorsAdapter(mContext, interactive.getAudience());
                    liveSpectators.setAdapter(spectatorsAdapter);
                    mHandler.sendMessage(mHandler.obtainMessage(3, attendantIds));
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {


            }
        });

    }

    @InjectView(R.id.preview_view)
    SurfaceView mSurfaceView;

    @InjectView(R.id.activity_shoot_focus)
    View mViewfocus;

    @InjectView(R.id.live_close)
    ImageView liveClose;

    private InputMethodManager inputMethodManager;

    /**
     * Shows the overlay used during a live show: the comment image, the input, the send button and
     * the surrounding layouts.
     */
    private void showLiveViews() {

        frameLayout.setVisibility(View.VISIBLE);
        relativeLayout.setVisibility(View.VISIBLE);
        liveCommentImg.setVisibility(View.VISIBLE);
        liveComment.setVisibility(View.VISIBLE);
        liveSend.setVisibility(View.VISIBLE);
    }

    /**
     * Creates the live record with the given title. Both the reply and a failure are ignored.
     */
    private void requestLiveInfo(String userId, String title) {

        RetrofitService.getInstance().createLiveWithoutPicture(userId, title, new Callback<String>() {
            @Override
            public void success(String s, Response response) {

                handleString(s, response);
            }

            public void handleString(String s, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });

    }

    /**
     * Replays a batch of server pushes in list order, by type: 0 is a join, 1 a comment from
     * someone else, 2 a like total and 3 a leave. For a join, the viewer count shown is the
     * server's sum, and audienceCount is not changed.
     */
    private void fetchLivePushes(String liveId) {

        RetrofitService.getInstance().getLivePushes(liveId, new Callback<LivePushsEntity>() {
            @Override
            public void success(LivePushsEntity livePushsEntity, Response response) {

                handleLivePushs(livePushsEntity, response);
            }

            public void handleLivePushs(LivePushsEntity livePushs, Response response) {

                for (int i = 0; i < livePushs.getLive().size(); i++) {

                    switch (livePushs.getLive().get(i).getType()) {

                        case 0:
                            TLog.i("zl", "This number is..." + livePushs.getLive().get(i).getSum());

                            if (liveUserNum != null) {
                                liveUserNum.setText(String.valueOf(livePushs.getLive().get(i).getSum()));
                                AttendancesEntity entity = new AttendancesEntity();
                                entity.setAvatar(livePushs.getLive().get(i).getUser().getAvatar());
                                entity.setId(livePushs.getLive().get(i).getUser().getId());
                                entity.setName(livePushs.getLive().get(i).getUser().getName());
                                LiveMessageEntity joinMessage = new LiveMessageEntity();
                                joinMessage.setCmd("加入了房间");
                                joinMessage.setName(livePushs.getLive().get(i).getUser().getName());
                                joinMessage.setUrl(livePushs.getLive().get(i).getUser().getAvatar());
                                liveMessages.add(joinMessage);
                                liveMessageAdapter.setLiveMessageList(liveMessages);
                                listView.setSelection(listView.getAdapter().getCount() - 1);
                                spectatorsAdapter = new LiveSpectatorsAdapter(mContext, attendances);
                                attendances.add(entity);
                                liveSpectators.setAdapter(spectatorsAdapter);
                            }

                            break;

                        case 1:

                            if (!livePushs.getLive().get(i).getUser().getId().equals(AppApplication.getInstance().getUserEntity().getId())) {

                                LiveMessageEntity commentMessage = new LiveMessageEntity();
                                commentMessage.setCmd(livePushs.getLive().get(i).getContent());
                                commentMessage.setName(livePushs.getLive().get(i).getUser().getName());
                                commentMessage.setUrl(livePushs.getLive().get(i).getUser().getAvatar());
                                liveMessages.add(commentMessage);

                                liveMessageAdapter.setLiveMessageList(liveMessages);
                                listView.setSelection(listView.getAdapter().getCount() - 1);
                            }


                            break;

                        case 2:

                            // Type 2 carries the running total, so only the difference from the
                            // shown count is animated. A shown 5 and a total of 8 give three
                            // addFavor calls, and a total at or below the shown count gives none.
                            // The text is updated after the loop, so the bound stays fixed while
                            // the loop runs.
                            starTotal = Integer.valueOf(livePushs.getLive().get(i).getSum());

                            for (int j = 0; j < starTotal - Integer.valueOf(livePraiseNum.getText().toString()); j++) {
                                TLog.i("zl", "This is...favor");
                                favorLayout.addFavor();
                            }

                            livePraiseNum.setText(String.valueOf(livePushs.getLive().get(i).getSum()));

                            break;

                        // Type 3 removes the matching attendee and shows the server's sum. It
                        // expects spectatorsAdapter to have been created by an earlier join.
                        case 3:

                            for (int j = 0; j < attendances.size(); j++) {
                                if (attendances.get(j).getId().equals(livePushs.getLive().get(i).getUser().getId())) {
                                    liveUserNum.setText(String.valueOf(livePushs.getLive().get(i).getSum()));
                                    attendances.remove(attendances.get(j));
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

    /**
     * Last like total read in fetchLivePushes. MessageEventListener uses its own local variable of
     * the same name.
     */
    private int starTotal;

    /**
     * Handles chat events whose message carries an int "type" attribute. A message without it
     * throws, and the outer catch drops it. Each case reads its attributes and changes views
     * inside runOnUiThread, so the list, adapter and counters are touched only on the main thread.
     */
    private class MessageEventListener implements EMEventListener {
        @Override
        public void onEvent(EMNotifierEvent event) {

            TLog.i("zl", "This message from huanxin..");
            final EMMessage message = (EMMessage) event.getData();
            try {
                int id = message.getIntAttribute("type");
                TLog.i("zl", "This message from huanxin id.." + String.valueOf(id));
                switch (id) {
                    case 0:
                        // For a join, user_id is read as an int and turned into a string to match
                        // the ids in attendances. If an attribute read fails, the fields not yet
                        // read stay null and the join is still added.
                        if (liveUserNum != null) {
                            LiveActivitySunKan.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    String avatar = null;
                                    String name = null;
                                    String userId = null;
                                    try {
                                        avatar = message.getStringAttribute("avatar");
                                        name = message.getStringAttribute("name");
                                        userId = String.valueOf(message.getIntAttribute("user_id"));
                                    } catch (EaseMobException e) {
                                        e.printStackTrace();
                                    }
                                    AttendancesEntity entity = new AttendancesEntity();
                                    entity.setAvatar(avatar);
                                    entity.setId(userId);
                                    entity.setName(name);
                                    LiveMessageEntity joinMessage = new LiveMessageEntity();
                                    joinMessage.setCmd("加入了房间");
                                    joinMessage.setName(name);
                                    joinMessage.setUrl(avatar);
                                    liveMessages.add(joinMessage);
                                    liveMessageAdapter.notifyDataSetChanged();
                                    listView.setSelection(listView.getAdapter().getCount() - 1);
                                    spectatorsAdapter = new LiveSpectatorsAdapter(mContext, attendances);
                                    attendances.add(entity);
                                    if (liveSpectators != null)
                                        liveSpectators.setAdapter(spectatorsAdapter);
                                    audienceCount++;
                                    liveUserNum.setText(String.valueOf(audienceCount));
                                }
                            });

                        }
                        break;
                    // Comments on this path are shown whatever the sender, unlike the broadcast
                    // path, which skips the current user.
                    case 1:

                        TLog.i("zl", "This type equals 1....");
                        LiveActivitySunKan.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String name = null;
                                String url = null;
                                String content = null;
                                try {
                                    name = message.getStringAttribute("name");
                                    url = message.getStringAttribute("avatar");
                                    content = message.getStringAttribute("content");
                                } catch (EaseMobException e) {
                                    e.printStackTrace();
                                }
                                LiveMessageEntity commentMessage = new LiveMessageEntity();
                                commentMessage.setCmd(content);
                                commentMessage.setName(name);
                                commentMessage.setUrl(url);
                                liveMessages.add(commentMessage);
                                liveMessageAdapter.notifyDataSetChanged();
                                listView.setSelection(listView.getAdapter().getCount() - 1);
                            }
                        });
                        break;
                    // Here star_num is an increment, not a total. A shown 5 and a star_num of 2
                    // play two animations and show 7. A failed read leaves 0, which adds nothing.
                    case 2:
                        LiveActivitySunKan.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int starTotal = 0;
                                try {
                                    starTotal = message.getIntAttribute("star_num");
                                } catch (EaseMobException e) {
                                    e.printStackTrace();
                                }
                                for (int i = 0; i < starTotal; i++)
                                    favorLayout.addFavor();
                                if (LiveActivitySunKan.this.livePraiseNum != null)
                                    LiveActivitySunKan.this.livePraiseNum.setText(String.valueOf(starTotal + Integer.valueOf(LiveActivitySunKan.this.livePraiseNum.getText().toString())));
                            }
                        });
                        break;
                    // For a leave, the matching attendee is removed and the count is lowered,
                    // never below zero.
                    case 3:
                        TLog.i("zl", "This is leave...");
                        LiveActivitySunKan.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String userId = String.valueOf(message.getIntAttribute("user_id"));
                                    if (userId != null && attendances != null) {
                                        for (int i = 0; i < attendances.size(); i++) {
                                            if (attendances.get(i).getId().equals(userId)) {
                                                attendances.remove(attendances.get(i));
                                                spectatorsAdapter.notifyDataSetChanged();
                                                if (liveUserNum != null) {
                                                    if (audienceCount > 0) {
                                                        audienceCount--;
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
                        });


                        break;

                }
            } catch (EaseMobException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only onInvitationReceived acts: a non-null group id becomes the groupId that comments are
     * sent to. All other group events are only logged.
     */
    private class LiveGroupChangeListener implements GroupChangeListener {

        public LiveGroupChangeListener() {

        }

        @Override
        public void onInvitationReceived(String groupId, String groupName,
                                         String inviter, String reason) {

            TLog.i("zl", "This groupId is..." + groupId);
            if (groupId != null) {
                TLog.i("zl", "This groupId is..." + groupId);
                LiveActivitySunKan.this.groupId = groupId;
            }
        }

        @Override
        public void onInvitationAccpted(String s, String s1, String s2) {

            TLog.i("zl", "This groupId 1 is..." + s);
        }

        @Override
        public void onInvitationDeclined(String s, String s1, String s2) {

            TLog.i("zl", "This groupId 2 is..." + s);
        }

        @Override
        public void onUserRemoved(String s, String s1) {

            TLog.i("zl", "This groupId 3 is..." + s);
        }

        @Override
        public void onGroupDestroy(String s, String s1) {

            TLog.i("zl", "This groupId 4 is..." + s);
        }

        @Override
        public void onApplicationReceived(String s, String s1, String s2, String s3) {

            TLog.i("zl", "This groupId  5 is..." + s);
        }

        @Override
        public void onApplicationAccept(String s, String s1, String s2) {

            TLog.i("zl", "This groupId 6 is..." + s);
        }

        @Override
        public void onApplicationDeclined(String s, String s1, String s2, String s3) {

            TLog.i("zl", "This groupId 7  is..." + s);
        }
    }

    /**
     * Builds a focus area and a larger metering area around the raw touch point, both relative to
     * the SurfaceView's bounds on screen, and hands them to shoot.cameraFocus. Raw coordinates are
     * used because location is also in screen coordinates.
     */
    public void focusOnTouch(MotionEvent event) {
        int[] location = new int[2];
        mSurfaceView.getLocationOnScreen(location);

        // 第一个感应区域， 权重值为1
        Rect focusRect = calculateFocusRect(
                mViewfocus.getWidth(),
                mViewfocus.getHeight(),
                1f,
                event.getRawX(),
                event.getRawY(),
                location[0],
                location[0] + mSurfaceView.getWidth(),
                location[1],
                location[1] + mSurfaceView.getHeight());

        // 第二个感应区域，权重为1.5
        Rect meteringRect = calculateFocusRect(
                mViewfocus.getWidth(),
                mViewfocus.getHeight(),
                1.5f,
                event.getRawX(),
                event.getRawY(),
                location[0],
                location[0] + mSurfaceView.getWidth(),
                location[1],
                location[1] + mSurfaceView.getHeight());

        shoot.cameraFocus(focusRect, meteringRect, autoFocusCallback);
    }

    /**
     * 把屏幕上的触摸点换算成相机对焦坐标系（-1000 ~ 1000）中的矩形。
     *
     * @param width       对焦框的宽
     * @param height      对焦框的高
     * @param coefficient 感应区域的权重
     * @param x           触摸点的X坐标
     * @param y           触摸点的Y坐标
     * @param x0          SurfaceView左边的X坐标
     * @param x1          SurfaceView右边的X坐标
     * @param y0          SurfaceView上边的Y坐标
     * @param y1          SurfaceView下边的Y坐标
     * @return 对焦或测光区域的Rect对象
     */
    public Rect calculateFocusRect(int width, int height, float coefficient,
                                   float x, float y, int x0, int x1, int y0, int y1) {

        // The focus frame is scaled by coefficient and centred on the touch point. The view maps
        // to -1000..1000 on each axis, so one unit is the view's size divided by 2000.
        int areaWidth = (int) (width * coefficient);
        int areaHeight = (int) (height * coefficient);
        int centerX = (x0 + x1) / 2;
        int centerY = (y0 + y1) / 2;
        // 每个对焦坐标单位对应的像素数
        double unitX = ((double) x1 - x0) / 2000.0;
        double unitY = ((double) y1 - y0) / 2000.0;
        // Worked example: a view spanning 0..1000 by 0..2000, a 100x100 frame, coefficient 1 and a
        // touch at (500, 1000). unitX is 0.5 and unitY is 1.0. left = (500-50-500)/0.5 = -100, top
        // = -50, right = 100/0.5 + (-100) = 100 and bottom = -50 + 100 = 50. With coefficient 1.5
        // the frame becomes 150 and the rect (-150, -75, 150, 75).
        int left = clamp((int) ((x - areaWidth / 2 - centerX) / unitX), -1000, 1000);
        int top = clamp((int) ((y - areaHeight / 2 - centerY) / unitY), -1000, 1000);
        // right and bottom start from the already clamped left and top, so a rect pushed past an
        // edge is shifted inward rather than cut. For example, a left of -1100 clamps to -1000,
        // and with a 200-unit width right becomes -800.
        int right = clamp((int) (areaWidth / unitX + left), -1000, 1000);
        int bottom = clamp((int) (top + areaHeight / unitY), -1000, 1000);

        return new Rect(left, top, right, bottom);
    }


    /**
     * Limits x to the range min..max. For the focus range, 1200 becomes 1000 and -1500 becomes
     * -1000.
     */
    public int clamp(int x, int min, int max) {
        if (x > max)
            return max;
        if (x < min)
            return min;
        return x;
    }

}
