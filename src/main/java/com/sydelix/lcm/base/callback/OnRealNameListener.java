package com.sydelix.lcm.base.callback;

/**
 * Real-name check result; errCode is one of Const.REAL_NAME_RESULT_*.
 */
public interface OnRealNameListener {
    void onComplete(String result, int errCode, String errMsg);
}
