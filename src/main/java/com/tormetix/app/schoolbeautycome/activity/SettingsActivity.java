/*
 * Settings screen with a push switch and a way into password change. The switch starts from the
 * saved Constants.PUSH_KEY value. Every flip saves the new value and immediately resumes or stops
 * JPush, which keeps the stored choice and the push service in step.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.base.BaseActivity;
import com.tormetix.app.schoolbeautycome.network.Constants;
import com.tormetix.app.schoolbeautycome.utils.SaveSerializable;

/**
 * 设置：推送开关（AppApplication 启动时读取保存的 "push"，关闭时停止 JPush）和修改密码的入口。
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_settings;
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
        setTitle(getString(R.string.nav_settings));
        CompoundButton push = ButterKnife.findById(this, R.id.settings_push);
        // a missing value counts as on, as in AppApplication
        push.setChecked((Boolean) SaveSerializable.getInstance(this).get(Constants.PUSH_KEY, true));
        // The listener is attached after setChecked, so the initial state neither saves anything
        // nor calls JPush.
        push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The choice is written on every change, not only when the screen closes.
                SaveSerializable.getInstance(SettingsActivity.this).put(Constants.PUSH_KEY, isChecked);
                if (isChecked) {
                    JPushInterface.resumePush(getApplicationContext());
                } else {
                    JPushInterface.stopPush(getApplicationContext());
                }
            }
        });
        ButterKnife.findById(this, R.id.settings_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(PasswordChangeActivity.class);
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
}
