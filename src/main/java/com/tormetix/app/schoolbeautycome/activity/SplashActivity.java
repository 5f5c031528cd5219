/*
 * Shows a splash layout for 3000 ms and then opens HomeActivity, while a login-status request runs
 * in parallel. The request's result updates flags on the application singleton. When a user is
 * cached, it also updates that user's VIP flag and saves the user under the key "user". Navigation
 * is driven by delayed Handler messages that are cancelled in onStop and posted again in
 * onRestart, so leaving and returning restarts the full delay.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.utils.CommonUtils;
import com.github.obsessive.library.utils.TLog;
import com.tormetix.app.schoolbeautycome.AppApplication;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.base.BaseActivity;
import com.tormetix.app.schoolbeautycome.bean.LoginExpireEntity;
import com.tormetix.app.schoolbeautycome.bean.UserEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.utils.SaveSerializable;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SplashActivity extends BaseActivity {


    /**
     * Delay before navigation; it restarts from zero each time init runs.
     */
    private static final long SPLASH_DELAY_MILLIS = 3000;

    /**
     * Preferences file that holds the last seen version name under the key "isFirstIn".
     */
    private static final String SHAREDPREFERENCES_NAME = "first_pref";

    /**
     * Message codes for the handler; both currently lead to goHome.
     */
    private static final int GO_HOME = 1000;
    private static final int GO_HOME_FIRST_IN = 1001;

    boolean seenThisVersion = false;

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.splash;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {
        mToolbar.setVisibility(View.GONE);
        // The login check and the timer run independently, so navigation never waits for the
        // response.
        checkLoginExpire();
        init();
    }


    private void saveVersionName() {
        // 步骤1：创建一个SharedPreferences对象
        SharedPreferences preferences = mContext.getSharedPreferences(
                SHAREDPREFERENCES_NAME, MODE_PRIVATE);
        // 步骤2： 实例化SharedPreferences.Editor对象
        SharedPreferences.Editor editor = preferences.edit();
        // 步骤3：将获取过来的值放入文件
        editor.putString("isFirstIn", CommonUtils.getVersionName(mContext));
        // 步骤4：提交
        editor.commit();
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
    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

    private void checkLoginExpire() {
        // On failure the error is only logged; no flag changes and navigation still goes ahead.
        RetrofitService.getInstance().getLoginExpire(new Callback<LoginExpireEntity>() {
            @Override
            public void success(LoginExpireEntity loginExpireEntity, Response response) {
                handleLoginExpire(loginExpireEntity, response);
            }

            @Override
            public void failure(RetrofitError error) {
                TLog.d("loginExpire", error.getMessage());
            }

            public  void  handleLoginExpire(LoginExpireEntity loginExpireEntity, Response response){
                // A null body leaves every flag unchanged; with no cached user, only the
                // application-level flags are updated.
                if (loginExpireEntity != null) {

                    AppApplication.getInstance().setIs_login(loginExpireEntity.is_login());
                    AppApplication.activity_on = loginExpireEntity.isActivity_on();
                    AppApplication.getInstance().setVip_promote(loginExpireEntity.isVip_promote());
                    UserEntity userEntity = AppApplication.getInstance().getUserEntity();
                    if (userEntity != null) {
                        userEntity.setIs_vip_campus_girl(loginExpireEntity.is_vip_campus_girl());
                        // Writes the updated user back under the key "user" once its VIP flag has
                        // been changed.
                        SaveSerializable.getInstance(mContext).setObject("user", userEntity);
                    }


                }
            }
        });
    }


    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // GO_HOME and GO_HOME_FIRST_IN are handled the same way; any other code only reaches
            // the base handleMessage.
            switch (msg.what) {
                case GO_HOME:
                    // 跳转主页面
                    goHome();
                    break;
                case GO_HOME_FIRST_IN:
                    goHome();
                    break;
            }
            super.handleMessage(msg);
        }

    };
    private void init() {
       // seenThisVersion is true when the stored value ends with the current version name. It
       // only selects which message is sent; the delay and destination are the same.
       seenThisVersion = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE).getString("isFirstIn", "").endsWith(CommonUtils.getVersionName(this));
       if (seenThisVersion) {
       handler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
       } else {
       handler.sendEmptyMessageDelayed(GO_HOME_FIRST_IN, SPLASH_DELAY_MILLIS);
       }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears every pending message, so a stopped splash does not open HomeActivity in the
        // background; onRestart posts a new one.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-reads the version flag and posts a fresh 3000 ms message, since onStop removed the
        // old one.
        init();
    }

    // 跳转主页面
    private void goHome() {
        // Reached only from the handler message posted in init, on the thread that created the
        // handler.
        readyGoThenKill(HomeActivity.class);

    }

    // 跳转引导页面
    private void goGuide() {

        readyGoThenKill(GuideActivity.class);

    }

}
