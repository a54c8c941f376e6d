package com.sydelix.lcm.base.callback;

import org.json.JSONObject;

/**
 * Receipts left unconsumed, as {"recoveryList": [...]}.
 */
public interface OnStoreRecovery {
    void onFinish(JSONObject result);

    void onError(int code, String msg);
}
