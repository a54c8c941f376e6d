/*
 * Callback for a share request: a result string, or an error code and message.
 */
package com.sydelix.lcm.base.callback;

public interface OnShare {
    void onSuccess(String result);

    void onError(int code, String msg);
}
