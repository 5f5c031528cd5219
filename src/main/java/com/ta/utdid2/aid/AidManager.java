/*
 * Derives the AID of an app on a device as the MD5 of appKey, appId and utdid joined by "|",
 * written as lower-case hex. c returns the value directly. a calls c and answers the AidCallback
 * on the caller's thread before returning. The singleton keeps no state and does not keep the
 * context it is given.
 */
package com.ta.utdid2.aid;

import android.content.Context;

import com.ta.utdid2.android.utils.StringUtils;
import com.ut.device.AidCallback;

import java.security.MessageDigest;

/**
 * The AID of an app (appKey, appId) on a device (utdid). The AID server is not part of this
 * project: the AID is made here from the three (the same three always give the same AID), and
 * the asynchronous call answers its callback at once with it.
 */
public class AidManager {
    public static final int CODE_OK = 0;
    public static final int CODE_INVALID_PARAM = -1;
    private static AidManager instance;

    /**
     * Synchronized so that two first callers cannot each create their own instance; the context
     * argument is not used.
     */
    public static synchronized AidManager as(Context context) {
        if (instance == null) {
            instance = new AidManager();
        }
        return instance;
    }

    /** The AID, or "" when a parameter is empty. */
    public String c(String appKey, String appId, String utdid) {
        if (StringUtils.isEmpty(appKey) || StringUtils.isEmpty(appId) || StringUtils.isEmpty(utdid)) {
            return "";
        }
        // Example: ("k", "1", "u") hashes the string "k|1|u"; the result is always 32 hex digits.
        return md5Hex(appKey + "|" + appId + "|" + utdid);
    }

    /** Answers callback with (CODE_OK, aid), or (CODE_INVALID_PARAM, reason) when a parameter is empty. */
    public void a(String appKey, String appId, String utdid, AidCallback callback) {
        // c returns "" only when a parameter is empty, so an empty aid is what selects
        // CODE_INVALID_PARAM below.
        String aid = c(appKey, appId, utdid);
        if (callback == null) {
            return;
        }
        if (StringUtils.isEmpty(aid)) {
            callback.b(CODE_INVALID_PARAM, "appKey, appId and utdid are required");
        } else {
            callback.b(CODE_OK, aid);
        }
    }

    private static String md5Hex(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                // Masking with 0xff turns a signed byte such as -1 into 255, which prints as "ff".
                // "%02x" pads 10 to "0a", so each byte gives exactly two digits.
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are required on every Java platform, so this wrapper only turns
            // checked exceptions into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
}
