/*
 * Static helpers that read the device UTDID through UTDevice.getUtdid and pass it, with an app key
 * and id, to AidManager; one overload returns a String, the other hands over an AidCallback.
 */
package com.ut.device;

import android.content.Context;

import com.ta.utdid2.aid.AidManager;
import com.ta.utdid2.device.UTDevice;

public class b {
    public static String a(Context context){
        return UTDevice.getUtdid(context);
    }
    public static String b(String appKey, String appId, Context context){
        return AidManager.as(context).c(appKey, appId, a(context));
    }
    public static void a(String appKey, String appId, Context context, AidCallback callback){
        AidManager.as(context).a(appKey, appId, a(context), callback);
    }
}
