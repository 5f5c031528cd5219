// Stand-in for a Umeng socialize SSO handler: no platform client is installed unless a test made
// sign-in answer (UMServiceFactory.answerSignInWith); activity results are ignored.
package com.umeng.socialize.sso;

import android.content.Intent;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.UMServiceFactory;

public abstract class UMSsoHandler {

    private final int requestCode;

    protected UMSsoHandler(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void addToSocialSDK() {
        SocializeConfig.getSocializeConfig().setSsoHandler(this);
    }

    public boolean isClientInstalled() {
        return UMServiceFactory.signInAnswer() != null;
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
