// Small working replacement of the obsessive UI library's log wrapper: android.util.Log, only
// while isLogEnable is set.
package com.github.obsessive.library.utils;

import android.util.Log;

public class TLog {

    /** Off by default (release behaviour); the app reads it for its debug-only controls. */
    public static boolean isLogEnable = false;

    private TLog() {
    }

    public static void d(String tag, String msg) {
        if (isLogEnable) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isLogEnable) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (isLogEnable) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void v(String tag, String msg) {
        if (isLogEnable) {
            Log.v(tag, String.valueOf(msg));
        }
    }
}
