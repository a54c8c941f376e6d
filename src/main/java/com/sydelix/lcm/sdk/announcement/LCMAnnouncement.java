package com.sydelix.lcm.sdk.announcement;

import android.app.Activity;
import android.content.DialogInterface;

import com.sydelix.lcm.sdk.LCMDialog;
import com.sydelix.lcm.sdk.LCMError;

/**
 * What the host gets in onAnnouncement: an announcement to show, or the error that says there is
 * none (ANNOUNCEMENT_NONE_ERROR) or that it could not be fetched (ANNOUNCEMENT_ERROR).
 */
public class LCMAnnouncement {

    private final Activity activity;
    private final int id;
    private final String layoutJson;
    private final int canSkip;
    private final boolean isBeforeLogin;
    private final LCMError error;

    public LCMAnnouncement(Activity activity, int id, String layoutJson, long startTime, long endTime, int canSkip,
                           String targetStoreType, String targetCountry, String targetAffcode, String targetLid,
                           String targetAppVersion, String targetSdkVersion, boolean isBeforeLogin) {
        this.activity = activity;
        this.id = id;
        this.layoutJson = layoutJson;
        this.canSkip = canSkip;
        this.isBeforeLogin = isBeforeLogin;
        this.error = null;
    }

    public LCMAnnouncement(LCMError error, boolean isBeforeLogin) {
        this.activity = null;
        this.id = -1;
        this.layoutJson = null;
        this.canSkip = -1;
        this.isBeforeLogin = isBeforeLogin;
        this.error = error;
    }

    /**
     * Null for an announcement.
     */
    public LCMError getError() {
        return error;
    }

    public boolean isBeforeLogin() {
        return isBeforeLogin;
    }

    public int getId() {
        return id;
    }

    /**
     * Shows the title and message of layoutJson (text that is not JSON is shown as the message)
     * in LCMAnnouncementDialog. Unless canSkip is 0 it has a close button; onDismiss (may be
     * null) runs when it closes. False, and nothing shown, for an error.
     */
    public boolean show(DialogInterface.OnDismissListener onDismiss) {
        if (error != null) {
            return false;
        }
        String[] layout = LCMDialog.titleAndMessage(layoutJson);
        LCMAnnouncementDialog.show(activity, layout[0], layout[1], canSkip != 0, onDismiss);
        return true;
    }
}
