package com.sydelix.lcm.customerserviceprovider.photopicker.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class PhotoPickerUtils {

    /** The shorter edge of the screen, in pixels. */
    public static int getScreenMinEdge(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
