package com.sydelix.lcm.base.callback;

/**
 * Store account of the device user; each value may be null.
 */
public interface OnGetStoreAccount {
    void onSuccess(String storeUserId, String deviceToken, String advertisingId);

    void onError(int code, String msg);
}
