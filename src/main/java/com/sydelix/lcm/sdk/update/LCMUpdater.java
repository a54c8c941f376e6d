package com.sydelix.lcm.sdk.update;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.sydelix.lcm.base.utils.LCMLog;
import com.sydelix.lcm.base.utils.LCMResource;
import com.sydelix.lcm.base.utils.ToastUtils;

/**
 * What the host gets in onUpdate when the init answer carried forceUpdate. show() offers the new
 * version; the update either opens downloadUrl (urlType 1, e.g. a store page) or downloads the APK
 * through DownloadService, which installs it only when it matches fileMd5. Only the full APK is
 * used: patchUrl and patchMd5 are not applied.
 */
public class LCMUpdater {

    private static final String TAG = LCMUpdater.class.getSimpleName();
    /**
     * urlType that opens downloadUrl outside the app; any other downloads it in the app.
     */
    public static final int URL_TYPE_OPEN = 1;

    private final Activity activity;
    private final String targetAppVersion;
    private final String downloadUrl;
    private final boolean canSkip;
    private final int urlType;
    private final String fileMd5;
    private final String description;

    public LCMUpdater(Activity activity, String targetAppVersion, String downloadUrl, boolean canSkip, int urlType,
                      String fileMd5, String description, String patchUrl, String patchMd5) {
        this.activity = activity;
        this.targetAppVersion = targetAppVersion;
        this.downloadUrl = downloadUrl;
        this.canSkip = canSkip;
        this.urlType = urlType;
        this.fileMd5 = fileMd5;
        this.description = description;
    }

    public String getTargetAppVersion() {
        return targetAppVersion;
    }

    public boolean canSkip() {
        return canSkip;
    }

    /**
     * Shows LCMUpdateDialog. A skippable update has a Later button, and closes on either button;
     * onDismiss (may be null) then runs, so the game can go on. A forced update's dialog stays.
     */
    public void show(DialogInterface.OnDismissListener onDismiss) {
        LCMUpdateDialog.show(activity, targetAppVersion, description, canSkip, new Runnable() {
            @Override
            public void run() {
                update();
            }
        }, onDismiss);
    }

    private void update() {
        if (urlType == URL_TYPE_OPEN) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)));
            } catch (ActivityNotFoundException e) {
                LCMLog.e(TAG, "No app opens " + downloadUrl, e);
            }
        } else {
            ToastUtils.showShortToast(activity, LCMResource.getInstance(activity).getString("lcm_update_downloading"));
            activity.startService(new Intent(activity, DownloadService.class)
                    .putExtra(DownloadService.EXTRA_URL, downloadUrl)
                    .putExtra(DownloadService.EXTRA_MD5, fileMd5));
        }
    }
}
