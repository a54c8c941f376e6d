/*
 * Holds the activity that the other devicekit classes act on, and runs work on its UI thread.
 * setCurrentActivity must be called before either posting method, because both use the stored
 * activity directly.
 */
package jp.co.gu3.devicekit;

import android.app.Activity;

import java.util.concurrent.Semaphore;

public class ActivityManager {
    
    static Activity currentActivity = null;

    public static void setCurrentActivity( Activity currentActivity ) {
        ActivityManager.currentActivity = currentActivity;
    }

    public static Activity getCurrentActivity() {
        return ActivityManager.currentActivity;
    }

    static void postToMainThread( Runnable runnable ) {
        ActivityManager.currentActivity.runOnUiThread( runnable );
    }

    // Runs the task on the UI thread and blocks until it has finished.
    static void postToMainThreadAndWait( Runnable runnable ) throws InterruptedException {
        // The semaphore starts with one permit, which is taken at once. The second acquire then
        // blocks until ReleasingRunnable releases the permit after the task has run.
        Semaphore blocker = new Semaphore( 1 );
        blocker.acquire();
        ReleasingRunnable releasingRunnable = new ReleasingRunnable( runnable, blocker );
        ActivityManager.currentActivity.runOnUiThread( releasingRunnable );
        blocker.acquire();
        blocker.release();
    }
}
