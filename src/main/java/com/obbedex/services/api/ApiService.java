/*
 * Sends the SDK's account requests as form posts and hands each parsed reply to an ApiCallback.
 * Each public request builds an ordered parameter map, often from AccountManager's device id and
 * the current account's token, and passes it to post. post joins the path to a base read once from
 * the app's meta-data. Gson parses each reply into the given envelope class. An invalid-device
 * code clears the saved device, and a verification code lets the callback produce a result, after
 * which the same request is sent again with the ticket.
 */
package com.obbedex.services.api;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obbedex.services.api.envelope.CouponsEnvelope;
import com.obbedex.services.api.envelope.CouponsExchangeEnvelope;
import com.obbedex.services.api.envelope.DeviceEnvelope;
import com.obbedex.services.api.envelope.Envelope;
import com.obbedex.services.api.envelope.LoginEnvelope;
import com.obbedex.services.api.envelope.UserCenterEnvelope;
import com.obbedex.services.api.network.NetworkCallback;
import com.obbedex.services.core.GameCore;
import com.obbedex.services.data.AccountManager;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.Logger;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The account server's client. Requests are form posts under the API base, which the app's
 * meta-data "mumu_api_base" sets; replies are JSON envelopes, handed to the ApiCallback.
 */
public class ApiService {

    /** The API base when the app's meta-data names none. */
    public static final String DEFAULT_API_BASE = "https://sdk.mumu.invalid/mumu/";
    public static final String META_API_BASE = "mumu_api_base";

    private static final ApiService INSTANCE = new ApiService();

    private final OkHttpClient client = new OkHttpClient();
    private final Gson gson = new Gson();
    /**
     * Null until apiBase() first reads it, then reused for the life of the process, so a changed
     * meta-data value needs a restart.
     */
    private String apiBase;

    public static ApiService getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the meta-data through GameCore's context, so GameCore.init must have run first. The
     * base is joined to paths as is and needs a trailing slash: a base ending in "/api/" with
     * "logout" gives ".../api/logout", while one without the slash gives ".../apilogout".
     */
    private String apiBase() {
        if (apiBase == null) {
            String base = null;
            Context context = GameCore.getInstance().getContext();
            try {
                Bundle metaData = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA).metaData;
                base = metaData == null ? null : metaData.getString(META_API_BASE);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.error("no application info: " + e);
            }
            // An empty or missing value, or missing application info, falls back to the default
            // base.
            apiBase = TextUtils.isEmpty(base) ? DEFAULT_API_BASE : base;
        }
        return apiBase;
    }

    /** Asks the server for this install's device id and key. */
    public void requestDevice(ApiCallback<DeviceEnvelope> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("model", Build.MODEL);
        params.put("package", GameCore.getInstance().getContext().getPackageName());
        post("device", params, DeviceEnvelope.class, callback);
    }

    /**
     * Exchanges a saved user token for a fresh game token, using the given device id rather than
     * the saved one.
     */
    public void loginByToken(String deviceId, String userToken,
                             ApiCallback<LoginEnvelope.GameTokenEnvelope> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("device_id", deviceId);
        params.put("token", userToken);
        post("login/token", params, LoginEnvelope.GameTokenEnvelope.class, callback);
    }

    /** Logs in by mobile number and captcha, on the saved device id. */
    public void loginByCaptcha(String mobile, String captcha, ApiCallback<LoginEnvelope> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        // A null device id, before requestDevice has saved one, is left out of the form by post.
        params.put("device_id", AccountManager.getInstance().getDeviceId());
        params.put("mobile", mobile);
        params.put("captcha", captcha);
        post("login/captcha", params, LoginEnvelope.class, callback);
    }

    /** Has the server send a captcha to the mobile number, for the given scene ("login"). */
    public void sendCaptcha(String mobile, String scene, ApiCallback<Envelope> callback) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("mobile", mobile);
        params.put("scene", scene);
        post("captcha/send", params, Envelope.class, callback);
    }

    /** Ends the current account's session on the server. */
    public void logout(ApiCallback<Envelope> callback) {
        post("logout", accountParams(), Envelope.class, callback);
    }

    /** The current account's device id and user token, which the account's requests carry. */
    private Map<String, String> accountParams() {
        LoginInfo account = AccountManager.getInstance().getCurrentAccount();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("device_id", AccountManager.getInstance().getDeviceId());
        // With no current account the token is null and post leaves it out, so the server gets
        // only the device id.
        params.put("token", account != null ? account.getToken() : null);
        return params;
    }

    /** The current account's user-centre entries. */
    public void getUserCenter(ApiCallback<UserCenterEnvelope> callback) {
        post("usercenter", accountParams(), UserCenterEnvelope.class, callback);
    }

    /**
     * A NetworkCallback takes Object envelopes, which fits post's ApiCallback<? super T> bound for
     * any envelope type.
     */
    public void getCoupons(NetworkCallback callback) {
        post("coupon/list", accountParams(), CouponsEnvelope.class, callback);
    }

    /** Exchanges a coupon code for the coupon it stands for, on the current account. */
    public void exchangeCoupon(String code, NetworkCallback callback) {
        // accountParams returns a new map on each call, so adding the code here changes no other
        // request.
        Map<String, String> params = accountParams();
        params.put("code", code);
        post("coupon/exchange", params, CouponsExchangeEnvelope.class, callback);
    }

    /** The address of the coupons' notice page. */
    public String getCouponNotice() {
        return apiBase() + "page/coupon_notice";
    }

    /** The verification page's address for a ticket. */
    public String buildTicketUrl(String url, String ticket) {
        // Keeps any query the address already has and adds ticket as one more parameter, which Uri
        // escapes.
        return Uri.parse(url).buildUpon().appendQueryParameter("ticket", ticket).build().toString();
    }

    private <T extends Envelope> void post(final String path, final Map<String, String> params,
                                           final Class<T> type, final ApiCallback<? super T> callback) {
        FormBody.Builder form = new FormBody.Builder();
        // Null values are skipped rather than sent as empty fields.
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (param.getValue() != null) {
                form.add(param.getKey(), param.getValue());
            }
        }
        Request request = new Request.Builder().url(apiBase() + path).post(form.build()).build();
        // enqueue runs the methods below on the client's background thread, not on the caller's
        // thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error(path + ": " + e);
                // A network failure is reported with code -1, the exception's message and no
                // envelope.
                callback.deliver(null, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                T envelope;
                try {
                    // The body can be read only once, and closing it in finally frees the
                    // connection whether or not parsing worked; invalid JSON becomes a null
                    // envelope.
                    envelope = gson.fromJson(response.body().string(), type);
                } catch (RuntimeException e) {
                    envelope = null;
                } finally {
                    response.close();
                }
                // An empty or unparsable body also gets code -1, with the HTTP status as the
                // message, such as "HTTP 502".
                if (envelope == null) {
                    callback.deliver(null, -1, "HTTP " + response.code());
                    return;
                }
                if (envelope.getCode() == Envelope.CODE_DEVICE_INVALID) {
                    // Drops the saved device id and key so a new device is requested later; the
                    // reply itself is still delivered with its code.
                    AccountManager.getInstance().saveDevice(null, null);
                } else if (envelope.getCode() == Envelope.CODE_VERIFY) {
                    // The page's result goes back with the same request and the ticket it checked.
                    String result = callback.onVerify(envelope);
                    // An empty result means the check was not passed, so the verification envelope
                    // is delivered with code 1003 instead of retrying.
                    if (!TextUtils.isEmpty(result)) {
                        Map<String, String> verified = new LinkedHashMap<>(params);
                        verified.put("ticket", envelope.ticket);
                        verified.put("validate", result);
                        // The retry reuses the same callback, so its reply, including another
                        // verification request, is handled here again.
                        post(path, verified, type, callback);
                        return;
                    }
                }
                callback.deliver(envelope, envelope.getCode(), envelope.getMsg());
            }
        });
    }
}
