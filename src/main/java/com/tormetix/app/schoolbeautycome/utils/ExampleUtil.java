/*
 * Holds only static helpers; isConnected asks the NetUtils library, with the given context,
 * whether a network is connected.
 */
package com.tormetix.app.schoolbeautycome.utils;

import android.content.Context;

import com.github.obsessive.library.netstatus.NetUtils;

/**
 * Helpers of the JPush alias/tag code: the retry after a timeout is only scheduled when a network
 * is connected.
 */
public class ExampleUtil {

    private ExampleUtil() {
    }

    public static boolean isConnected(Context context) {
        return NetUtils.isNetworkConnected(context);
    }
}
