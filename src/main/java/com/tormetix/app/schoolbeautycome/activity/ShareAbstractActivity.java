/*
 * Base for screens that share to WeChat and WeChat Moments through Umeng. onCreate sets up
 * mController and the WeChat handler, and reads isInstalled, before calling super.onCreate.
 * setShare puts the same content into the general controller and into both WeChat media, then
 * either opens the share board or posts directly. onActivityResult forwards sign-in results to the
 * SSO handler registered for the request code.
 */
package com.tormetix.app.schoolbeautycome.activity;

import android.content.Intent;
import android.os.Bundle;

import com.tormetix.app.schoolbeautycome.base.BaseActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * Base of the screens that share through Umeng (WeChat and WeChat Moments). isInstalled tells
 * whether the WeChat client is there; setShare opens the share board, or shares straight to one
 * platform.
 */
public abstract class ShareAbstractActivity extends BaseActivity {

    private static final String SHARE_DESCRIPTOR = "com.umeng.share";
    private static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    private static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";
    /**
     * Only this status counts as a successful post in the toast below.
     */
    private static final int STATUS_OK = 200;

    protected UMSocialService mController;
    /** Whether the WeChat client is installed (set before the screen is built). */
    protected boolean isInstalled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mController = UMServiceFactory.getUMSocialService(SHARE_DESCRIPTOR);
        UMWXHandler wxHandler = new UMWXHandler(this, WEIXIN_APP_ID, WEIXIN_APP_SECRET);
        wxHandler.addToSocialSDK();
        isInstalled = wxHandler.isClientInstalled();
        super.onCreate(savedInstanceState);
    }

    /**
     * Shares content under title with a link to targetUrl and the picture at imageUrl ("" or null
     * for none). A null platform opens the share board; otherwise the share goes straight to that
     * platform and a toast tells how it went.
     */
    public void setShare(String content, String title, SHARE_MEDIA platform, String targetUrl, String imageUrl) {
        // A null or "" imageUrl means no picture, and both WeChat media then get null.
        UMImage image = imageUrl == null || imageUrl.length() == 0 ? null : new UMImage(this, imageUrl);
        mController.setShareContent(content);

        // Both media are filled the same way, so whichever platform is used gets the same title,
        // link and picture.
        for (BaseShareContent media : new BaseShareContent[]{new WeiXinShareContent(), new CircleShareContent()}) {
            media.setShareContent(content);
            media.setTitle(title);
            media.setTargetUrl(targetUrl);
            media.setShareImage(image);
            mController.setShareMedia(media);
        }

        // With no platform the user picks on the board, and no result toast is shown on this path.
        if (platform == null) {
            mController.openShare(this, false);
            return;
        }
        mController.postShare(this, platform, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA media, int status, SocializeEntity entity) {
                // Every status other than 200 shows the failure toast.
                showToast(status == STATUS_OK ? "分享成功" : "分享失败");
            }
        });
    }

    /**
     * Hands sign-in results of the share platforms to their handlers.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request codes that have a registered SSO handler are forwarded; all others stop
        // after super.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
