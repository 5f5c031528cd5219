/*
 * Resets a password using a phone number and an SMS code, then signs the user in with the account
 * the server returns. Tapping the get-code text checks the number and requests a captcha. A status
 * 0 reply starts a once-a-second countdown that keeps that text unclickable until it runs out.
 * Tapping change checks the code and the password and calls resetPassword only after a captcha
 * request has come back. On a status 0 reply the user is saved and marked logged in, bound to a
 * JPush alias through mHandler, announced over EventBus and logged into the chat server, and then
 * the screen closes. phoneNumber links the two steps: the reset uses the number captured when the
 * code was requested, not the field's current text.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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
import com.tormetix.app.schoolbeautycome.AppApplication;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.base.BaseActivity;
import com.tormetix.app.schoolbeautycome.bean.LoginInfoEntity;
import com.tormetix.app.schoolbeautycome.bean.NetBaseEntity;
import com.tormetix.app.schoolbeautycome.bean.UserEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.utils.ExampleUtil;
import com.tormetix.app.schoolbeautycome.utils.SaveSerializable;
import com.tormetix.app.schoolbeautycome.utils.ValidUtil;

import de.greenrobot.event.EventBus;

import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.et_phonenumber)
    EditText mPhoneNumner;
    @InjectView(R.id.et_new_password)
    EditText newPassword;
    @InjectView(R.id.verification_code)
    EditText verificationCode;

    @InjectView(R.id.tv_get_verification_code)
    TextView getVerificationCode;

    /**
     * Seconds left on the countdown. It starts at 60 and is set back to 60 when the countdown
     * ends, so the next request starts fresh.
     */
    private int time = 60;
    /**
     * A new Timer is made for each status 0 captcha reply; it is cancelled when the countdown ends
     * or in onDestroy.
     */
    private Timer timer;

    /**
     * Set to true by any reply that reaches the success callback, and never set back to false.
     */
    private boolean codeSent;

    /**
     * Set when the code is requested and reused by resetPassword; editing the field afterwards
     * does not change it.
     */
    private String phoneNumber;

    private static final String TAG = "JPush__LoginActivity";

    /**
     * what codes for mHandler; only MSG_SET_ALIAS triggers work, MSG_SET_TAGS is only logged.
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
        return R.layout.activity_change_password;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected View getLoadingTargetView() {
        return ButterKnife.findById(this, R.id.ll_change_password);
    }

    @Override
    protected void initViewsAndEvents() {
        setTitle(getString(R.string.change_password));

        getVerificationCode.setOnClickListener(this);
        ButterKnife.findById(this, R.id.btn_change).setOnClickListener(this);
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_verification_code:
                // The text is disabled first so repeated taps cannot send requests in parallel;
                // each branch that does not start a request enables it again.
                getVerificationCode.setClickable(false);
                hideInputMethod();
                phoneNumber = mPhoneNumner.getText().toString().trim();
                if (CommonUtils.isEmpty(phoneNumber)) {
                    getVerificationCode.setClickable(true);
                    showToast(getString(R.string.put_phone_number));
                } else {
                    // checkPhoneNumber returns an error message, and empty means valid;
                    // checkPassword below follows the same rule.
                    String result = ValidUtil.checkPhoneNumber(phoneNumber);
                    if (CommonUtils.isEmpty(result)) {
                        requestVerificationCode(phoneNumber);
                    } else {
                        getVerificationCode.setClickable(true);
                        showToast(result);
                    }
                }
                break;
            case R.id.btn_change:
                hideInputMethod();
                String verification_code = verificationCode.getText().toString().trim();
                if (CommonUtils.isEmpty(verification_code)) {
                    showToast(getString(R.string.put_verificationcode));
                } else {
                    String password = newPassword.getText().toString().trim();
                    if (CommonUtils.isEmpty(password)) {
                        showToast(getString(R.string.put_password));
                    } else {
                        String result = ValidUtil.checkPassword(password);
                        if (CommonUtils.isEmpty(result)) {
                            // The checks run in order: code present, password present, password
                            // valid, then a captcha request answered. Because codeSent is true,
                            // phoneNumber has already been set by the code tap.
                            if (codeSent) {
                                changePassword(password, verification_code);
                            } else {
                                showToast(getString(R.string.input_true_verificationcode));
                            }
                        } else {
                            showToast(result);
                        }
                    }
                }
                break;
        }
    }

    private void changePassword(String newPwd, String caption) {
        showLoading("正在修改...", false);
        RetrofitService.getInstance().resetPassword(phoneNumber, newPwd, caption, new Callback<LoginInfoEntity>() {
            @Override
            public void success(LoginInfoEntity loginInfoEntity, Response response) {
                onChangePasswordSuccess(loginInfoEntity, response);
            }

            public void onChangePasswordSuccess(LoginInfoEntity entity, Response response) {
                hideLoading();
                if (entity != null) {
                    // Status 0 is success and any other status shows the server message; a null
                    // body only hides the loading view.
                    switch (entity.getStatus()) {
                        case 0:
                            final UserEntity userEntity = entity.getUser_info();
                            // The user is stored under "user" as well as in the application
                            // object, so the login outlasts this screen.
                            SaveSerializable.getInstance(mContext).setObject("user", userEntity);
                            AppApplication.getInstance().setIs_login(true);
                            AppApplication.getInstance().setUserEntity(userEntity);

                            //通过JPush绑定用户
                            if (!CommonUtils.isEmpty(userEntity.getId())) {
                                mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, userEntity.getId()));
                            }

                            // One of two event codes is chosen by the VIP flag, and 286 is posted
                            // after it either way.
                            if (entity.getUser_info().getIs_vip_campus_girl()) {
                                EventBus.getDefault().post(new EventCenter(296));
                            } else {
                                EventBus.getDefault().post(new EventCenter(306));
                            }
                            EventBus.getDefault().post(new EventCenter(286));
                            //登录环信聊天服务器
                            loginIm(userEntity.getId(), userEntity.getInvite_code());
                            finish();
                            break;
                        default:
                            showToast(entity.getMsg());
                            break;
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideLoading();
                showToast(getString(R.string.failure_change_password));
            }
        });
    }

    private void requestVerificationCode(String medium) {
        showLoading(getString(R.string.get_verification_code_ing), false);
        RetrofitService.getInstance().requestCaptcha(medium, 1, new Callback<NetBaseEntity>() {
            @Override
            public void success(NetBaseEntity netBaseEntity, Response response) {
                onRequestVerificationCodeSuccess(netBaseEntity, response);
            }

            public void onRequestVerificationCodeSuccess(NetBaseEntity entity, Response response) {
                // codeSent is set on every reply that reaches here, before the status is checked.
                showToast("succdess");
                codeSent = true;
                hideLoading();
                if (entity != null) {
                    if (entity.getStatus() == 0) {//成功了
                        // Trace of the countdown: the first tick after 1 s shows 59 S, and the
                        // sixtieth shows 0 S. The sixty-first tick takes time to -1, so it is
                        // reset to 60, the timer is cancelled and the label restored. The text
                        // stays locked for about 61 s.
                        timer = new Timer();
                        TimerTask timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                // TimerTask runs on the timer's own thread, so the view updates
                                // are posted to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        time--;
                                        getVerificationCode.setText(time + " S");
                                        if (time < 0) {
                                            time = 60;
                                            timer.cancel();
                                            getVerificationCode.setClickable(true);
                                            getVerificationCode.setText(R.string.get_captcha);
                                        }
                                    }
                                });
                            }
                        };
                        timer.schedule(timerTask, 1000, 1000);

                    } else {
                        // A non-zero status starts no countdown, so the text is enabled again
                        // right away.
                        hideInputMethod();
                        getVerificationCode.setClickable(true);
                        showToast(entity.getMsg());
                    }
                } else {
                    getVerificationCode.setClickable(true);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                showToast(getString(R.string.captcha_failure));
                hideLoading();
                getVerificationCode.setClickable(true);
                // Also restores the label in case a countdown text is still showing.
                getVerificationCode.setText(R.string.get_captcha);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it does not keep posting updates to the views of a destroyed
        // activity.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    public void loginIm(String userName, String password) {
        EMChatManager.getInstance().login(userName, password, new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int i, String s) {
                showToast(getResources().getString(R.string.common_error_friendly_msg));
            }

            @Override
            public void onProgress(int i, String s) {
            }
        });
    }

    /**
     * Runs on the looper of the thread that creates the activity. It sets the alias carried in
     * msg.obj with null tags; MSG_SET_TAGS and unknown codes are only logged.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_SET_ALIAS:
                    TLog.d(TAG, "Set alias in handler.");
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, tagAliasCallback);
                    break;

                case MSG_SET_TAGS:
                    TLog.d(TAG, "Set tags in handler.");
                    break;

                default:
                    TLog.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

    /**
     * Code 0 is logged as success. Code 6002 reposts MSG_SET_ALIAS with the same alias after 1000
     * * 60 = 60000 ms, but only while connected. Any other code is logged as an error with no
     * retry.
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
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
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
