/*
 * Sends the device push token, the caller's signature, the app's package name and its store type
 * through AuthApiConst.post, which adds the session's access token. The single instance keeps the
 * Application passed to the first getInstance call. Failures reach the listener as the HttpError's
 * string form.
 */
package com.sydelix.lcm.sdk.push;

import android.annotation.SuppressLint;
import android.app.Application;

import com.sydelix.lcm.base.utils.LCMAppInfoUtils;
import com.sydelix.lcm.http.callback.JsonCallBack;
import com.sydelix.lcm.http.exception.HttpError;
import com.sydelix.lcm.sdk.authorize.AuthApiConst;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Uploads the device's push token for the logged-in user. The answer is {status, message}.
 */
public class UploadTokenTask {

    @SuppressLint("StaticFieldLeak")
    private static UploadTokenTask instance;
    /**
     * Holds the Application rather than an Activity, so the shared instance does not keep any
     * screen alive.
     */
    private final Application application;

    public interface OnUploadToken {
        void onSuccess(JSONObject response);

        void onError(String errorMsg);
    }

    private UploadTokenTask(Application application) {
        this.application = application;
    }

    public static synchronized UploadTokenTask getInstance(Application application) {
        if (instance == null) {
            // Only the first caller's Application is stored; the argument is ignored once an
            // instance exists.
            instance = new UploadTokenTask(application);
        }
        return instance;
    }

    public void uploadDeviceToken(String deviceToken, String signature, final OnUploadToken listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceToken", deviceToken);
        params.put("signatureSHA1", signature);
        params.put("bundleId", application.getPackageName());
        params.put("storeType", LCMAppInfoUtils.getStoreType(application));
        AuthApiConst.post(AuthApiConst.API_UPLOAD_DEVICE_TOKEN, params, new JsonCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                listener.onSuccess(response);
            }

            @Override
            public void onFailure(HttpError error) {
                // String.valueOf turns a null error into "null" instead of throwing.
                listener.onError(String.valueOf(error));
            }
        });
    }
}
