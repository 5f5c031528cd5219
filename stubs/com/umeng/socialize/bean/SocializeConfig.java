// Stand-in for the Umeng socialize configuration: the SSO handlers added so far.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

public class SocializeConfig {

    private static final SocializeConfig INSTANCE = new SocializeConfig();

    private final List<UMSsoHandler> handlers = new ArrayList<UMSsoHandler>();

    public static SocializeConfig getSocializeConfig() {
        return INSTANCE;
    }

    public synchronized void setSsoHandler(UMSsoHandler handler) {
        for (int i = 0; i < handlers.size(); i++) {
            if (handlers.get(i).getRequestCode() == handler.getRequestCode()) {
                handlers.set(i, handler);
                return;
            }
        }
        handlers.add(handler);
    }

    /** The handler that answers an activity result with this request code, or null. */
    public synchronized UMSsoHandler getSsoHandler(int requestCode) {
        for (UMSsoHandler handler : handlers) {
            if (handler.getRequestCode() == requestCode) {
                return handler;
            }
        }
        return null;
    }
}
