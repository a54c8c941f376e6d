package com.sydelix.lcm.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.sydelix.lcm.application.util.TinkerApplicationContext;
import com.tencent.tinker.entry.DefaultApplicationLike;

/**
 * The Tinker application delegate the SDK's application builds on. The shell application creates
 * it by name and forwards its lifecycle here.
 */
public class DeNAApplication extends DefaultApplicationLike {

    public DeNAApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                           long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        TinkerApplicationContext.application = getApplication();
        TinkerApplicationContext.context = base;
    }
}
