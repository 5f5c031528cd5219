/*
 * Runs the first registration step: the user requests a verification code for a phone number,
 * enters a password and an optional invitation code, and the server checks the codes before
 * ChooseSchoolActivity is opened. onClick sends the get-code text to requestVerificationCode after
 * a phone check, the next button to submitRegister, and go-back to finish. The get-code path
 * stores phoneNumber and, once the code request gets a reply, sets codeSent; submitRegister
 * depends on both, so a code must be requested before a submit reaches the server. A Timer drives
 * a countdown on the get-code text and is cancelled on destroy.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.utils.CommonUtils;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.base.BaseActivity;
import com.tormetix.app.schoolbeautycome.bean.NetBaseEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.utils.ValidUtil;

import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.et_phonenumber)
    EditText mPhoneNumner;

    @InjectView(R.id.et_password)
    EditText mPassword;

    @InjectView(R.id.et_invitation_code)
    EditText mInvitationCode;

    @InjectView(R.id.verification_code)
    EditText mVerificationCode;

    @InjectView(R.id.tv_get_verification_code)
    TextView getVerificationCode;

    @InjectView(R.id.tv_goback)
    TextView goback;
    /**
     * Set true on any successful reply to the code request, even one with a nonzero status or a
     * null body, and never reset; submitRegister only checks this flag.
     */
    private boolean codeSent;
    /**
     * Phone number captured when the get-code text is tapped; submitRegister sends this value, so
     * edits to the phone field after requesting a code are not picked up.
     */
    private String phoneNumber;
    /**
     * Seconds left in the countdown; decremented once per tick on the UI thread and put back to 60
     * when it drops below zero.
     */
    private int time = 60;   //设置定时时间
    private Timer timer = null;

    private String password;

    private String invitationCode;

    private String verificationCode;

    @Override
    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_register;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        // An event with code 286 closes this screen; it is received because isBindEventBusHere
        // returns true.
        switch (eventCenter.getEventCode()) {
            case 286:
                finish();
                break;
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return ButterKnife.findById(this, R.id.ll_register);
    }

    @Override
    protected void initViewsAndEvents() {
        // The right-hand title text becomes the next button; its clicks and those of the get-code
        // and go-back texts all go to onClick.
        setTitle(this.getString(R.string.register));
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setText(this.getString(R.string.next));
        rightTv.setOnClickListener(this);
        getVerificationCode.setOnClickListener(this);
        goback.setOnClickListener(this);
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
     * Checks run in this order: verification code present, password present, password rule, code
     * requested. The first failure shows its toast and stops. ValidUtil.validatePassword returns
     * an empty result for a valid password and a message otherwise, which is shown as is.
     */
    public void submitRegister() {
        hideInputMethod();

        invitationCode = mInvitationCode.getText().toString();  //邀请码
        // The invitation code is optional, so an empty field never blocks the submit.
        if (CommonUtils.isEmpty(invitationCode)) {
            invitationCode = "";
        }

        verificationCode = mVerificationCode.getText().toString();
        if (CommonUtils.isEmpty(verificationCode)) {
            showToast(getString(R.string.put_verificationcode));
            return;
        }

        password = mPassword.getText().toString();
        if (CommonUtils.isEmpty(password)) {
            showToast(getString(R.string.put_password));
            return;
        }

        String pwResult = ValidUtil.validatePassword(password);
        if (CommonUtils.isEmpty(pwResult)) {
            if (codeSent) {
                showLoading("正在验证", false);
                // Status 0 moves on to ChooseSchoolActivity. Any other status shows the server's
                // message, and a null body or a network failure shows a generic error.
                RetrofitService.getInstance().verifyInviteCode(invitationCode, phoneNumber, verificationCode, new Callback<NetBaseEntity>() {
                    @Override
                    public void success(NetBaseEntity netBaseEntity, Response response) {
                        hideLoading();
                        if (netBaseEntity != null) {
                            if (netBaseEntity.getStatus() == 0) {
                                // Passes the phone number, password and both codes on to
                                // ChooseSchoolActivity.
                                Bundle dataBundle = new Bundle();
                                dataBundle.putString("type", "00");  //注册流程传入类型 00
                                dataBundle.putString("phoneNumber", phoneNumber);
                                dataBundle.putString("password", password);
                                dataBundle.putString("invitationcode", invitationCode);
                                dataBundle.putString("verificationcode", verificationCode);
                                readyGo(ChooseSchoolActivity.class, dataBundle);
                            }else {
                                hideInputMethod();
                                showToast(netBaseEntity.getMsg());
                            }
                        } else {
                            hideInputMethod();
                            showToast(RegisterActivity.this.getString(R.string.net_error));
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        hideLoading();
                        hideInputMethod();
                        showToast(RegisterActivity.this.getString(R.string.verify_net_failure));
                    }
                });
            } else {
                showToast(getString(R.string.input_true_verificationcode));
            }
        } else {
            showToast(pwResult);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_verification_code:
                getVerificationCode.setClickable(false); //防止多次点击
                hideInputMethod();

                // Every path that sends no request makes the button clickable again. After a
                // request it stays disabled until the countdown ends or no code is sent.
                phoneNumber = mPhoneNumner.getText().toString().trim();
                // Same convention as the password check: an empty result from
                // ValidUtil.validatePhoneNumber means valid, anything else is the message to show.
                String phoneResult;
                if (!CommonUtils.isEmpty(phoneNumber)) {
                    phoneResult = ValidUtil.validatePhoneNumber(phoneNumber);
                    if (CommonUtils.isEmpty(phoneResult)) {
                        requestVerificationCode(phoneNumber);
                    } else {
                        getVerificationCode.setClickable(true);
                        showToast(phoneResult);
                    }
                } else {
                    getVerificationCode.setClickable(true);
                    showToast(getString(R.string.put_phone_number));
                    break;
                }
                break;
            case R.id.tv_goback:
                finish();
                break;
            case R.id.ib_righttv:
                submitRegister();
                break;
        }
    }

    /**
     * Requests a code for the given number with a loading dialog showing. A status-0 reply starts
     * a timer that ticks every second after a one-second delay. Other replies and failures
     * re-enable the button at once, and only failure also restores its label.
     */
    private void requestVerificationCode(String phoneName) {
        showLoading(getString(R.string.get_verification_code_ing), false);
        RetrofitService.getInstance().requestCaptcha(phoneName, 0, new Callback<NetBaseEntity>() {
            @Override
            public void success(NetBaseEntity netBaseEntity, Response response) {
                codeSent = true;
                hideLoading();
                if (netBaseEntity != null) {
                    if (netBaseEntity.getStatus() == 0) {
                        timer = new Timer();
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                // TimerTask runs on the Timer's own thread, so the view update and
                                // the counter change are moved to the UI thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        time--;
                                        getVerificationCode.setText(time + " S");
                                        // Trace from 60: ticks show 59 S down to 0 S, and the 61st
                                        // tick briefly writes -1 S. Then the label, the counter
                                        // and clickability are restored and the timer stops, about
                                        // 61 seconds after the reply.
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

                        timer.schedule(task, 1000, 1000);
                    }else {
                        hideInputMethod();
                        getVerificationCode.setClickable(true);
                        showToast(netBaseEntity.getMsg());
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
                getVerificationCode.setText(R.string.get_captcha);
            }

        });
    }


    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from touching views of a destroyed activity; timer stays
        // null if no status-0 reply ever arrived.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
