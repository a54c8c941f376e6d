package com.netease.yofun.external;

import com.netease.yofun.external.data.PayInfo;
import com.netease.yofun.external.data.UserInfo;

/**
 * Stand-in for the NetEase YoFun channel SDK's event callback (the SDK itself is not rebuilt).
 * Api delivers every event on the main thread; code 0 is success.
 */
public interface HubAction {
    void onInit(int code, String msg);

    void onLogin(int code, String msg, UserInfo info);

    void onPay(int code, String msg, PayInfo info);

    void onLogout();

    void onSplash();

    void onQuit(boolean result);
}
