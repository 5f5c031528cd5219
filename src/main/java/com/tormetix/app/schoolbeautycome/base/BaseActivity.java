/*
 * Gives the app's screens a shared toolbar setup and the BaseView feedback calls. setContentView
 * inflates the layout and then looks up the toolbar and its buttons. Those fields stay null until
 * it runs, and stay null for layouts without the toolbar. onTitleChanged keeps the custom title
 * view in step with later setTitle calls, because the action bar's own title is hidden. The
 * BaseView methods forward to the toggle helpers of BaseAppCompatActivity.
 */
package com.tormetix.app.schoolbeautycome.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.tormetix.app.schoolbeautycome.AppApplication;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.view.BaseView;

import butterknife.ButterKnife;

/**
 * Base of the app's screens. When the layout includes the common toolbar (R.id.common_toolbar) it
 * becomes the support action bar, its title follows setTitle, the left button finishes the screen
 * unless a screen sets its own listener, and the right-hand buttons start hidden. The loading and
 * error views of BaseView are shown over getLoadingTargetView().
 */
public abstract class BaseActivity extends BaseAppCompatActivity implements BaseView {

    protected Toolbar mToolbar;
    protected ImageView leftBtn;
    protected ImageView rightBtn;
    protected ImageView rightBtn2;
    protected TextView rightTv;
    /** The same view as rightTv. */
    protected TextView rightText;
    private TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This runs before super.onCreate, so a subclass's answer must not depend on state it sets
        // up in its own onCreate.
        if (isApplyKitKatTranslucency()) {
            setTranslucentStatus();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mToolbar = ButterKnife.findById(this, R.id.common_toolbar);
        // Layouts without the common toolbar skip all toolbar setup, which leaves every toolbar
        // field null.
        if (mToolbar == null) {
            return;
        }
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            // The built-in title is turned off so the text shows only in toolbarTitle.
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        toolbarTitle = ButterKnife.findById(mToolbar, R.id.common_toolbar_title);
        if (toolbarTitle != null) {
            // The title is seeded from getTitle here, because onTitleChanged only reaches this
            // view for titles set after this point.
            toolbarTitle.setText(getTitle());
        }
        leftBtn = ButterKnife.findById(mToolbar, R.id.ib_leftbtn);
        rightBtn = ButterKnife.findById(mToolbar, R.id.ib_rightbtn);
        rightBtn2 = ButterKnife.findById(mToolbar, R.id.ib_rightbtn2);
        rightTv = ButterKnife.findById(mToolbar, R.id.ib_righttv);
        // rightText and rightTv point to the same view, so changing either one affects the other.
        rightText = rightTv;
        if (leftBtn != null) {
            // Default back behaviour. A screen replaces it by setting its own listener on leftBtn
            // after setContentView returns.
            leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (toolbarTitle != null) {
            toolbarTitle.setText(title);
        }
    }

    /**
     * Whether the status bar is made translucent (KitKat and later) before the screen is built.
     */
    protected abstract boolean isApplyKitKatTranslucency();

    public AppApplication getBaseApplication() {
        return (AppApplication) getApplication();
    }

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
        // An exception shows the same error view as showError, with no click listener passed.
        toggleShowError(true, msg, null);
    }

    @Override
    public void showNetError() {
        toggleNetworkError(true, null);
    }

    /**
     * Hides the soft keyboard of the focused view, if any.
     */
    public void hideInputMethod() {
        View focus = getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to pass, so nothing happens.
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
