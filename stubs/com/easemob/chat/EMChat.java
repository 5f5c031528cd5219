// Small working replacement of the EMChat 2.x entry point (init and login state of the in-process
// chat service in EMChatManager).
package com.easemob.chat;

import android.content.Context;

public class EMChat {

    private static EMChat instance;

    public static synchronized EMChat getInstance() {
        if (instance == null) {
            instance = new EMChat();
        }
        return instance;
    }

    /**
     * Empty here, unlike the real EMChat init, which starts the SDK.
     */
    public void init(Context context) {
    }

    public void setDebugMode(boolean debugMode) {
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }

    public void setAppInited() {
    }
}
