package com.sydelix.allianceutils;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.netease.yofun.external.Api;
import com.sydelix.lcm.LCMApplication;

/**
 * An application subclass. If you want your app to start some code when the
 * app starts, put that code in the onCreate function of this class, and maybe
 * add "android:name=<this className>" to the Application tag in the Manifest
 * xml file. If this tag is not added to the Manifest xml file, this class's
 * onCreate won't be called when the app starts, and then you should call
 * setApplication(this) in your native Activity's onCreate function.
 */
public class MobageAllianceApplication extends LCMApplication {
    private Application mApplication;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This must run before the Api call below so that classes in secondary dex files can be
        // loaded.
        MultiDex.install(base);
        // At this point mApplication is set only if setApplication ran first; otherwise this
        // instance is passed.
        Api.getInstance().applicationAttach(getApplication());
    }
    @Override
    public void onCreate() {
        super.onCreate();
        Api.getInstance().applicationCreate(getApplication());
    }

    public Application getApplication() {
        return this.mApplication != null ? this.mApplication : this;
    }
    public void setApplication(Application application) {
        this.mApplication = application;
    }
}
