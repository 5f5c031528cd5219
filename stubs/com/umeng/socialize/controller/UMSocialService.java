// Stand-in for the Umeng socialize service: a share fails and the share board isn't shown; sign-in
// refuses unless a test called UMServiceFactory.answerSignInWith. Listeners run on the caller's thread.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.UMediaObject;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {

    /** Status of a successful answer, and of a refused or failed one. */
    private static final int STATUS_OK = 200;
    private static final int STATUS_FAILED = 40000;

    UMSocialService() {
    }

    public SocializeConfig getConfig() {
        return SocializeConfig.getSocializeConfig();
    }

    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, Object> user = UMServiceFactory.signInAnswer();
        if (user == null) {
            listener.onError(new SocializeException("sign-in refused"), platform);
            return;
        }
        Object uid = user.containsKey("uid") ? user.get("uid") : user.get("openid");
        Bundle value = new Bundle();
        value.putString("uid", uid == null ? null : uid.toString());
        listener.onComplete(value, platform);
    }

    public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
        listener.onStart();
        Map<String, Object> user = UMServiceFactory.signInAnswer();
        if (user == null) {
            listener.onComplete(STATUS_FAILED, null);
        } else {
            listener.onComplete(STATUS_OK, new HashMap<String, Object>(user));
        }
    }

    public void setShareContent(String content) {
    }

    public void setShareMedia(UMediaObject media) {
    }

    /** The share board is not shown: there is no platform to share to. */
    public void openShare(Activity activity, boolean forceLogin) {
    }

    public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
        if (listener != null) {
            listener.onStart();
            listener.onComplete(platform, STATUS_FAILED, new SocializeEntity());
        }
    }
}
