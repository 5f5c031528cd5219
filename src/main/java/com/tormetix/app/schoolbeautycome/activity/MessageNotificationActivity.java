/*
 * Shows one web page in a WebView. initViewsAndEvents hides the toolbar if asked, sets the first
 * title, turns on JavaScript, and loads the resolved URL. The page's own title then replaces the
 * first one. The back key walks the WebView's history before it leaves the screen. webView is
 * assigned only in initViewsAndEvents, and onKeyDown and onDestroy both use it.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;

import com.github.obsessive.library.base.BaseAppCompatActivity;
import com.github.obsessive.library.eventbus.EventCenter;
import com.github.obsessive.library.netstatus.NetUtils;
import com.github.obsessive.library.utils.CommonUtils;
import com.tormetix.app.schoolbeautycome.R;
import com.tormetix.app.schoolbeautycome.base.BaseActivity;
import com.tormetix.app.schoolbeautycome.network.Constants;

/**
 * A web page: a system notice (MessageActivity) or the live page when the player can't run
 * (LivePlayerActivityHuanXin). "message_notification" is a URL or a path under the backend;
 * "BUNDLE_KEY_SHOW_TOP_BAR" false hides the toolbar; "BUNDLE_USERNAME" is the first title, the
 * page's own title replaces it.
 */
public class MessageNotificationActivity extends BaseActivity {

    private static final String URL_KEY = "message_notification";

    private String url;
    private boolean showTopBar = true;
    private String userName;
    private WebView webView;

    /**
     * A path ("/web/...") is resolved against the backend's base URL, the one RetrofitService uses.
     */
    private static String resolve(String url) {
        // Example: "/web/notice?id=3" becomes the base URL followed by that path, while a full URL
        // is returned unchanged. The system property "schoolbeauty.api" takes the place of
        // Constants.BASE_URL when it is set.
        if (url.startsWith("/")) {
            return System.getProperty("schoolbeauty.api", Constants.BASE_URL) + url;
        }
        return url;
    }

    @Override
    protected boolean isApplyKitKatTranslucency() {
        return true;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        // An absent extra gives null, and a null url leaves the page blank.
        url = extras.getString(URL_KEY);
        // Defaults to true, so the toolbar stays when the extra is absent.
        showTopBar = extras.getBoolean("BUNDLE_KEY_SHOW_TOP_BAR", true);
        userName = extras.getString("BUNDLE_USERNAME");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_message_notification;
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
        if (!showTopBar) {
            mToolbar.setVisibility(View.GONE);
        }
        // A null or empty user name falls back to the notice string.
        setTitle(CommonUtils.isEmpty(userName) ? getString(R.string.profiles_notice) : userName);
        webView = ButterKnife.findById(this, R.id.message_notification_web);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links load inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Empty titles are ignored, so the first title stays until the page supplies a
                // real one.
                if (!CommonUtils.isEmpty(title)) {
                    setTitle(title);
                }
            }
        });
        if (!CommonUtils.isEmpty(url)) {
            webView.loadUrl(resolve(url));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the page history; only when there is no history does the
        // activity handle the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed to free its resources, and this is done before the activity's
        // own teardown.
        webView.destroy();
        super.onDestroy();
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
