package com.sydelix.lcm.sdk;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import org.json.JSONObject;

/**
 * What the host gets in onInitComplete: the error (null on success) and the before-login
 * announcement the init response carried. A successful init hands over the splash view, which is
 * removed here on the UI thread (this may be built on the splash timer's thread).
 */
public class LCMInitializer {

    private final LCMError error;
    private final JSONObject beforeLoginAnnouncement;

    public LCMInitializer(Activity activity, LCMError error, JSONObject beforeLoginAnnouncement, final ImageView splashView) {
        this.error = error;
        this.beforeLoginAnnouncement = beforeLoginAnnouncement;
        if (activity != null && splashView != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ViewParent parent = splashView.getParent();
                    if (parent instanceof ViewGroup) {
                        ((ViewGroup) parent).removeView(splashView);
                    }
                }
            });
        }
    }

    public LCMInitializer(LCMError error) {
        this(null, error, null, null);
    }

    /**
     * Null when init succeeded.
     */
    public LCMError getError() {
        return error;
    }

    /**
     * Hands the before-login announcement of the init response to onAnnouncement; false when the
     * response had none.
     */
    public boolean checkBeforeLoginAnnouncement() {
        return LCMSDK.checkBeforeLoginAnnouncement(beforeLoginAnnouncement);
    }
}
