// Small working replacement of the obsessive UI library's base activity: extras, ButterKnife-injected layout,
// EventBus (onEventComming), connectivity callbacks, initViewsAndEvents; loading/error views over a target.
package com.github.obsessive.library.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;

import butterknife.ButterKnife;
import de.greenrobot.event.EventBus;

public abstract class BaseAppCompatActivity extends AppCompatActivity {

    /** Pending transitions an activity may ask for (toggleOverridePendingTransition). */
    public enum TransitionMode {
        /**
         * Only LEFT and FADE exist in this stub, unlike the library, whose TransitionMode also
         * offers RIGHT, TOP, BOTTOM and SCALE.
         */
        LEFT, FADE
    }

    protected static String TAG_LOG = null;

    protected int mScreenWidth = 0;
    protected int mScreenHeight = 0;
    protected Context mContext = null;

    private StateViewHelper stateHelper;
    private final StateViewHelper nullTargetHelper = new StateViewHelper(null);
    private BroadcastReceiver networkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        applyPendingTransition();
        super.onCreate(savedInstanceState);
        mContext = this;
        TAG_LOG = getClass().getSimpleName();
        BaseAppManager.getInstance().addActivity(this);

        Bundle extras = getIntent() != null ? getIntent().getExtras() : null;
        if (extras != null) {
            getBundleExtras(extras);
        }
        if (isApplyStatusBarTranslucency()) {
            setTranslucentStatus();
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;

        if (getContentViewLayoutID() != 0) {
            setContentView(getContentViewLayoutID());
        }
        if (isBindEventBusHere()) {
            EventBus.getDefault().register(this);
        }
        registerNetworkReceiver();
        initViewsAndEvents();
    }

    /** Sets the layout and injects the ButterKnife views into this activity. */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.inject(this);
    }

    /** Translucent status bar (KitKat and later). */
    protected void setTranslucentStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void finish() {
        super.finish();
        BaseAppManager.getInstance().removeActivity(this);
        applyPendingTransition();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.reset(this);
        if (isBindEventBusHere() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        BaseAppManager.getInstance().removeActivity(this);
    }

    /** EventBus delivery (main thread) of the events this activity registered for. */
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {
            onEventComming(eventCenter);
        }
    }

    protected abstract void getBundleExtras(Bundle extras);

    protected abstract int getContentViewLayoutID();

    protected abstract void onEventComming(EventCenter eventCenter);

    protected abstract View getLoadingTargetView();

    protected abstract void initViewsAndEvents();

    protected abstract void onNetworkConnected(NetUtils.NetType type);

    protected abstract void onNetworkDisConnected();

    protected abstract boolean isApplyStatusBarTranslucency();

    protected abstract boolean isBindEventBusHere();

    protected abstract boolean toggleOverridePendingTransition();

    protected abstract TransitionMode getOverridePendingTransitionMode();

    protected void readyGo(Class<?> clazz) {
        readyGo(clazz, null);
    }

    protected void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void readyGoThenKill(Class<?> clazz) {
        readyGo(clazz);
        finish();
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /** A short toast; empty messages are not shown. */
    public void showToast(String msg) {
        if (msg != null && msg.length() > 0) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** true: a loading view (cancelable: a tap takes it away) over the loading target; false: the target again. */
    protected void toggleShowLoading(boolean toggle, String msg, boolean cancelable) {
        if (toggle) {
            stateHelper().showLoading(msg, cancelable);
        } else {
            (stateHelper != null ? stateHelper : nullTargetHelper).restore();
        }
    }

    /** Whether the loading view shows now. */
    public boolean isShowLoading() {
        return stateHelper != null ? stateHelper.isLoading() : nullTargetHelper.isLoading();
    }

    /** true (as every caller passes): the message (a tap calls onClickListener) over the loading target. */
    protected void toggleShowError(boolean toggle, String msg, View.OnClickListener onClickListener) {
        // A false toggle does nothing in this stub, unlike the library, where it restores the
        // target view; toggleNetworkError(false, ...) passes through here and so does nothing
        // either.
        if (toggle) {
            stateHelper().showError(msg, onClickListener);
        }
    }

    /** true: a network-error message (a tap calls onClickListener) over the loading target. */
    protected void toggleNetworkError(boolean toggle, View.OnClickListener onClickListener) {
        toggleShowError(toggle, StateViewHelper.NETWORK_ERROR, onClickListener);
    }

    private StateViewHelper stateHelper() {
        if (stateHelper == null) {
            View target = getLoadingTargetView();
            // With no loading target, this stub falls back to a helper that only tracks the
            // loading state, unlike the library, which throws IllegalArgumentException when there
            // is no target view to cover.
            if (target == null) {
                // nothing to cover: only the loading state is kept
                return nullTargetHelper;
            }
            stateHelper = new StateViewHelper(target);
        }
        return stateHelper;
    }

    private void registerNetworkReceiver() {
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (isInitialStickyBroadcast()) {
                    return;
                }
                if (NetUtils.isNetworkConnected(context)) {
                    onNetworkConnected(NetUtils.netType(context));
                } else {
                    onNetworkDisConnected();
                }
            }
        };
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            // a system broadcast; newer platforms want the export flag stated
            registerReceiver(networkReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(networkReceiver, filter);
        }
    }

    private void applyPendingTransition() {
        if (!toggleOverridePendingTransition() || getOverridePendingTransitionMode() == null) {
            return;
        }
        if (getOverridePendingTransitionMode() == TransitionMode.FADE) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }
}
