package com.netease.ntunisdk.matrixsdk.api;

import android.app.Activity;

/**
 * Stand-in for NetEase's Matrix SDK entry point (a vendor SDK not served by any registry). It
 * only keeps the game uid of the login it is given, so the app's login path runs through it.
 */
public class SDKApi {

    private static final SDKApi INST = new SDKApi();

    private String gameUid;

    public static SDKApi getInst() {
        return INST;
    }

    public synchronized void login(Activity activity, String gameUid, String matrixToken) {
        this.gameUid = gameUid;
    }

    /** The game uid of the last login, or null before any. */
    public synchronized String getGameUid() {
        return gameUid;
    }
}
