/*
 * start downloads the patch from tinker's downloadUrl to lcm_patch.apk in the app's files
 * directory, passes the file to TinkerInstaller on success, then calls report. report posts the
 * result to the patch-result API either way. The report is sent right after the hand-over, so
 * "success" means downloaded and handed to Tinker, not applied. A failed report is only logged and
 * never retried.
 */
package com.sydelix.lcm.sdk.tools;

import android.app.Activity;

import com.sydelix.lcm.base.utils.LCMAppInfoUtils;
import com.sydelix.lcm.base.utils.LCMLog;
import com.sydelix.lcm.common.ApiConst;
import com.sydelix.lcm.http.HttpHelper;
import com.sydelix.lcm.http.IHttpCallBack;
import com.sydelix.lcm.http.callback.FileCallBack;
import com.sydelix.lcm.http.exception.HttpError;
import com.sydelix.lcm.sdk.authorize.AuthApiConst;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads the hot patch named by the init answer's tinker.downloadUrl, hands it to Tinker, which
 * applies it on a later start, and reports the outcome to the server (/rest/tinker/).
 */
public class LCMPatchDownloader {

    private static final String TAG = LCMPatchDownloader.class.getSimpleName();

    private final Activity activity;
    /**
     * The init answer's tinker object; only downloadUrl is read from it.
     */
    private final JSONObject tinker;

    public LCMPatchDownloader(Activity activity, JSONObject tinker) {
        this.activity = activity;
        this.tinker = tinker;
    }

    public void start() {
        // Gives "" when the key is missing, and this same value is what report sends as
        // downloadUrl.
        final String url = tinker.optString("downloadUrl");
        // The path is fixed, so every download targets the same file.
        File patch = new File(activity.getFilesDir(), "lcm_patch.apk");
        HttpHelper.obtain().download(url, patch.getPath(), new FileCallBack() {
            @Override
            public void onSuccess(File file) {
                LCMLog.i(TAG, "Patch downloaded: " + file);
                // Passes the application context, so Tinker is given no reference to the Activity.
                TinkerInstaller.onReceiveUpgradePatch(activity.getApplicationContext(), file.getAbsolutePath());
                report(url, "success", "");
            }

            @Override
            public void onFailure(HttpError error) {
                LCMLog.e(TAG, "Patch download failed: " + error);
                // The message carries the error's string form. On success the message is "".
                report(url, "fail", String.valueOf(error));
            }
        });
    }

    private void report(String url, String result, String message) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("productId", LCMAppInfoUtils.getProductId(activity));
        // Taken from the app info map and put as-is, so it may be null.
        params.put("appVersion", LCMAppInfoUtils.loadAppInfo(activity).get("appVersion"));
        params.put("downloadUrl", url);
        params.put("result", result);
        params.put("message", message);
        AuthApiConst.post(ApiConst.API_PATCH_RESULT, params, new IHttpCallBack() {
            @Override
            public void onSuccess(String response) {
                LCMLog.d(TAG, "Patch result reported: " + response);
            }

            @Override
            public void onFailure(HttpError error) {
                LCMLog.e(TAG, "Patch result not reported: " + error);
            }
        });
    }
}
