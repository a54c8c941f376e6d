package com.tencent.tinker.lib.tinker;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for Tinker's patch entry (the hot-patch library is not served as a plain jar). Tinker
 * checks a received patch and merges it for the next start; this stand-in loads no patch: it keeps
 * the received file as the pending patch, app_tinker/patch.apk in the app's data.
 */
public class TinkerInstaller {

    private static final String TAG = "Tinker.TinkerInstaller";

    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
        File pending = new File(context.getDir("tinker", Context.MODE_PRIVATE), "patch.apk");
        try (InputStream in = new FileInputStream(patchLocation); OutputStream out = new FileOutputStream(pending)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            Log.i(TAG, "Patch received: " + patchLocation);
        } catch (IOException e) {
            Log.e(TAG, "Patch not received: " + patchLocation, e);
        }
    }
}
