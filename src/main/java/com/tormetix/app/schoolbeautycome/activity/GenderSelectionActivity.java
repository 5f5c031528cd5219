/*
 * Registration step where the user taps one of two gender options. The choice is written into the
 * bundle this activity was started with, and that same bundle is passed on to UplodIconActivity.
 * The event bus is bound so that an event with code 286 closes this screen.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.InjectView;

import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.base.BaseActivity;

public class GenderSelectionActivity extends BaseActivity implements View.OnClickListener {
    @InjectView(R.id.ll_girl)
    View girl;
    @InjectView(R.id.ll_boy)
    View man;

    private Bundle extras;

    @Override
    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // Kept by reference, so onClick can add the gender to it and pass on everything the
        // previous step supplied.
        this.extras = extras;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_gender_selscter;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {
        switch (eventCenter.getEventCode()){
            case 286:
                finish();
                break;
        }
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void initViewsAndEvents() {

        setTitle("注册");
        man.setOnClickListener(this);
        girl.setOnClickListener(this);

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

        switch (v.getId()){
            case R.id.ll_girl:
                // Girl is stored as 1 and boy as 0 under "gender".
                extras.putInt("gender", 1);
                break;
            case R.id.ll_boy:
                extras.putInt("gender", 0);
                break;

        }
        // Runs after the switch for every click routed here; only the two option views have this
        // listener.
        readyGo(UplodIconActivity.class, extras);
    }
}
