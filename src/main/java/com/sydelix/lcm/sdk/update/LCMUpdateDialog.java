/*
 * Builds the update prompt from the lcm_update_dialog layout, formats the version into the title
 * string, binds the Update and Later buttons and shows it. The private constructor leaves the
 * static show as the only way to make one; onConfigurationChanged later finds the showing instance
 * through showing() and refits it to the screen.
 */
package com.sydelix.lcm.sdk.update;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import com.sydelix.lcm.base.utils.LCMResource;
import com.sydelix.lcm.sdk.LCMDialog;

/**
 * The new version's number and description, an Update button and, when the update may be
 * skipped, a Later button.
 */
public class LCMUpdateDialog extends LCMDialog {

    private LCMUpdateDialog(Activity activity) {
        super(activity, false);
    }

    static void show(Activity activity, String version, String description, final boolean canSkip,
                     final Runnable onUpdate, DialogInterface.OnDismissListener onDismiss) {
        LCMResource res = LCMResource.getInstance(activity);
        final LCMUpdateDialog dialog = new LCMUpdateDialog(activity);
        View view = res.getLayoutForView("lcm_update_dialog");
        ((TextView) view.findViewById(res.getId("lcm_update_title")))
                .setText(String.format(res.getString("lcm_update_title"), version));
        ((TextView) view.findViewById(res.getId("lcm_update_description"))).setText(description);
        view.findViewById(res.getId("lcm_update_now")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a skippable update closes on Update; a forced one stays up, so tapping
                // Update never leaves the player past the prompt.
                if (canSkip) {
                    dialog.dismiss();
                }
                onUpdate.run();
            }
        });
        dialog.closeOn(view.findViewById(res.getId("lcm_update_later")), canSkip);
        dialog.show(view, false, onDismiss);
    }

    /**
     * Fits the dialog on screen, if one is showing.
     */
    public static void onConfigurationChanged(Configuration newConfig) {
        // Null when no update dialog is showing, e.g. a rotation before show or after the dialog
        // closed.
        LCMUpdateDialog dialog = showing(LCMUpdateDialog.class);
        if (dialog != null) {
            dialog.fitScreen();
        }
    }
}
