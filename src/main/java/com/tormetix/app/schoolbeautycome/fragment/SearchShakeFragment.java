/*
 * Starts a search for one random girl when the device is shaken. The fragment makes itself the
 * ShakeDetector listener the first time it becomes user-visible, and it stops the detector in
 * onDestroy. Each shake hides the keyboard. If no search is pending, it also vibrates, shows a
 * loading message and asks RetrofitService for shuffled girls, then hands the result to the
 * hosting SearchActivity. The canSearch flag is shared by onShake and both Retrofit callbacks, so
 * only one request runs at a time.
 */
package com.tormetix.app.schoolbeautycome.fragment;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;

import butterknife.InjectView;

import com.github.obsessive.library.eventbus.EventCenter;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.activity.SearchActivity;
import com.tormetix.app.schoolbeautycome.base.BaseFragment;
import com.tormetix.app.schoolbeautycome.bean.UnivGirlsEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.utils.shake.ShakeDetector;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchShakeFragment extends BaseFragment implements ShakeDetector.Listener {

    @InjectView(R.id.iv_shake_icon)
    ImageView shakeIcon;
    private ShakeDetector shakeDetector;

    /**
     * True while no request is pending. onShake clears it and either callback sets it back, so a
     * shake during a request only hides the keyboard.
     */
    private boolean canSearch = true;

    @Override
    protected void onFirstUserVisible() {

        SensorManager sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        shakeDetector = new ShakeDetector(this);
        shakeDetector.start(sensorManager);
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    protected void onUserInvisible() {

    }

    @Override
    public void onDestroy() {
        // The detector exists only after onFirstUserVisible has run, so this check skips stopping
        // one that was never created.
        if (shakeDetector != null) {
            shakeDetector.stop();
        }
        shakeDetector = null;
        super.onDestroy();
    }

    @Override
    protected View getLoadingTargetView() {
        return shakeIcon;
    }

    @Override
    protected void initViewsAndEvents() {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.fragment_search_shake;
    }

    @Override
    protected void onEventComming(EventCenter eventCenter) {

    }

    @Override
    protected boolean isBindEventBusHere() {
        return false;
    }

    @Override
    public void onShake() {

        hideInputMethod();
        //震动效果
        if (canSearch) {
            Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(200L);

            showLoading("正在搜索", true);
            canSearch = false;
            RetrofitService.getInstance().getShuffledGirls(new Callback<UnivGirlsEntity>() {
                @Override
                public void success(UnivGirlsEntity univGirlsEntity, Response response) {
                    // mContext is cast to SearchActivity, so this fragment must be hosted by one.
                    canSearch = true;
                    hideLoading();
                    ((SearchActivity) mContext).showSingleGirl(univGirlsEntity);
                }

                @Override
                public void failure(RetrofitError error) {
                    // A failed request only re-enables shaking and removes the loader; no message
                    // is shown.
                    canSearch = true;
                    hideLoading();
                }
            });
        }
    }
}
