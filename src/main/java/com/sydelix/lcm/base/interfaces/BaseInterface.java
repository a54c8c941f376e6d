/*
 * Activity callbacks that every store-side provider implements. The host activity passes each step
 * through with itself as the argument.
 */
package com.sydelix.lcm.base.interfaces;

import android.app.Activity;
import android.content.Intent;

/**
 * Activity lifecycle that every store-side provider follows.
 */
public interface BaseInterface {
    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onDestroy(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
