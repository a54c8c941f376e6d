package com.sydelix.lcm.customerserviceprovider.utils;

import android.content.Context;

/**
 * Customer service's resources by name, in the host package; 0 when a name is not there.
 */
public class Res {

    public static int getDrawable(Context context, String name) {
        return identifier(context, name, "drawable");
    }

    /** The id of an image to load (placeholder and error images), so a drawable. */
    public static int getId(Context context, String name) {
        return identifier(context, name, "drawable");
    }

    public static int getStyle(Context context, String name) {
        return identifier(context, name, "style");
    }

    private static int identifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
