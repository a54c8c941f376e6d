package com.netease.yofun.external;

import android.app.Application;

import com.netease.yofun.external.data.PayInfo;

/** Test-only: the channel SDK stand-in with a billing service that answers paid. */
public class PaidApi extends Api {

    @Override
    int charge(PayInfo info) {
        return CODE_OK;
    }

    /** Puts a paid channel SDK in place for application; returns the one it replaces. */
    public static Api install(Application application) {
        Api previous = instance;
        instance = new PaidApi();
        instance.applicationAttach(application);
        instance.applicationCreate(application);
        return previous;
    }

    public static void restore(Api previous) {
        instance = previous;
    }
}
