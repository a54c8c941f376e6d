package com.sydelix.lcm.sdk.agreement;

import android.annotation.SuppressLint;
import android.app.Activity;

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
 * Fetches the user agreement of the version the init answer named. Results arrive on the main
 * thread.
 */
public class LCMAgreementTask {

    private static final String TAG = LCMAgreementTask.class.getSimpleName();

    @SuppressLint("StaticFieldLeak")
    private static LCMAgreementTask instance;
    private Activity activity;

    public interface FetchAgreementListener {
        void onSuccess(JSONObject response);

        void onError(LCMError error);
    }

    private LCMAgreementTask() {
    }

    public static synchronized LCMAgreementTask getInstance(Activity activity) {
        if (instance == null) {
            instance = new LCMAgreementTask();
        }
        instance.activity = activity;
        return instance;
    }

    /**
     * The answer holds agreementContent and agreementVersion, in the device's language; the
     * content is empty and the version 0 when the server has no agreement of that version.
     */
    public void fetchAgreement(int agreementVersion, final FetchAgreementListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("productId", LCMAppInfoUtils.getProductId(activity));
        params.put("agreementVersion", agreementVersion);
        params.put("language", Locale.getDefault().getLanguage());
        AuthApiConst.post(ApiConst.API_GET_AGREEMENT, params, new JsonCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                listener.onSuccess(response);
            }

            @Override
            public void onFailure(HttpError error) {
                LCMLog.e(TAG, "fetchAgreement error: " + error);
                listener.onError(new LCMError(error, LCMError.ErrorType.AGREEMENT_ERROR));
            }
        });
    }
}
