/*
 * Builds the announcement dialog from the packaged layout, filling in the title (the packaged
 * title when it is null) and the message. LCMDialog.show registers the dialog so that getInstance
 * finds it until it closes. When closable is false there is no close button, and the back key does
 * not close it either.
 */
package com.sydelix.lcm.sdk.announcement;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import com.sydelix.lcm.base.utils.LCMResource;
import com.sydelix.lcm.sdk.LCMDialog;

/**
 * An announcement: title, message and, when it may be skipped, a close button.
 */
public class LCMAnnouncementDialog extends LCMDialog {

    private LCMAnnouncementDialog(Activity activity) {
        super(activity, false);
    }

    /**
     * The dialog on screen; null when none is.
     */
    public static LCMAnnouncementDialog getInstance() {
        return showing(LCMAnnouncementDialog.class);
    }

    static void show(Activity activity, String title, String message, boolean closable,
                     DialogInterface.OnDismissListener onDismiss) {
        LCMResource res = LCMResource.getInstance(activity);
        LCMAnnouncementDialog dialog = new LCMAnnouncementDialog(activity);
        View view = res.getLayoutForView("lcm_announcement_dialog");
        ((TextView) view.findViewById(res.getId("lcm_announcement_title")))
                .setText(title != null ? title : res.getString("lcm_announcement_title"));
        ((TextView) view.findViewById(res.getId("lcm_announcement_message"))).setText(message);
        dialog.closeOn(view.findViewById(res.getId("lcm_announcement_close")), closable);
        // Closable also decides cancelability, so an announcement that may not be skipped stays on
        // screen until code dismisses it.
        dialog.show(view, closable, onDismiss);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // Only the width is refitted to 80%, because this dialog is built with tall set to false.
        fitScreen();
    }
}
