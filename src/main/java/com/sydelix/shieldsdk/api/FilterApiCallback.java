package com.sydelix.shieldsdk.api;

/**
 * Result of ShieldSDK.filterShieldWords, implemented by the game.
 * code 1: the filtered text; code 0: the filter is off and the text is unchanged.
 */
public interface FilterApiCallback {

    void onFinish(int code, String result);
}
