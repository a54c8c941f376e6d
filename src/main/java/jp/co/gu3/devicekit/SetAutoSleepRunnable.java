/*
 * Turns the activity window's keep-screen-on flag off when on is true, letting the device sleep,
 * and turns it on when on is false.
 */
package jp.co.gu3.devicekit;

import android.app.Activity;
import android.view.WindowManager;

final class SetAutoSleepRunnable implements Runnable {

    final boolean on;
    final Activity activity;

    SetAutoSleepRunnable( boolean on, Activity activity ) {
        this.on = on;
        this.activity = activity;
    }

    public final void run() {
        if ( this.on ) {
            this.activity.getWindow().clearFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        } else {
            this.activity.getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        }
    }
}
