/*
 * Runs the broadcaster's live screen. It configures the core Manager for forced-portrait capture
 * and preview, and sizes a SurfaceView to the video ratio. It lets the user switch cameras, enter
 * a title and send comments. Control enters through initViewsAndEvents, which calls the
 * parameterless onCreate. mHandler message 2 then marks the stream live, posts the title through
 * startLive and registers a push tag built from hashedId via message 3. Server pushes arrive
 * through onEventComming and loadLivePushes, which update the viewer count, comment list,
 * spectator strip and praise animation. Several views, the message list and its adapter are static
 * and reassigned by each onCreate run.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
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

import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.utils.TLog;
import com.tormetix.app.schoolbeautycome.AppApplication;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.adapter.LiveMessageAdapter;
import com.tormetix.app.schoolbeautycome.adapter.LiveSpectatorsAdapter;
import com.tormetix.app.schoolbeautycome.bean.AttendancesEntity;
import com.tormetix.app.schoolbeautycome.bean.InteractiveEntity;
import com.tormetix.app.schoolbeautycome.bean.LiveMessageEntity;
import com.tormetix.app.schoolbeautycome.bean.LivePushsEntity;
import com.tormetix.app.schoolbeautycome.live.Config;
import com.tormetix.app.schoolbeautycome.live.DialogFactory;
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

/**
 * @描述: 直播界面.
 */
public class LiveActivity extends ShareAbstractActivity implements TextView.OnEditorActionListener {

    /**
     * Created in onCreate with this activity; being public static, the reference stays set until
     * the next onCreate replaces it.
     */
    public static MainLiveHandler mainLiveHandler;
    /**
     * Null until onCreate finds it by R.id.preview_view and resizes it to the video aspect ratio.
     */
    public static SurfaceView previewView = null;
    /**
     * Changed by mHandler message 2: the status text switches to the live label, and the title is
     * read from titleEdit before titleEdit is hidden.
     */
    public static TextView liveStatusText;
    public static EditText titleEdit;
    private static String TAG = "XPAndroid";
    /**
     * Set in onCreate and returned by getInstance; mHandler message 1 uses it as the Toast
     * context, so it is null until onCreate has run.
     */
    private static LiveActivity instance = null;
    private static ImageView turnCameraButton;
    /**
     * Room id taken from the message-2 bundle. Comments, joins and leaves post against it, so a
     * comment sent before message 2 arrives passes null.
     */
    private static String hashedId;
    /**
     * Recreated empty on each onCreate. Local comments, pushed joins and pushed comments are
     * appended, and the whole list is handed to messageAdapter after every append.
     */
    private static List<LiveMessageEntity> liveMessages;
    private static LiveMessageAdapter messageAdapter;
    private static ListView listView;
    /**
     * Dispatches on msg.what: 1 toasts msg_content, 2 starts the live session, 3 registers the Set
     * in msg.obj as push tags, 4 hides the loading overlay, 5 clears alias and tags. Other codes
     * fall through to super only.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 显示收到的消息
                    String content = msg.getData().getString("msg_content");
                    Log.i("zl", "This is live..." + content);
                    Toast.makeText(LiveActivity.getInstance(), content, Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    // Clicking liveLayout runs the listener set in onCreate, which hides the soft
                    // keyboard before the input views are shown.
                    liveLayout.performClick();
                    Bundle data = msg.getData();
                    liveStatusText.setText("正在直播");
                    showInputViews();
                    // An empty title is replaced by the default text before it is sent with
                    // startLive.
                    title = titleEdit.getText().toString();
                    if (title.equals(""))
                        title = "正在直播中.....";
                    titleEdit.setVisibility(View.GONE);
                    turnCameraButton.setVisibility(View.GONE);
                    hashedId = data.getString("hashed_id");
                    TLog.i("zl", "This hashed id is..." + hashedId);
                    startLive(hashedId, title);
                    // The push tag is hashedId with every '-' replaced by '_', e.g. "ab-12-cd"
                    // becomes "ab_12_cd". Message 3 then registers the whole aliasTags set.
                    aliasTags.add(hashedId.replace('-', '_'));
                    mHandler.sendMessage(mHandler.obtainMessage(3, aliasTags));
                    break;
                case 3:
                    // 调用JPush API设置Tag
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, tagAliasCallback);
                    break;
                case 4:
                    hideLoading();
                    break;
                case 5:
                    // Passes null for both alias and tags; this message is queued from onDestroy.
                    JPushInterface.setAliasAndTags(getApplicationContext(), null, null, tagAliasCallback);
                    break;
            }
            super.handleMessage(msg);
        }
    };
    @InjectView(R.id.live_user_number)
    TextView liveUserNum;
    @InjectView(R.id.rv_spectators)
    RecyclerView liveSpectators;
    @InjectView(R.id.live_praise_num)
    TextView livePraiseNum;
    @InjectView(R.id.live_praise_ll)
    LinearLayout livePraiseLL;
    @InjectView(R.id.live_rl)
    RelativeLayout relativeLayout;
    @InjectView(R.id.live_fl)
    FrameLayout frameLayout;
    @InjectView(R.id.live_comment_image)
    ImageView liveCommentImg;
    @InjectView(R.id.live_send)
    ImageView liveSend;
    @InjectView(R.id.live_layout)
    FrameLayout liveLayout;
    /**
     * Replaced by the type-0 interaction reply and by each join push. Leave pushes call
     * notifyDataSetChanged on it, so one of those must have run first.
     */
    private LiveSpectatorsAdapter spectatorsAdapter;
    private InputMethodManager inputMethodManager;
    private ImageView praiseImage;
    private FavorLayout favorLayout;
    private EditText liveComment;
    /**
     * Latest praise total taken from a type-2 push.
     */
    private int praiseCount;
    private String title;
    private String url;
    /**
     * Push tags; being a HashSet, the room tag added by both message 2 and the join reply is kept
     * once.
     */
    private Set<String> aliasTags = new HashSet<>();
    /**
     * Viewers added by join pushes and removed by leave pushes, matched by user id.
     */
    private List<AttendancesEntity> spectatorList = new ArrayList<>();
    private FrameLayout fillLayout;
    /**
     * Switching works only while previewing. Preview is stopped first and restarted if no other
     * camera exists, so the camera id is only changed with preview off.
     */
    private View.OnClickListener cameraSwitchListener = new View.OnClickListener() {

        public void onClick(View v) {

            boolean isPrevewing = Manager.isPreviewing();
            TLog.i("zl", "This is previewing is..." + isPrevewing);

            if (isPrevewing) {
                Manager.stopPreview();
                // There is nothing to switch to when no camera is reported, or when the single one
                // is already current.
                List<Manager.CameraID> cameraIDs = Manager.inQuireCameras();
                if (cameraIDs.size() == 0
                        || (cameraIDs.size() == 1 && cameraIDs.get(0) == Manager.getCurrentCameraId())) {
                    Toast.makeText(LiveActivity.this, "没有更多的摄像头可供切换!", Toast.LENGTH_SHORT).show();
                    if (isPrevewing)
                        Manager.startPreview();
                } else {
                    // 跳到当前摄像头之后的一个，没有则回到第一个
                    Iterator<Manager.CameraID> it = cameraIDs.iterator();
                    while (it.hasNext() && it.next() != Manager.getCurrentCameraId()) ;

                    Manager.CameraID nextCameraID;
                    if (it.hasNext())
                        nextCameraID = it.next();
                    else
                        nextCameraID = cameraIDs.get(0);

                    Log.i(TAG, "switch camera to " + nextCameraID.toString());
                    Manager.stopPreview();
                    Manager.setCameraId(nextCameraID);

                    if (isPrevewing)
                        Manager.startPreview();
                }
            } else {
                Toast.makeText(LiveActivity.this, "只有在预览模式下才能切换摄像头！", Toast.LENGTH_SHORT).show();
            }
        }

    };
    /**
     * Plays one praise animation per click.
     */
    private View.OnClickListener favorClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            favorLayout.addFavor();
        }
    };
    /**
     * Calls setShare from ShareAbstractActivity with fixed arguments.
     */
    private View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            setShare("Thus is test", "live", null, "www.baidu.com", "");
        }
    };

    public static LiveActivity getInstance() {
        return instance;
    }

    /**
     * A plain method called from initViewsAndEvents, not the lifecycle callback. DialogFactory,
     * XPHandler and Config are set up before Manager.init receives the XPHandler instance. All
     * capture settings are applied before the activation message is sent.
     */
    protected void onCreate() {

        mToolbar.setVisibility(View.GONE);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        instance = this;
        DialogFactory.setContext(this);
        XPHandler.init(this);
        Config.load(this);

        int appId = Manager.init(this, XPHandler.getInstance());
        // A nonzero return is logged as failure, but setup continues either way.
        if (appId != 0)
            Log.e(TAG, "init core manager failed");

        // Both ends of the frame-rate range are fixed at 20.
        Manager.setVideoFpsRange(20, 20);

        List<Manager.Resolution> resolutions = Manager.getSupportedVideoResolutions();
        if (resolutions != null && resolutions.size() > 0) {
            // A size already in Config wins; only when either dimension is 0 is one taken from the
            // supported list, at index 4, or the last entry of a shorter list.
            if (Config.videoWidth == 0
                    || Config.videoHeight == 0) {
                // Index 4 is the fallback, e.g. a list of 3 sizes gives min(4, 2) = 2, the last
                // one.
                Manager.Resolution resolution = resolutions.get(Math.min(4, resolutions.size() - 1));
                Config.videoWidth = resolution.width;
                Config.videoHeight = resolution.height;
                TLog.i("zl", "This is res " + Config.videoWidth + "---" + Config.videoHeight);
            }
        } else {
            Log.e(TAG, "cannto get supported resolutions");
        }

        // Capture is always set to 640x480. Within this method the Config size is used only to
        // size the preview view.
        Manager.setVideoResolution(640, 480);

        List<Camera.Size> pictureSizes = Manager.getSupportedPictureSizes();
        if (pictureSizes != null) {
            for (Camera.Size s : pictureSizes) {
                Log.i(TAG, String.format("support picuture size %dx%d", s.width, s.height));
            }
        }

        Manager.setNetWorkingAdaptive(Config.netWorkingAdaptive);
        TLog.i("zl", "This net type is.." + NetUtils.getAPNType(this));
        // On WIFI the configured bit rate is used; on any other network type a fixed 480 is passed
        // in place of Config.audioBitRate.
        if (NetUtils.getAPNType(this).equals("WIFI")) {
            Manager.setAudioRecorderParams(Config.audioEncoderType, Config.audioChannel,
                    Config.audioSampleRate, Config.audioBitRate);
        } else {
            Manager.setAudioRecorderParams(Config.audioEncoderType, Config.audioChannel,
                    Config.audioSampleRate, 480);
        }

        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

//		设置强制竖屏录制
        Manager.updateOrientation(90);
        // A false return is only logged; recording setup continues.
        if (!Manager.forcePortrait(true)) {
            Log.w(TAG, "force portrait record fail");
        }
        {
            // Activation is queued on XPHandler, so it runs after this configuration rather than
            // inside it.
            Message activeMsg = new Message();
            activeMsg.what = XPHandler.MSG_ACTIVATE;
            XPHandler.getInstance().sendMessage(activeMsg);
        }

        previewView = (SurfaceView) findViewById(R.id.preview_view);

        // 按视频分辨率比例设置预览视图宽高
        Display display = getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        ViewGroup.LayoutParams layoutParams = previewView.getLayoutParams();
        layoutParams.height = screenHeight;
        // For example, a screen height of 1920 with a 640x480 Config gives a width of 1920*480/640
        // = 1440. Integer division truncates, and Config.videoWidth must be nonzero here.
        layoutParams.width = layoutParams.height * Config.videoHeight
                / Config.videoWidth;
        Log.e(TAG, "width: " + layoutParams.width + "height: " + layoutParams.height);
        previewView.setLayoutParams(layoutParams);

        liveStatusText = (TextView) findViewById(R.id.live_txt);
        titleEdit = (EditText) findViewById(R.id.live_title);
        turnCameraButton = (ImageView) findViewById(R.id.live_turn);
        turnCameraButton.setOnClickListener(cameraSwitchListener);
        praiseImage = (ImageView) findViewById(R.id.live_praise);
        favorLayout = (FavorLayout) findViewById(R.id.live_zan);
        liveComment = (EditText) findViewById(R.id.live_comment_edit);

        // Keeps the preview surface beneath the window, so the overlaid controls drawn in the
        // window stay visible.
        previewView.setZOrderMediaOverlay(false);
        previewView.setZOrderOnTop(false);


        mainLiveHandler = new MainLiveHandler(this);
        messageAdapter = new LiveMessageAdapter(this);
        liveMessages = new ArrayList<>();
        listView = (ListView) findViewById(R.id.live_message_list);
        // The list and adapter are static; each onCreate replaces them, so messages from an
        // earlier instance are not shown.
        listView.setAdapter(messageAdapter);

        // Lets the keyboard's send action post a comment through onEditorAction.
        liveComment.setOnEditorActionListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        liveSpectators.setLayoutManager(linearLayoutManager);

        // The overlay stays until mHandler receives message 4 and calls hideLoading.
        showLoading("正在直播...", false);

        // Empty input only shows a toast. Otherwise the comment is posted as interaction type 1
        // and echoed into the list under the current user's name and avatar; the field is then
        // cleared. loadLivePushes skips type-1 pushes from the current user, so this echo is not
        // shown twice.
        liveSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (liveComment.getText().toString().equals(""))
                    showToast("输入内容不能为空");
                else {
                    sendInteraction(hashedId, 1, liveComment.getText().toString());
                    LiveMessageEntity newMessage = new LiveMessageEntity();
                    newMessage.setCmd(liveComment.getText().toString());
                    newMessage.setName(AppApplication.getInstance().getUserEntity().getName());
                    newMessage.setUrl(AppApplication.getInstance().getUserEntity().getAvatar());
                    liveMessages.add(newMessage);
                    messageAdapter.setLiveMessageList(liveMessages);
                    // Selects the last row so the newest message is in view.
                    listView.setSelection(listView.getAdapter().getCount() - 1);
                    liveComment.getText().clear();
                }

            }
        });

        liveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
    }

    @Override
    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

    @Override
    protected void onDestroy() {
        Log.i(TAG, "mini app destroy");

        // XPHandler and the core Manager are released before super.onDestroy. Message 5 is only
        // queued here, so tag clearing runs after this method returns.
        XPHandler.getInstance().release();

        // 释放SDK相关资源
        Manager.deInit();
        Manager.disconnect();
        mHandler.sendMessage(mHandler.obtainMessage(5, ""));

        super.onDestroy();
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_live;
    }

    @Override
    protected void onNetworkConnected(NetUtils.NetType type) {

    }

    @Override
    protected void onNetworkDisConnected() {

    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        TLog.i("zl", "This is.player live..");
        if (eventCenter != null) {
            switch (eventCenter.getEventCode()) {
                // Event 346 carries a String id whose pushes are then fetched and applied.
                case 346:
                    String s = (String) eventCenter.getData();
                    loadLivePushes(s);
                    break;

            }
        }
    }

    @Override
    protected View getLoadingTargetView() {
        // The loading overlay is drawn over live_layout.
        return ButterKnife.findById(this, R.id.live_layout);
    }

    @Override
    protected void initViewsAndEvents() {

        // The keyboard starts hidden and the window resizes when it opens; this is set before
        // onCreate builds the views.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        onCreate();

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
	/*
	 * 接收系统返回
	 */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK does any work, and data must be non-null in that case. It reads file_name
        // and uploads that file only while Manager is connected. requestCode 1 passes true as the
        // second upload argument; any other code passes false.
        switch (resultCode) {

            case RESULT_OK:
                Bundle bundle = data.getExtras();
                String filePath = bundle.getString("file_name");
                Log.i(TAG, "Get file name:" + filePath);

                if (!Manager.isConnected()) {
                    Toast.makeText(this, "上传离线视频文件,请先连接视频服务器!", Toast.LENGTH_LONG).show();
                    break;
                }

                if (!Manager.uploadVideoFile(filePath, (requestCode == 1))) {
                    Log.w(TAG, "Upload file failed.");
                }
                break;

            // 0 is RESULT_CANCELED, so nothing happens.
            case 0:
                break;
        }

    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Only the send action is consumed and returns true; other actions return false so default
        // handling runs. After hiding the keyboard, the body repeats the send button's logic.
        if (i == EditorInfo.IME_ACTION_SEND) {
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(textView.getApplicationWindowToken(), 0);
            }
            if (liveComment.getText().toString().equals(""))
                showToast("输入内容不能为空");
            else {
                sendInteraction(hashedId, 1, liveComment.getText().toString());
                LiveMessageEntity newMessage = new LiveMessageEntity();
                newMessage.setCmd(liveComment.getText().toString());
                newMessage.setName(AppApplication.getInstance().getUserEntity().getName());
                newMessage.setUrl(AppApplication.getInstance().getUserEntity().getAvatar());
                liveMessages.add(newMessage);
                messageAdapter.setLiveMessageList(liveMessages);
                listView.setSelection(listView.getAdapter().getCount() - 1);
                liveComment.getText().clear();
            }
            return true;
        }
        return false;
    }

    /**
     * Type 0 marks a join; its reply fills the viewer count, praise count and spectator strip.
     */
    private void joinRoom() {
        TLog.i("zl", "This hashed is.." + hashedId);
        sendInteraction(hashedId, 0, "");
    }

    private void leaveRoom() {
        // Type 3 marks a leave; its reply changes nothing.
        sendInteraction(hashedId, 3, "");
    }

    /**
     * Posts hashedId, type and content. Only replies to type 0 update the screen, and failures are
     * ignored. type and hashedId are final so the callback can read them.
     */
    private void sendInteraction(final String hashedId, final int type, String content) {
        RetrofitService.getInstance().postLiveAction(hashedId, type, content, new Callback<InteractiveEntity>() {
            @Override
            public void success(InteractiveEntity interactiveEntity, Response response) {
                handleInteraction(interactiveEntity, response);
            }

            public void handleInteraction(InteractiveEntity interactiveEntity, Response response) {

                if (type == 0) {
                    // Adds the room tag again; the set keeps one copy. Message 3 then re-registers
                    // all tags.
                    aliasTags.add(hashedId.replace('-', '_'));
                    TLog.i("zl", "This attendant num is..." + interactiveEntity.getAudience_num() + "-----" + hashedId);
                    liveUserNum.setText(interactiveEntity.getAudience_num());
                    livePraiseNum.setText(interactiveEntity.getStar_num());
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    liveSpectators.setLayoutManager(linearLayoutManager);
                    // The strip is built from the reply's audience list; spectatorList is not
                    // touched here.
                    spectatorsAdapter = new LiveSpectatorsAdapter(mContext, interactiveEntity.getAudience());
                    liveSpectators.setAdapter(spectatorsAdapter);
                    mHandler.sendMessage(mHandler.obtainMessage(3, aliasTags));
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    private void showInputViews() {
        frameLayout.setVisibility(View.VISIBLE);
        relativeLayout.setVisibility(View.VISIBLE);
        liveCommentImg.setVisibility(View.VISIBLE);
        liveComment.setVisibility(View.VISIBLE);
        liveSend.setVisibility(View.VISIBLE);
    }

    private void startLive(String hashedId, String title) {
        // Creates the live record from hashedId and title; neither the reply string nor a failure
        // is acted on.
        RetrofitService.getInstance().createLiveWithoutPicture(hashedId, title, new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                handleStartResult(s, response);
            }

            public void handleStartResult(String s, Response response) {

            }

            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });
    }

    private void loadLivePushes(String hashedId) {
        // Applies each push entry in list order by type: 0 join, 1 comment, 2 praise total, 3
        // leave. Other types are ignored, and a failed request does nothing.
        RetrofitService.getInstance().getLivePushes(hashedId, new Callback<LivePushsEntity>() {
            @Override
            public void success(LivePushsEntity livePushsEntity, Response response) {
                handleLivePushs(livePushsEntity, response);
            }

            public void handleLivePushs(LivePushsEntity livePushsEntity, Response response) {
                for (int i = 0; i < livePushsEntity.getLive().size(); i++) {
                    switch (livePushsEntity.getLive().get(i).getType()) {
                        case 0:
                            TLog.i("zl", "This number is..." + livePushsEntity.getLive().get(i).getSum());
                            // liveUserNum is null after LiveActivity$$ViewInjector.reset, and then
                            // the join is dropped.
                            if (liveUserNum == null) {
                                break;
                            }
                            liveUserNum.setText(String.valueOf(livePushsEntity.getLive().get(i).getSum()));
                            AttendancesEntity attendancesEntity = new AttendancesEntity();
                            attendancesEntity.setAvatar(livePushsEntity.getLive().get(i).getUser().getAvatar());
                            attendancesEntity.setId(livePushsEntity.getLive().get(i).getUser().getId());
                            attendancesEntity.setName(livePushsEntity.getLive().get(i).getUser().getName());
                            LiveMessageEntity newMessage = new LiveMessageEntity();
                            newMessage.setCmd("加入了房间");
                            newMessage.setName(livePushsEntity.getLive().get(i).getUser().getName());
                            newMessage.setUrl(livePushsEntity.getLive().get(i).getUser().getAvatar());
                            liveMessages.add(newMessage);
                            messageAdapter.setLiveMessageList(liveMessages);
                            listView.setSelection(listView.getAdapter().getCount() - 1);
                            // A fresh adapter over spectatorList is built on each join and set
                            // after the new viewer is appended.
                            spectatorsAdapter = new LiveSpectatorsAdapter(mContext, spectatorList);
                            spectatorList.add(attendancesEntity);
                            liveSpectators.setAdapter(spectatorsAdapter);
                            break;
                        case 1:
                            // Comments from the current user are skipped because the sender
                            // already echoed them locally.
                            if (!livePushsEntity.getLive().get(i).getUser().getId().equals(AppApplication.getInstance().getUserEntity().getId())) {
                                LiveMessageEntity liveMessage = new LiveMessageEntity();
                                liveMessage.setCmd(livePushsEntity.getLive().get(i).getContent());
                                liveMessage.setName(livePushsEntity.getLive().get(i).getUser().getName());
                                liveMessage.setUrl(livePushsEntity.getLive().get(i).getUser().getAvatar());
                                liveMessages.add(liveMessage);
                                messageAdapter.setLiveMessageList(liveMessages);
                                listView.setSelection(listView.getAdapter().getCount() - 1);
                            }
                            break;
                        case 2:
                            // 按新增的点赞数播放动画
                            praiseCount = Integer.valueOf(livePushsEntity.getLive().get(i).getSum());
                            for (int j = 0; j < praiseCount - Integer.valueOf(livePraiseNum.getText().toString()); j++) {
                                TLog.i("zl", "This is...favor");
                                favorLayout.addFavor();
                            }
                            livePraiseNum.setText(String.valueOf(livePushsEntity.getLive().get(i).getSum()));
                            break;
                        case 3:
                            // Matches the leaving user's id against spectatorList. The count is
                            // updated from the push's sum only when a match is found.
                            for (int j = 0; j < spectatorList.size(); j++) {
                                if (spectatorList.get(j).getId().equals(livePushsEntity.getLive().get(i).getUser().getId())) {
                                    liveUserNum.setText(String.valueOf(livePushsEntity.getLive().get(i).getSum()));
                                    spectatorList.remove(spectatorList.get(j));
                                    spectatorsAdapter.notifyDataSetChanged();
                                }
                            }
                            break;

                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {

            }
        });
    }

    /**
     * Code 0 is logged as success. For 6002, the same tags are resent via message 3 after 60 000
     * ms if the network is up, and dropped otherwise. Any other code is only logged.
     */
    private final TagAliasCallback tagAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    TLog.i(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    TLog.i(TAG, logs);
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(3, tags), 1000 * 60);
                    } else {
                        TLog.i(TAG, "No network");
                    }
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    TLog.e(TAG, logs);
            }

        }

    };
}
