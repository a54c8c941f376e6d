package com.sydelix.shieldsdk.api;

/**
 * Result of ShieldSDK.initFilter, implemented by the game.
 */
public interface InitApiCallback {

    void onSuccess(String msg);

    void onFailure(String msg);
}
