/*
 * Gives back a Device whose UTDID is made on the first call and read from the "utdid2_device"
 * preferences after that. The first call hashes the IMEI and ANDROID_ID with SHA-1, or a random
 * UUID when both are empty, and keeps the first 12 bytes. The method is synchronized on the class,
 * so two threads cannot both miss the stored value and write different ids.
 */
package com.ta.utdid2.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ta.utdid2.android.utils.StringUtils;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * Builds the Device of this phone with its UTDID, the one field read. The UTDID is made once (24
 * hex digits, from the phone's ids, or random when it has none to read) and kept in the app's
 * preferences, so every later call on the same device gives the same one.
 */
public class DeviceInfo {
    private static final String PREFS = "utdid2_device";
    private static final String KEY_UTDID = "utdid";

    public static synchronized Device getDevice(Context context) {
        // A null context gives null rather than a Device, so callers must check the result.
        if (context == null) {
            return null;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String utdid = prefs.getString(KEY_UTDID, null);
        // A stored empty string counts as missing and is made again.
        if (StringUtils.isEmpty(utdid)) {
            String imei = "";
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    imei = nonNull(tm.getDeviceId());
                }
            } catch (RuntimeException e) {
                // no permission to read the phone's ids
            }
            String androidId = nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            // Example: an empty IMEI and an ANDROID_ID of "abc" give the seed ":abc". When both
            // are empty, the random seed makes the id differ after the app's data is cleared.
            String seed = imei.isEmpty() && androidId.isEmpty() ? UUID.randomUUID().toString() : imei + ":" + androidId;
            utdid = hex24(seed);
            // commit() writes before returning, so every later call reads this same value.
            prefs.edit().putString(KEY_UTDID, utdid).commit();
        }
        Device device = new Device();
        device.setUtdid(utdid);
        return device;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** First 12 bytes of the SHA-1 of seed, as 24 lower-case hex digits. */
    private static String hex24(String seed) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(seed.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            // Only 12 of the 20 SHA-1 bytes are kept, which gives 24 hex digits.
            for (int i = 0; i < 12; i++) {
                sb.append(String.format("%02x", d[i] & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
