/*
 * Reports values about the device environment: proxy settings, a locale string, free storage and
 * memory, and a user agent. Memory figures come from the system ActivityManager service, reached
 * through the stored activity. The user agent is read from a static one-element array, which is
 * filled by a blocking UI-thread lookup while it is null.
 */
package jp.co.gu3.devicekit;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.Locale;

public class System {
    
    public static String getSystemProxyURL() {
        String port = java.lang.System.getProperty("http.proxyPort");
        String host = java.lang.System.getProperty("http.proxyHost");
        // Both properties must be set, otherwise the result is null. For example, host h and port
        // 8080 give h:8080.
        if (port != null && host != null) {
            return host + ":" + port;
        }
        return null;
    }

    public static String getLanguageLocale() {
        String country = Locale.getDefault().getCountry();
        String lang = Locale.getDefault().getLanguage();
        // The language appears twice, so Japanese in Japan gives ja.ja_JP.
        return lang + "." + lang + "_" + country;
    }

    @SuppressWarnings("deprecation")
    public static long getAvailableStorageBytes() {
        File storageRoot = Environment.getExternalStorageDirectory();
        StatFs statFs = new StatFs(storageRoot.getPath());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            int blocks = statFs.getAvailableBlocks();
            int blockSize = statFs.getBlockSize();
            // Both ints are widened before multiplying, so the product is computed in 64 bits. For
            // example, 1,000,000 blocks of 4096 bytes give about 4.1e9, which is beyond int range.
            return (long)blocks * (long)blockSize;
        } else {
            long blocks = statFs.getAvailableBlocksLong();
            long blockSize = statFs.getBlockSizeLong();
            return blocks * blockSize;
        }
    }
    
    public static long getAvailableMemoryBytes() {
        android.app.ActivityManager.MemoryInfo memoryInfo = new android.app.ActivityManager.MemoryInfo();
        android.app.ActivityManager activityManager = (android.app.ActivityManager)ActivityManager.getCurrentActivity().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }

    public static long getThresholdMemoryBytes() {
        android.app.ActivityManager.MemoryInfo memoryInfo = new android.app.ActivityManager.MemoryInfo();
        android.app.ActivityManager activityManager = (android.app.ActivityManager)ActivityManager.getCurrentActivity().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.threshold;
    }
        
    public static String getUserAgent() throws InterruptedException {
        // While the cache slot is null, each call posts UserAgentRunnable and waits for it. After
        // the wait, whatever the slot holds is returned.
        if (System.userAgentCache[0] == null) {
            final Activity activity = ActivityManager.getCurrentActivity();
            ActivityManager.postToMainThreadAndWait(new UserAgentRunnable(activity));
        }
        return System.userAgentCache[0];
    }

    static String[] userAgentCache = new String[1];
    static {
        System.userAgentCache[0] = null;
    }
    
}
