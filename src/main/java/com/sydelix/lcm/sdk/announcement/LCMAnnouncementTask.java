/*
 * Collects the app's stored info, store type, device country, lid and versions into one request
 * and sends it through AuthApiConst.post, which adds the session's access token when one exists.
 * getInstance keeps one shared task and points it at the Activity of the latest call, so
 * checkAnnouncement reads app info from that Activity. A success passes the server's JSON to the
 * listener unchanged. A failure is logged and wrapped in an LCMError of type ANNOUNCEMENT_ERROR.
 */
package com.sydelix.lcm.sdk.announcement;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.sydelix.lcm.base.BaseApplication;
import com.sydelix.lcm.base.utils.LCMAppInfoUtils;
import com.sydelix.lcm.base.utils.LCMLog;
import com.sydelix.lcm.common.ApiConst;
import com.sydelix.lcm.http.callback.JsonCallBack;
import com.sydelix.lcm.http.exception.HttpError;
import com.sydelix.lcm.sdk.LCMError;
import com.sydelix.lcm.sdk.authorize.AuthApiConst;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Asks the server for the announcement meant for this app, store, country, affcode, user and
 * versions. Results arrive on the main thread.
 */
public class LCMAnnouncementTask {

    private static final String TAG = LCMAnnouncementTask.class.getSimpleName();

    @SuppressLint("StaticFieldLeak")
    private static LCMAnnouncementTask instance;
    private Activity activity;

    public interface CheckAnnouncementListener {
        void onSuccess(JSONObject response);

        void onError(LCMError error);
    }

    private LCMAnnouncementTask() {
    }

    public static synchronized LCMAnnouncementTask getInstance(Activity activity) {
        if (instance == null) {
            instance = new LCMAnnouncementTask();
        }
        // Rebound on every call, not only on creation, so the task reads app info from the most
        // recent caller's Activity.
        instance.activity = activity;
        return instance;
    }

    /**
     * The answer's announcementId is -1 when there is none; otherwise it carries layoutJson,
     * startTime, endTime, canSkip and the target fields.
     */
    public void checkAnnouncement(final CheckAnnouncementListener listener) {
        Map<String, String> appInfo = LCMAppInfoUtils.loadAppInfo(activity);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("productId", appInfo.get("productId"));
        params.put("storeType", LCMAppInfoUtils.getStoreType(activity));
        // Taken from the device's default Locale rather than the app info map. For example, a
        // device set to en_US sends "US", and a locale without a country sends an empty string.
        params.put("country", Locale.getDefault().getCountry());
        params.put("affcode", appInfo.get("affcode"));
        params.put("lid", BaseApplication.getLid());
        params.put("appVersion", appInfo.get("appVersion"));
        params.put("sdkVersion", LCMAppInfoUtils.getSDKVersion(activity));
        AuthApiConst.post(ApiConst.API_GET_ANNOUNCEMENT, params, new JsonCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                listener.onSuccess(response);
            }

            @Override
            public void onFailure(HttpError error) {
                LCMLog.e(TAG, "checkAnnouncement error: " + error);
                // This path is also taken when no base URL is set yet, because AuthApiConst.post
                // reports that case through onFailure.
                listener.onError(new LCMError(error, LCMError.ErrorType.ANNOUNCEMENT_ERROR));
            }
        });
    }
}
