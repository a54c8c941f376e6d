package com.sydelix.lcm.sdk;

import android.app.Application;
import android.content.Intent;

import com.sydelix.lcm.base.BaseApplication;
import com.sydelix.lcm.sdk.user.User;
import com.sydelix.lcm.socialprovider.SocialProvider;

import java.util.HashMap;
import java.util.Map;

/**
 * The Tinker delegate named by LCMApplication. It holds the logged-in user for the process; the
 * shared settings live in BaseApplication.
 */
public class SDKApplication extends BaseApplication {

    private static User user;
    private static final Map<String, SocialProvider> socialProviders = new HashMap<String, SocialProvider>();

    public SDKApplication(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                          long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    /**
     * Null while no user is logged in.
     */
    public static User getUser() {
        return user;
    }

    /**
     * Also sets BaseApplication's lid, which customer service sends; null clears both.
     */
    public static void setUser(User user) {
        SDKApplication.user = user;
        setLid(user == null ? null : String.valueOf(user.getUserId()));
    }

    public static Map<String, SocialProvider> getAllSocialProviders() {
        return socialProviders;
    }

    /**
     * Drops the per-session state when the host activity is destroyed.
     */
    public static void clear(Application application) {
        setUser(null);
        socialProviders.clear();
    }
}
