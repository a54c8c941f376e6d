/*
 * Starts the app through Tinker's loader, passing a flag value and the class name of the SDK
 * application to delegate to.
 */
package com.sydelix.lcm;

import com.tencent.tinker.loader.app.TinkerApplication;

public class LCMApplication extends TinkerApplication {

    public LCMApplication() {
        super(7, "com.sydelix.lcm.sdk.SDKApplication");
    }

    public void onCreate() {
        super.onCreate();
    }
}
