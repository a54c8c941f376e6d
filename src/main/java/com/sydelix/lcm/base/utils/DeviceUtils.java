package com.sydelix.lcm.base.utils;

import android.content.Context;

/**
 * The screen's size in pixels, in the current orientation.
 */
public class DeviceUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
