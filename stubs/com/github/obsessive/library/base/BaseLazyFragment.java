// Small working replacement of the obsessive UI library's lazy fragment: ButterKnife-injected layout, one
// onFirstUserVisible when ready and visible, then onUserVisible/Invisible; loading/error views over a target.
package com.github.obsessive.library.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.github.obsessive.library.eventbus.EventCenter;

import butterknife.ButterKnife;
import de.greenrobot.event.EventBus;

public abstract class BaseLazyFragment extends Fragment {

    protected static String TAG_LOG = null;

    protected int mScreenWidth = 0;
    protected int mScreenHeight = 0;
    protected Context mContext = null;

    private boolean prepared;
    private boolean firstVisibleDone;
    private boolean firstResume = true;
    private StateViewHelper stateHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG_LOG = getClass().getSimpleName();
        if (isBindEventBusHere()) {
            EventBus.getDefault().register(this);
        }
    }

    /** The layout inside a FrameLayout of this class, so that a loading view can cover the layout's root too. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getContentViewLayoutID() == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        FrameLayout root = new FrameLayout(inflater.getContext());
        inflater.inflate(getContentViewLayoutID(), root, true);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        initViewsAndEvents();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        prepared = true;
        checkFirstVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        boolean wasVisible = getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (!firstVisibleDone) {
            checkFirstVisible();
        } else if (isResumed() && isVisibleToUser != wasVisible) {
            if (isVisibleToUser) {
                onUserVisible();
            } else {
                onUserInvisible();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
        } else if (firstVisibleDone && getUserVisibleHint()) {
            onUserVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (firstVisibleDone && getUserVisibleHint()) {
            onUserInvisible();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
        stateHelper = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isBindEventBusHere() && EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /** EventBus delivery (main thread) of the events this fragment registered for. */
    public void onEventMainThread(EventCenter eventCenter) {
        if (eventCenter != null) {
            onEventComming(eventCenter);
        }
    }

    /** Marks the fragment ready (else it is once its view exists): onFirstUserVisible may then run. */
    public void setIsPrepared(boolean isPrepared) {
        prepared = isPrepared;
    }

    private void checkFirstVisible() {
        if (!firstVisibleDone && prepared && getUserVisibleHint()) {
            firstVisibleDone = true;
            onFirstUserVisible();
        }
    }

    protected abstract void onFirstUserVisible();

    protected abstract void onUserVisible();

    protected abstract void onUserInvisible();

    protected abstract View getLoadingTargetView();

    protected abstract void initViewsAndEvents();

    protected abstract int getContentViewLayoutID();

    protected abstract void onEventComming(EventCenter eventCenter);

    protected abstract boolean isBindEventBusHere();

    /** The host activity's fragment manager. */
    protected FragmentManager getSupportFragmentManager() {
        return getActivity().getSupportFragmentManager();
    }

    protected void readyGo(Class<?> clazz) {
        readyGo(clazz, null);
    }

    protected void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /** The result comes back to this fragment's onActivityResult. */
    protected void readyGoForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /** A short toast; empty messages are not shown. */
    protected void showToast(String msg) {
        if (msg != null && msg.length() > 0 && getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** true: a loading view (cancelable: a tap takes it away) over the loading target; false: the target again. */
    protected void toggleShowLoading(boolean toggle, String msg, boolean cancelable) {
        if (toggle) {
            stateHelper().showLoading(msg, cancelable);
        } else if (stateHelper != null) {
            stateHelper.restore();
        }
    }

    /** true (as every caller passes): the message (a tap calls onClickListener) over the loading target. */
    protected void toggleShowError(boolean toggle, String msg, View.OnClickListener onClickListener) {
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
            View target = getView() == null ? null : getLoadingTargetView();
            if (target == null) {
                // nothing to cover yet: the state isn't kept
                return new StateViewHelper(null);
            }
            stateHelper = new StateViewHelper(target);
        }
        return stateHelper;
    }
}
