/*
 * Forwards initialization, login and registration to TalkingData's ad-tracking SDK after checking
 * its arguments. Its public (Activity, boolean) constructor and public init, onLogin and
 * onRegister signatures are what a reflective caller can find by name and parameter types.
 */
package com.sydelix.lcm.advertisementprovider.talkingdata;

import android.app.Activity;

import com.sydelix.lcm.base.utils.LCMLog;
import com.tendcloud.appcpa.TalkingDataAppCpa;

import org.json.JSONObject;

public class TalkingDataAdProvider {
    private static final String TAG = TalkingDataAdProvider.class.getSimpleName();
    private boolean mSandbox;

    /**
     * Default Constructor of TalkingData advertisement tracking.
     */
    public TalkingDataAdProvider(Activity activity, boolean sandbox) {
        LCMLog.init(activity);
        LCMLog.i(TAG, "Instantiate " + TAG + ". sandbox=" + sandbox);
        mSandbox = sandbox;
    }

    /**
     * init sdk.
     *
     * @param activity      .
     * @param configuration must contain "advParams" with "appId" and "channelId".
     */
    public void init(Activity activity, JSONObject configuration) {
        LCMLog.i(TAG, "init(). json=" + configuration);
        // When invoked through reflection, this exception reaches the caller wrapped in
        // InvocationTargetException.
        if (null == activity || null == configuration) {
            throw new IllegalArgumentException("activity & json can not be null");
        }
        // If advParams is absent, optJSONObject returns null and the next line throws
        // NullPointerException; a missing appId or channelId becomes an empty string through
        // optString.
        JSONObject advParams = configuration.optJSONObject("advParams");
        String appID = advParams.optString("appId");
        String channelId = advParams.optString("channelId");
        TalkingDataAppCpa.init(activity, appID, channelId);
        LCMLog.i(TAG, "TalkingDataAdProvider initiate done.");
        LCMLog.i(TAG, "MATAdProvider start collecting Device Identifiers.");
    }

    public void onLogin(String userId) {
        LCMLog.i(TAG, "onlogin. userid=" + userId);
        // Checked here so a null ID fails before it reaches the SDK.
        if (null == userId) {
            throw new IllegalArgumentException("userid can not be null");
        }
        TalkingDataAppCpa.onLogin(userId);
        LCMLog.i(TAG, "talkingdata onlogin complete");

    }

    public void onRegister(String userId) {
        LCMLog.i(TAG, "onRegister. userid=" + userId);
        if (null == userId) {
            throw new IllegalArgumentException("userid can not be null");
        }
        TalkingDataAppCpa.onRegister(userId);
        LCMLog.i(TAG, "talkingdata onRegister complete");

    }

}
