/*
 * Sends the app's init request and the calls on user ids (list, reset, switch) through
 * AuthApiConst.post, which adds the session's access token when one exists. getInstance shares one
 * task and rebinds it to the latest caller's Activity. Only getStoreType reads that Activity; the
 * other calls rely on the session alone. resetUser and switchUser share changeUser, which turns
 * the answer's before and after user objects into User values and passes the new access token
 * along. Every listener gets the server's HttpError unchanged.
 */
package com.sydelix.lcm.sdk.authorize;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import com.sydelix.lcm.base.BaseApplication;
import com.sydelix.lcm.base.Version;
import com.sydelix.lcm.base.utils.LCMAppInfoUtils;
import com.sydelix.lcm.base.utils.LCMLog;
import com.sydelix.lcm.base.utils.OsUtils;
import com.sydelix.lcm.common.ApiConst;
import com.sydelix.lcm.http.IHttpCallBack;
import com.sydelix.lcm.http.callback.JsonCallBack;
import com.sydelix.lcm.http.exception.HttpError;
import com.sydelix.lcm.sdk.user.IdBean;
import com.sydelix.lcm.sdk.user.User;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's init call and the calls on the user ids of the logged-in store account. Results
 * arrive on the main thread.
 */
public class LCMAuthorizationTask {

    private static final String TAG = LCMAuthorizationTask.class.getSimpleName();

    @SuppressLint("StaticFieldLeak")
    private static LCMAuthorizationTask instance;
    /**
     * Read only by getStoreType, for the package name and the app info.
     */
    private Activity activity;

    public interface GetStoreTypeListener {
        void onSuccess(String response);

        void onError(HttpError error);
    }

    public interface GetAllUserIdsListener {
        void onSuccess(List<IdBean> idBeanList);

        void onError(HttpError error);
    }

    /**
     * The session moved from one user id of the store account to another.
     */
    public interface UserChangeListener {
        void onSuccess(User userBefore, User userAfter, String accessToken);

        void onError(HttpError error);
    }

    public interface ResetUserListener extends UserChangeListener {
    }

    public interface SwitchUserListener extends UserChangeListener {
    }

    private LCMAuthorizationTask() {
    }

    public static synchronized LCMAuthorizationTask getInstance(Activity activity) {
        if (instance == null) {
            instance = new LCMAuthorizationTask();
        }
        // Replaced on every call, so getStoreType uses whichever Activity called getInstance last.
        instance.activity = activity;
        return instance;
    }

    /**
     * POST /auth/initNew with the app's identity; the raw answer (productId, storeType,
     * apiProvider, ...) goes to the listener.
     */
    public void getStoreType(final GetStoreTypeListener listener) {
        Map<String, String> appInfo = LCMAppInfoUtils.loadAppInfo(activity);
        String appVersion = appInfo.get("appVersion");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("bundleId", activity.getPackageName());
        params.put("signatureSHA1", BaseApplication.getSignatureSHA1());
        params.put("productId", appInfo.get("productId"));
        params.put("storeType", appInfo.get("storeType"));
        params.put("region", LCMAppInfoUtils.getRegion(activity));
        params.put("affcode", appInfo.get("affcode"));
        // The OS version name is used when the app info's appVersion is null or empty. For
        // example, an app info value of "" still falls back to the version name.
        params.put("appVersion", TextUtils.isEmpty(appVersion) ? OsUtils.getVersionName(activity) : appVersion);
        params.put("sdkVersion", Version.SDK_VERSION);
        // Uses the plain IHttpCallBack so the listener gets the raw answer string, where the other
        // calls here get parsed JSON.
        AuthApiConst.post(ApiConst.API_GET_STORE_TYPE, params, new IHttpCallBack() {
            @Override
            public void onSuccess(String result) {
                listener.onSuccess(result);
            }

            @Override
            public void onFailure(HttpError error) {
                LCMLog.e(TAG, "getStoreType error: " + error);
                listener.onError(error);
            }
        });
    }

    /**
     * The ids bound to the store account of the current session.
     */
    public void getAllUserIds(final GetAllUserIdsListener listener) {
        // The map starts empty, so the only parameter is the access token that AuthApiConst.post
        // adds. With no session token, the request has no parameters at all.
        AuthApiConst.post(ApiConst.API_GET_ALL_USER_IDS, new HashMap<String, Object>(), new JsonCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                List<IdBean> list = new ArrayList<IdBean>();
                JSONArray ids = response.optJSONArray("list");
                // When the answer has no "list" array, the null check ends the loop at once and
                // the listener gets an empty list rather than an error.
                for (int i = 0; ids != null && i < ids.length(); i++) {
                    JSONObject id = ids.optJSONObject(i);
                    // The opt defaults apply to missing fields: an entry without userId gets 0,
                    // and one without current gets false.
                    list.add(new IdBean(id.optLong("userId"), id.optBoolean("current")));
                }
                listener.onSuccess(list);
            }

            @Override
            public void onFailure(HttpError error) {
                listener.onError(error);
            }
        });
    }

    /**
     * Gives the store account a new user id; the session moves to it.
     */
    public void resetUser(ResetUserListener listener) {
        // No parameters besides the session token are sent, so the server chooses the new id.
        changeUser(ApiConst.API_RESET_USER, new HashMap<String, Object>(), listener);
    }

    /**
     * Moves the session to another user id of the same store account.
     */
    public void switchUser(String userId, SwitchUserListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The id is sent as the string the caller passed, not converted to a number.
        params.put("userId", userId);
        changeUser(ApiConst.API_SWITCH_USER, params, listener);
    }

    private static void changeUser(String path, Map<String, Object> params, final UserChangeListener listener) {
        AuthApiConst.post(path, params, new JsonCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // Each side is parsed on its own, so a missing before or after object does not
                // block the other. optString gives "" when the answer has no accessToken.
                listener.onSuccess(userOf(response, "userInfoBefore"), userOf(response, "userInfoAfter"),
                        response.optString("accessToken"));
            }

            @Override
            public void onFailure(HttpError error) {
                listener.onError(error);
            }
        });
    }

    private static User userOf(JSONObject response, String key) {
        JSONObject userInfo = response.optJSONObject(key);
        // "{}" stands in when the key is missing or does not hold an object, so parseFromJson
        // receives JSON text rather than null.
        return User.parseFromJson(userInfo == null ? "{}" : userInfo.toString());
    }
}
