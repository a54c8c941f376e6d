package com.sydelix.lcm.sdk.authorize;

import com.sydelix.lcm.common.ApiConst;
import com.sydelix.lcm.http.callback.JsonCallBack;
import com.sydelix.lcm.http.exception.HttpError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the LCM session from the store credential and the device's capability, and keeps it
 * alive. May be called from any thread; results arrive on the main thread.
 */
public class LCMSessionTask {

    private static final LCMSessionTask instance = new LCMSessionTask();

    public interface OnSessionListener {
        void onSuccess(JSONObject response);

        void onError(HttpError error);
    }

    private LCMSessionTask() {
    }

    public static LCMSessionTask getInstance() {
        return instance;
    }

    /**
     * The answer holds accessToken and userInfo; 403, 409, 410, 503 and 504 arrive as errors with
     * the server's message.
     */
    public void createSession(String credential, JSONObject capability, OnSessionListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("credential", credential);
        params.put("capability", capability);
        post(ApiConst.API_CREATE_SESSION, params, listener);
    }

    /**
     * reason is "pause", "resume" or "update"; the session's access token goes with it.
     */
    public void updateSession(String reason, OnSessionListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("reason", reason);
        post(ApiConst.API_UPDATE_SESSION, params, listener);
    }

    private static void post(String path, Map<String, Object> params, final OnSessionListener listener) {
        AuthApiConst.post(path, params, new JsonCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                listener.onSuccess(response);
            }

            @Override
            public void onFailure(HttpError error) {
                listener.onError(error);
            }
        });
    }
}
