package com.sydelix.lcm.sdk.authorize;

import android.text.TextUtils;

import com.sydelix.lcm.base.utils.LCMBaseApi;
import com.sydelix.lcm.common.ApiConst;
import com.sydelix.lcm.exception.LCMException;
import com.sydelix.lcm.http.HttpHelper;
import com.sydelix.lcm.http.IHttpCallBack;
import com.sydelix.lcm.http.exception.HttpError;
import com.sydelix.lcm.http.session.Session;

import java.util.Map;

/**
 * Full URLs of the LCM server's APIs (the SDK base URL from LCMBaseApi followed by the path), and
 * the JSON POST the SDK's tasks send to them.
 */
public class AuthApiConst {

    /**
     * Device push token upload; the one path ApiConst does not list.
     */
    public static final String API_UPLOAD_DEVICE_TOKEN = "/rest/push/token";

    /**
     * Throws when LCMBaseApi has no base URL yet (it is set by LCMBaseApi.init).
     */
    public static String getApi(String path) throws LCMException {
        String base = LCMBaseApi.getInstance().getSdkBaseApi();
        if (TextUtils.isEmpty(base)) {
            throw new LCMException("LCM domain is not resolved; call LCMBaseApi.init first.");
        }
        return base + path;
    }

    public static String getSetExtraApi() throws LCMException {
        return getApi(ApiConst.API_SET_EXTRA);
    }

    public static String getTrackDataApi() throws LCMException {
        return getApi(ApiConst.API_SDK_TRACK_DATA);
    }

    /**
     * POSTs params as JSON to the path, adding the current session's accessToken when there is
     * one. Without a base URL the callback gets an HttpError with no network response.
     */
    public static void post(String path, Map<String, Object> params, IHttpCallBack callBack) {
        String url;
        try {
            url = getApi(path);
        } catch (LCMException e) {
            callBack.onFailure(new HttpError(e.getMessage(), e));
            return;
        }
        String token = Session.getInstance().getLcmAccessToken();
        if (token != null && !params.containsKey("accessToken")) {
            params.put("accessToken", token);
        }
        HttpHelper.obtain().post(url, params, callBack);
    }
}
