package com.sydelix.lcm.sdk.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sydelix.lcm.base.utils.LCMResource;

/**
 * The new version's number and description, an Update button and, when the update may be
 * skipped, a Later button. It takes 80% of the screen's width, again after a rotation.
 */
public class LCMUpdateDialog extends Dialog {

    private static LCMUpdateDialog instance;

    private LCMUpdateDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    static void show(Activity activity, String version, String description, final boolean canSkip,
                     final Runnable onUpdate, final DialogInterface.OnDismissListener onDismiss) {
        LCMResource res = LCMResource.getInstance(activity);
        final LCMUpdateDialog dialog = new LCMUpdateDialog(activity);
        View view = res.getLayoutForView("lcm_update_dialog");
        ((TextView) view.findViewById(res.getId("lcm_update_title")))
                .setText(String.format(res.getString("lcm_update_title"), version));
        ((TextView) view.findViewById(res.getId("lcm_update_description"))).setText(description);
        view.findViewById(res.getId("lcm_update_now")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (canSkip) {
                    dialog.dismiss();
                }
                onUpdate.run();
            }
        });
        View later = view.findViewById(res.getId("lcm_update_later"));
        if (canSkip) {
            later.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            later.setVisibility(View.GONE);
        }
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (instance == dialog) {
                    instance = null;
                }
                if (onDismiss != null) {
                    onDismiss.onDismiss(d);
                }
            }
        });
        instance = dialog;
        dialog.show();
        onConfigurationChanged(activity.getResources().getConfiguration());
    }

    /**
     * Fits the dialog on screen, if one is showing.
     */
    public static void onConfigurationChanged(Configuration newConfig) {
        Window window = instance != null ? instance.getWindow() : null;
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (instance.getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setAttributes(params);
        }
    }
}
