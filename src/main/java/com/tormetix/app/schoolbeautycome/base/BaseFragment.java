/*
 * Gives fragments the same BaseView feedback as BaseActivity, forwarding each call to the toggle
 * helpers of BaseLazyFragment. It also has a keyboard-hiding helper that works through the host
 * activity.
 */
package com.tormetix.app.schoolbeautycome.base;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.github.obsessive.library.base.BaseLazyFragment;
import com.tormetix.app.schoolbeautycome.view.BaseView;

/**
 * Base of the app's fragments: the lazy-loading fragment plus the BaseView loading and error
 * views, shown over getLoadingTargetView().
 */
public abstract class BaseFragment extends BaseLazyFragment implements BaseView {

    /**
     * Shows the loading view over the loading target; when clickable, a tap takes it away.
     */
    @Override
    public void showLoading(String msg, boolean clickable) {
        toggleShowLoading(true, msg, clickable);
    }

    /**
     * Takes away whatever loading or error view shows; does nothing when none shows.
     */
    @Override
    public void hideLoading() {
        toggleShowLoading(false, null, false);
    }

    @Override
    public void showError(String msg) {
        toggleShowError(true, msg, null);
    }

    @Override
    public void showException(String msg) {
        // An exception shows the same error view as a plain error.
        toggleShowError(true, msg, null);
    }

    @Override
    public void showNetError() {
        toggleNetworkError(true, null);
    }

    /**
     * Hides the soft keyboard of the host's focused view, if any.
     */
    public void hideInputMethod() {
        // A fragment that is not attached has no host window to hide the keyboard from, so the
        // call returns quietly.
        if (getActivity() == null) {
            return;
        }
        View focus = getActivity().getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing happens when no view in the host holds focus.
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
