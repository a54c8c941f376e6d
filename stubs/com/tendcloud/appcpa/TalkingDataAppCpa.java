package com.tendcloud.appcpa;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for TalkingData's ad-tracking SDK (an ad service, not rebuilt here): it records, in the
 * log under the tag "TalkingDataAppCpa", each call that the ad provider makes, and sends nothing.
 */
public class TalkingDataAppCpa {
    private static final String TAG = "TalkingDataAppCpa";
    private static String appId;

    public static void init(Context context, String appId, String channelId) {
        TalkingDataAppCpa.appId = appId;
        Log.i(TAG, "init appId=" + appId + " channelId=" + channelId);
    }

    public static void onLogin(String userId) {
        Log.i(TAG, "onLogin appId=" + appId + " userId=" + userId);
    }

    public static void onRegister(String userId) {
        Log.i(TAG, "onRegister appId=" + appId + " userId=" + userId);
    }
}
