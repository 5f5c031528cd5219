/*
 * Gives one shared access point to the EMChat session. getInstance is synchronized, so concurrent
 * first calls still create a single instance.
 */
package com.tormetix.app.schoolbeautycome.utils;

import com.easemob.chat.EMChat;

public class HuanXinHelper {

    private static final String TAG = HuanXinHelper.class.getSimpleName();

    private static HuanXinHelper instance = null;

    private HuanXinHelper() {
    }

    public synchronized static HuanXinHelper getInstance() {
        if (instance == null) {
            instance = new HuanXinHelper();
        }
        return instance;
    }

    public boolean isLoggedIn() {
        // The login state comes directly from the EMChat singleton on each call, with nothing
        // cached here.
        return EMChat.getInstance().isLoggedIn();
    }
}
