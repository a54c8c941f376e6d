/*
 * Shows the server's play-time messages as dialogs on the UI thread.
 */
package com.sydelix.lcm.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sydelix.lcm.http.session.Session;
import com.sydelix.lcm.sdk.SDKApplication;

/**
 * The server's play-time (health) answers: 503 shows its tip, 504 ends the session and closes
 * the game once the player has read why. Safe to call from any thread.
 */
public class HealthUtils {

    public static void healthTips(final Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The OK button has no listener, so tapping it only dismisses the dialog.
                new AlertDialog.Builder(activity).setMessage(msg)
                        .setPositiveButton(android.R.string.ok, null).show();
            }
        });
    }

    public static void forceLogout(final Activity activity, final String msg) {
        // The token and the user are cleared on the calling thread before the dialog is posted.
        // This means no later call finds a session, even before the dialog appears.
        Session.getInstance().setLcmAccessToken(null);
        SDKApplication.setUser(null);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // setCancelable(false) means back or an outside tap cannot dismiss the dialog.
                // Only OK does, and OK finishes this activity and those below it in its task.
                new AlertDialog.Builder(activity).setMessage(msg).setCancelable(false)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                activity.finishAffinity();
                            }
                        }).show();
            }
        });
    }
}
