package com.sydelix.lcm.base.callback;

import org.json.JSONObject;

/**
 * Purchase result; error codes are those of ErrorCode.
 */
public interface OnPurchase {
    void onSuccess(JSONObject result);

    void onError(int code, String msg);
}
