package com.sydelix.lcm.common;

import android.content.Context;

import com.sydelix.lcm.base.utils.LCMAppInfoUtils;

import java.util.Locale;

public class Utils {

    /**
     * Null stays null.
     */
    public static String toUpperCase(String str) {
        return str == null ? null : str.toUpperCase(Locale.US);
    }

    /**
     * True for null and "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The push provider type used in region cn: the manifest meta-data "pushType" (null when
     * unset, which names no provider).
     */
    public static String getPushType(Context context) {
        return LCMAppInfoUtils.getMetaDataString(context, "pushType");
    }
}
