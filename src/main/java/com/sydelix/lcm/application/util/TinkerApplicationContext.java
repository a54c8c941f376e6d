/*
 * Holds static Application and Context references, both null until some caller assigns them.
 */
package com.sydelix.lcm.application.util;

import android.app.Application;
import android.content.Context;

public class TinkerApplicationContext {

    public static Application application = null;
    public static Context context = null;

    public TinkerApplicationContext() {
    }
}
