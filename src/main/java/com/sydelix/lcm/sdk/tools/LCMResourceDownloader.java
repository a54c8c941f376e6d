package com.sydelix.lcm.sdk.tools;

import android.app.Activity;

import com.sydelix.lcm.base.utils.LCMLog;
import com.sydelix.lcm.base.utils.LCMResource;
import com.sydelix.lcm.base.utils.ZipFileUtils;
import com.sydelix.lcm.http.HttpHelper;
import com.sydelix.lcm.http.callback.FileCallBack;
import com.sydelix.lcm.http.exception.HttpError;

import org.json.JSONObject;

import java.io.File;

/**
 * Downloads one entry of the init answer's resources ({type: "string" or "image", downloadUrl})
 * into the zip that ZipFileUtils reads, so that, while resource replacing is on, LCMResource and
 * the SDK's layouts show its strings and images instead of the packaged ones.
 */
public class LCMResourceDownloader {

    private static final String TAG = LCMResourceDownloader.class.getSimpleName();

    private final Activity activity;
    private final JSONObject params;

    public LCMResourceDownloader(Activity activity, JSONObject params) {
        this.activity = activity;
        this.params = params;
    }

    public void start() {
        LCMResource.getInstance(activity);
        String type = params.optString("type");
        String path;
        if ("string".equals(type)) {
            path = ZipFileUtils.getStringPath();
        } else if ("image".equals(type)) {
            path = ZipFileUtils.getImagePath();
        } else {
            LCMLog.w(TAG, "Unknown resource type: " + params);
            return;
        }
        new File(path).getParentFile().mkdirs();
        HttpHelper.obtain().download(params.optString("downloadUrl"), path, new FileCallBack() {
            @Override
            public void onSuccess(File file) {
                LCMLog.i(TAG, "Resources downloaded: " + file);
            }

            @Override
            public void onFailure(HttpError error) {
                LCMLog.e(TAG, "Resource download failed: " + error);
            }
        });
    }
}
