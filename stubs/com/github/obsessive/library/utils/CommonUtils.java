// Small working replacement of the obsessive UI library's common helpers.
package com.github.obsessive.library.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class CommonUtils {

    private CommonUtils() {
    }

    /** True for null and "" (no trimming: callers trim where they mean to). */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** The app's versionName, "" when it can't be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
