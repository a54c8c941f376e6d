/*
 * Starts an activity for an action within the caller's own package. It first asks PackageManager
 * to resolve the intent, so an unmatched action returns false instead of making startActivity
 * throw ActivityNotFoundException.
 */
package com.sydelix.lcm.base.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

public class IntentUtils {
    public static boolean startActivity(Context context, String action, Bundle bundle) {
        boolean result = false;
        Intent intent = new Intent();
        // Without setPackage the action could resolve to another app's activity.
        intent.setPackage(context.getPackageName());
        intent.setAction(action);

        if (bundle != null) {
            intent.putExtras(bundle);
        }

        PackageManager packageManager = context.getPackageManager();
        ResolveInfo resolveInfo = packageManager.resolveActivity(intent, 0);
        if (resolveInfo != null) {
            context.startActivity(intent);
            result = true;
        }

        return result;
    }
}
