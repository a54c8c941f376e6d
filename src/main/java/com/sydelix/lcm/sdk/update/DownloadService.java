/*
 * onStartCommand reads the URL and expected MD5 from the intent extras and downloads to
 * lcm_update.apk in the cache directory. When the download ends, it either launches the package
 * installer or deletes the file, then calls finish to clear the busy flag and stop the service.
 * The downloading flag is the only guard against a second download; it is set before the request
 * and cleared only in finish. Every path returns START_NOT_STICKY, so the system does not recreate
 * a killed service with a null intent.
 */
package com.sydelix.lcm.sdk.update;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.content.FileProvider;

import com.sydelix.lcm.base.utils.LCMLog;
import com.sydelix.lcm.base.utils.LCMResource;
import com.sydelix.lcm.base.utils.MD5;
import com.sydelix.lcm.base.utils.ToastUtils;
import com.sydelix.lcm.http.HttpHelper;
import com.sydelix.lcm.http.callback.FileCallBack;
import com.sydelix.lcm.http.exception.HttpError;

import java.io.File;

/**
 * Downloads the update APK named by the start intent into the cache, and opens the installer on it
 * only when its MD5 is the expected one; otherwise the file is deleted and the player told. A
 * start while a download runs is ignored. It stops itself when the download ends.
 */
public class DownloadService extends Service {

    private static final String TAG = DownloadService.class.getSimpleName();
    public static final String EXTRA_URL = "downloadUrl";
    public static final String EXTRA_MD5 = "fileMd5";

    /**
     * While this is true, new start commands return at once, without starting a download or
     * stopping the service.
     */
    private boolean downloading;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent is ignored as well. In that case nothing starts, and the service is not
        // stopped here.
        if (downloading || intent == null) {
            return START_NOT_STICKY;
        }
        downloading = true;
        final String url = intent.getStringExtra(EXTRA_URL);
        final String md5 = intent.getStringExtra(EXTRA_MD5);
        File apk = new File(getCacheDir(), "lcm_update.apk");
        LCMLog.d(TAG, "Download " + url + " to " + apk);
        HttpHelper.obtain().download(url, apk.getPath(), new FileCallBack() {
            @Override
            public void onStart(long totalSize) {
                LCMLog.d(TAG, "Update size: " + totalSize);
            }

            @Override
            public void onProgress(int progress) {
                LCMLog.d(TAG, "Update download: " + progress + "%");
            }

            @Override
            public void onSuccess(File file) {
                String actual = MD5.file2Hex(file.getPath());
                // An empty hash is rejected outright, so it cannot match an empty expected value.
                // Case is ignored, so "AB12" matches "ab12". A null md5 fails the check, because
                // equalsIgnoreCase(null) is false.
                if (!actual.isEmpty() && actual.equalsIgnoreCase(md5)) {
                    install(file);
                } else {
                    LCMLog.e(TAG, "MD5 " + actual + " is not the expected " + md5);
                    file.delete();
                    toast("lcm_update_md5_error");
                }
                // Runs after both branches, so the flag is cleared and the service stops after an
                // install or a mismatch alike.
                finish(startId);
            }

            @Override
            public void onFailure(HttpError error) {
                LCMLog.e(TAG, "Update download failed: " + error);
                toast("lcm_update_download_error");
                finish(startId);
            }
        });
        return START_NOT_STICKY;
    }

    private void finish(int startId) {
        downloading = false;
        // stopSelf(startId) stops the service only if startId is the most recent start. A start
        // that was ignored during the download has a later id, so the service keeps running after
        // this call.
        stopSelf(startId);
    }

    private void install(File apk) {
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(this, getPackageName() + ".lcm.fileprovider", apk)
                : Uri.fromFile(apk);
        // NEW_TASK is required because the activity is started from a Service context rather than
        // from an Activity.
        startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    private void toast(String name) {
        ToastUtils.showLongToast(this, LCMResource.getInstance(this).getString(name));
    }
}
