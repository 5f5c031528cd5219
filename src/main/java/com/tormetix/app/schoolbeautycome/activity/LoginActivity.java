/*
 * Runs the login screen, which offers a phone-and-password login against the app's server or a
 * third-party login through the Umeng social SDK for WeChat, QQ or Sina Weibo. A known account on
 * either path ends the same way: the user is stored and marked logged in on AppApplication, an
 * event chosen by the VIP flag is posted, a JPush alias is queued through mHandler, an EaseMob
 * chat login starts and the screen closes. The third-party path is a chain of callbacks: authorize
 * yields a uid, fetchPlatformInfo reads profile fields, and verifyThirdPartyLogin asks the server
 * whether that uid has an account, sending an unknown one on to ChooseSchoolActivity. loginType is
 * set when a third-party button is pressed and is read at the end of that chain to pick the
 * account type extra.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.utils.CommonUtils;
import com.github.obsessive.library.utils.TLog;
import com.github.obsessive.library.widgets.Dialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.tormetix.app.schoolbeautycome.AppApplication;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.base.BaseActivity;
import com.tormetix.app.schoolbeautycome.bean.LoginInfoEntity;
import com.tormetix.app.schoolbeautycome.bean.UserEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.utils.ExampleUtil;
import com.tormetix.app.schoolbeautycome.utils.SaveSerializable;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.Set;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Acts as the click listener for all six action views and branches on view id in onClick; the base
 * class calls the overridden hooks below.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The injected fields cannot be private, because the separate injector class assigns and
     * clears them directly.
     */
    @InjectView(R.id.et_phonenumber)
    EditText mPhoneNumber;
    @InjectView(R.id.et_password)
    EditText mPassword;
    @InjectView(R.id.tv_forgetpsw)
    TextView mForgetPsw;
    @InjectView(R.id.btn_login)
    TextView mLoginBtn;
    @InjectView(R.id.btn_register)
    TextView mRegisterBtn;
    @InjectView(R.id.btn_wechat)
    TextView mWeChatBtn;
    @InjectView(R.id.btn_qq)
    TextView mQQBtn;
    @InjectView(R.id.btn_weibo)
    TextView mWeoBoBtn;

    /**
     * Created in initViewsAndEvents and used by authorize, fetchPlatformInfo and onActivityResult,
     * so none of those can run before the view setup.
     */
    private UMSocialService mController;
    /**
     * Written just before a third-party flow starts and read in openChooseSchool; it stays 0 until
     * a third-party button is pressed.
     */
    private int loginType;//1 微信-2 qq -3 新浪
    //当前登陆第三方账号的UID
    private String thirdPartyUid;

    //以下是跟极光推送相关
    private static final String TAG = "JPush__LoginActivity";
    /**
     * Message codes for mHandler; MSG_SET_ALIAS sets the alias, while MSG_SET_TAGS is logged and
     * does nothing else.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    @Override
    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.login_activity;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        // Event code 286 closes this screen and every other code is ignored; events arrive here
        // because isBindEventBusHere returns true.
        switch (eventCenter.getEventCode()) {
            case 286:
                finish();
                break;
        }
    }

    @Override
    protected View getLoadingTargetView() {
        // Hands the base class the sv_login view as the target for its loading state.
        return ButterKnife.findById(this, R.id.sv_login);
    }

    @Override
    protected void initViewsAndEvents() {
        setTitle(getString(R.string.login));
        // Sina's SSO handler is registered here at startup, while the WeChat and QQ handlers are
        // added only when their buttons are pressed.
        mController = UMServiceFactory.getUMSocialService("com.umeng.login");
        mController.getConfig().setSsoHandler(new SinaSsoHandler());
        mForgetPsw.setOnClickListener(this);
        mLoginBtn.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
        mWeChatBtn.setOnClickListener(this);
        mQQBtn.setOnClickListener(this);
        mWeoBoBtn.setOnClickListener(this);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forgetpsw:
                readyGo(ChangePasswordActivity.class);
                break;
            case R.id.btn_login:
                // Both values are trimmed, so input made only of spaces counts as empty and stops
                // before any request; the phone number is checked first.
                String phoneNumber = mPhoneNumber.getText().toString().trim();
                String password = mPassword.getText().toString().trim();
                if (CommonUtils.isEmpty(phoneNumber)) {
                    hideInputMethod();
                    showToast(getResources().getString(R.string.put_phone_number));
                } else if (CommonUtils.isEmpty(password)) {
                    hideInputMethod();
                    showToast(getResources().getString(R.string.put_password));
                } else {
                    login(phoneNumber, password);
                }
                break;
            case R.id.btn_register:
                readyGo(RegisterActivity.class);
                break;
            case R.id.btn_wechat:
                // loginType must be set before the flow starts because openChooseSchool reads it
                // from a later callback; the loading state shown here is hidden by whichever step
                // ends the flow.
                loginType = 1;
                showLoading(getString(R.string.logining), false);
                loginWithWeChat();
                break;
            case R.id.btn_qq:
                loginType = 2;
                showLoading(getString(R.string.logining), false);
                loginWithQQ();
                break;
            case R.id.btn_weibo:
                loginType = 3;
                showLoading(getString(R.string.logining), false);
                // Weibo has no installed-client check and goes straight to authorize, using the
                // Sina handler set up in initViewsAndEvents.
                authorize(SHARE_MEDIA.SINA);
                break;
        }
    }

    /**
     * 登陆
     *
     * @param phoneNumber
     * @param password
     */
    private void login(String phoneNumber, String password) {
        hideInputMethod();
        showLoading("正在登陆", false);
        // Both callbacks hide the loading state first; failure also hides the keyboard and shows
        // the generic network message.
        RetrofitService.getInstance().loginByCredentials(phoneNumber, password, new Callback<LoginInfoEntity>() {
            @Override
            public void success(LoginInfoEntity loginInfoEntity, Response response) {
                hideLoading();
                if (loginInfoEntity != null) {
                    // Status 0 means the credentials were accepted; status 1 and any other value
                    // only show the server's msg text.
                    switch (loginInfoEntity.getStatus()) {
                        case 0:
                            UserEntity userEntity = loginInfoEntity.getUser_info();
                            // Saves the current version name under the login key and the user
                            // object under user, then sets the in-memory login state on
                            // AppApplication.
                            SaveSerializable.getInstance(mContext).put("login", AppApplication.getInstance().getVersionName());
                            SaveSerializable.getInstance(mContext).setObject("user", userEntity);
                            AppApplication.getInstance().setIs_login(true);
                            AppApplication.getInstance().setUserEntity(userEntity);
                            // The alias is queued only when the user id is not empty, and the id
                            // itself becomes the JPush alias.
                            if (!CommonUtils.isEmpty(userEntity.getId())) {
                                mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, userEntity.getId()));
                            }
                            // Exactly one of the two events is posted, chosen by the user's VIP
                            // campus flag.
                            if (loginInfoEntity.getUser_info().getIs_vip_campus_girl()) {
                                EventBus.getDefault().post(new EventCenter<>(296));
                            } else {
                                EventBus.getDefault().post(new EventCenter<>(306));
                            }
                            // The chat login is started here and not awaited, so the screen closes
                            // while it is still running.
                            loginEaseMob(userEntity.getId(), userEntity.getInvite_code());
                            // Avoids calling finish again if the activity is already finishing by
                            // the time the response arrives.
                            if (!LoginActivity.this.isFinishing()) {
                                LoginActivity.this.finish();
                            }
                            break;
                        case 1:
                            showToast(loginInfoEntity.getMsg());
                            break;
                        default:
                            showToast(loginInfoEntity.getMsg());
                            break;
                    }
                } else {
                    // A null body is treated like a network failure.
                    showToast(getString(R.string.verify_net_failure));
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                hideLoading();
                hideInputMethod();
                showToast(getString(R.string.verify_net_failure));
            }
        });
    }

    /**
     * 微信授权
     */
    private void loginWithWeChat() {
        // Thin wrapper; loginType and the loading state were already set in onClick.
        startWeChatAuth();
    }

    /**
     * qq授权登陆
     */
    private void loginWithQQ() {
        startQQAuth();
    }

    /**
     * 开启微信授权
     */
    private void startWeChatAuth() {
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(mContext, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        // The handler is added to the SDK before the installed check and authorize use it; when
        // the client is missing, no auth callback will run, so the loading state is hidden here.
        wxHandler.addToSocialSDK();
        if (wxHandler.isClientInstalled()) {
            authorize(SHARE_MEDIA.WEIXIN);
        } else {
            hideLoading();
            showToast("您还没有安装微信，请安装最新版后重试");
        }
    }

    /**
     * 开启QQ授权
     */
    private void startQQAuth() {
        // 添加QQ支持
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        // Same order as the WeChat path: add the handler, check the client, then authorize or hide
        // the loading state and show a toast.
        qqSsoHandler.addToSocialSDK();
        if (qqSsoHandler.isClientInstalled()) {
            authorize(SHARE_MEDIA.QQ);
        } else {
            hideLoading();
            showToast("您还没有安装QQ，请安装最新版后重试");
        }
    }

    /**
     * 开启授权
     *
     * @param platform
     */
    private void authorize(SHARE_MEDIA platform) {
        // Every outcome of the auth step hides the loading state except a non-empty uid, which
        // keeps it shown through fetchPlatformInfo and the server check.
        mController.doOauthVerify(LoginActivity.this, platform, new SocializeListeners.UMAuthListener() {
            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {
                hideLoading();
                hideInputMethod();
                showToast("登录失败");
            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                // 只记录返回的字段名，不记录令牌
                TLog.i("login", value.keySet().toString());
                // A missing or empty uid ends the flow with a toast instead of fetching the
                // profile.
                thirdPartyUid = value.getString("uid");
                if (!TextUtils.isEmpty(thirdPartyUid)) {
                    fetchPlatformInfo(platform);
                } else {
                    hideLoading();
                    Toast.makeText(LoginActivity.this, "授权失败...", Toast.LENGTH_SHORT)
                            .show();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                hideLoading();
            }

            @Override
            public void onStart(SHARE_MEDIA platform) {

            }
        });
    }

    /**
     * 获取用户信息
     *
     * @param platform
     */
    private void fetchPlatformInfo(final SHARE_MEDIA platform) {
        mController.getPlatformInfo(LoginActivity.this, platform, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                // A null map ends the flow the same way as an auth error.
                if (info != null) {
                    TLog.i("登录", info.toString());
                    String userName = null;
                    String avatarUrl = null;
                    // gender starts at 1 and becomes 0 only when the platform value is "1" or "男";
                    // for example a sex of "2" gives 1, and a gender of "男" gives 0.
                    int gender = 1;
                    // For WeChat, the openid from the profile always replaces the uid from
                    // authorization, and the name, avatar and gender come from nickname,
                    // headimgurl and sex.
                    if (platform == SHARE_MEDIA.WEIXIN) {
                        thirdPartyUid = info.get("openid").toString().trim();
                        userName = info.get("nickname").toString().trim();
                        avatarUrl = info.get("headimgurl").toString().trim();
                        if (info.get("sex").toString().equals("1") || info.get("sex").toString().equals("男")) {
                            gender = 0;
                        } else {
                            gender = 1;
                        }
                    } else {
                        // For QQ and Sina, the authorization uid is kept and the map's uid is used
                        // only when it is empty; the name, avatar and gender come from
                        // screen_name, profile_image_url and gender.
                        if (CommonUtils.isEmpty(thirdPartyUid)) {
                            thirdPartyUid = info.get("uid").toString().trim();
                        }
                        userName = info.get("screen_name").toString().trim();
                        avatarUrl = info.get("profile_image_url").toString().trim();
                        if (info.get("gender").toString().equals("1") || info.get("gender").toString().equals("男")){
                            gender = 0;
                        }else {
                            gender = 1;
                        }
                    }
                    /**
                     * 验证第三方登录，是否已经注册过
                     */
                    verifyThirdPartyLogin(thirdPartyUid, userName, avatarUrl, gender);
                } else {
                    hideLoading();
                    hideInputMethod();
                    showToast("登录失败");
                }
            }
        });
    }

    private void verifyThirdPartyLogin(final String uid, final String nickname, final String avatarUrl, final int gender) {
        // Only the uid is sent; the name, avatar and gender are kept by the callback for the
        // new-account path.
        RetrofitService.getInstance().loginWithOpenId(uid, new Callback<LoginInfoEntity>() {
            @Override
            public void success(LoginInfoEntity loginInfoEntity, Response response) {
                hideLoading();
                if (loginInfoEntity != null) {
                    // Status 0 follows the same steps as the phone login but finishes without the
                    // isFinishing check. Status 1 opens an edit dialog for an optional invite
                    // code. Other statuses and a null body do nothing after the loading state is
                    // hidden.
                    switch (loginInfoEntity.getStatus()) {
                        case 0:
                            UserEntity userEntity = loginInfoEntity.getUser_info();
                            SaveSerializable.getInstance(mContext).put("login", AppApplication.getInstance().getVersionName());
                            SaveSerializable.getInstance(mContext).setObject("user", userEntity);
                            if (!CommonUtils.isEmpty(userEntity.getId())) {
                                mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, userEntity.getId()));
                            }
                            AppApplication.getInstance().setIs_login(true);
                            AppApplication.getInstance().setUserEntity(userEntity);
                            if (loginInfoEntity.getUser_info().getIs_vip_campus_girl()) {
                                EventBus.getDefault().post(new EventCenter<>(296));
                            } else {
                                EventBus.getDefault().post(new EventCenter<>(306));
                            }
                            loginEaseMob(userEntity.getId(), userEntity.getInvite_code());
                            finish();
                            break;
                        case 1:
                            Dialog.showEditDialog(LoginActivity.this, getString(R.string.put_invite_code_empty), "邀请码(选填)", new Dialog.DialogConfirmClickListener() {
                                @Override
                                public void confirm(String message) {
                                    // The dialog text, which may be empty, becomes the
                                    // invitationcode extra for the new-account screen.
                                    openChooseSchool(message, uid, nickname, avatarUrl, gender);
                                }
                            });
                            break;
                    }
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Failure only hides the loading state and shows no message.
                hideLoading();
            }
        });
    }

    /**
     * 转向选择学校
     *
     * @param message
     */
    private void openChooseSchool(String message, String uid, String nickname, String avatarUrl, int gender) {
        Bundle extras = new Bundle();
        // loginType 1, 2 and 3 map to weixin, qq and sina; any other value, such as the initial 0,
        // leaves the type extra unset.
        switch (loginType) {
            case 1:
                extras.putString("type", "weixin");
                break;
            case 2:
                extras.putString("type", "qq");
                break;
            case 3:
                extras.putString("type", "sina");
                break;
        }
        // Every value gathered by the third-party flow is passed in the extras of one Bundle to
        // ChooseSchoolActivity.
        extras.putString("invitationcode", message);
        extras.putString("uid", uid);
        extras.putString("thirdName", nickname);
        extras.putString("avatar", avatarUrl);
        extras.putInt("gender", gender);
        readyGo(ChooseSchoolActivity.class, extras);
    }

    /**
     * 完成授权后，不要忘了返回RESULT
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the Umeng SSO handler registered for this request code, so a
        // pending authorize call receives its callbacks.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                requestCode);
        // Request codes with no registered handler give null and are left to the superclass call
        // above.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public void loginEaseMob(String username, String password) {

        // Only a failure is reported, as a generic toast; success and progress are ignored.
        EMChatManager.getInstance().login(username, password, new EMCallBack() {//回调
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String message) {
                showToast(getResources().getString(R.string.common_error_friendly_msg));
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });

    }

    /**
     * 调用Handler来处理Alias相关
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // MSG_SET_ALIAS expects msg.obj to be the alias String, which is set with no tags and
            // reported to aliasCallback.
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    TLog.d(TAG, "Set alias in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, aliasCallback);
                    break;
                case MSG_SET_TAGS:
                    TLog.d(TAG, "Set tags in handler.");
                    break;
                default:
                    TLog.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

    private final TagAliasCallback aliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            // Code 0 logs success, code 6002 may schedule a retry, and any other code is only
            // logged.
            switch (code) {
                case 0:
                    TLog.i(TAG, "Set tag and alias success");
                    break;
                case 6002:
                    TLog.i(TAG, "Failed to set alias and tags due to timeout. Try again after 60s.");
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        // Resends MSG_SET_ALIAS with the same alias after 1000 * 60 = 60000 ms, so
                        // while 6002 keeps coming back with the network up, the alias is retried
                        // once a minute.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    } else {
                        // Without a network, no retry is scheduled and the alias stays unset until
                        // the next successful login queues it again.
                        TLog.i(TAG, "No network");
                    }
                    break;
                default:
                    TLog.e(TAG, "Failed with errorCode = " + code);
            }
        }

    };
}
