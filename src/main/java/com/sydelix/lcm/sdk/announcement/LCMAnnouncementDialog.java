package com.sydelix.lcm.sdk.announcement;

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
 * An announcement: title, message and, when it may be skipped, a close button. It takes 80% of
 * the screen's width, again after a rotation.
 */
public class LCMAnnouncementDialog extends Dialog {

    private static LCMAnnouncementDialog instance;

    private LCMAnnouncementDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * The dialog on screen; null when none is.
     */
    public static LCMAnnouncementDialog getInstance() {
        return instance;
    }

    static void show(Activity activity, String title, String message, boolean closable,
                     final DialogInterface.OnDismissListener onDismiss) {
        LCMResource res = LCMResource.getInstance(activity);
        final LCMAnnouncementDialog dialog = new LCMAnnouncementDialog(activity);
        View view = res.getLayoutForView("lcm_announcement_dialog");
        ((TextView) view.findViewById(res.getId("lcm_announcement_title")))
                .setText(title != null ? title : res.getString("lcm_announcement_title"));
        ((TextView) view.findViewById(res.getId("lcm_announcement_message"))).setText(message);
        View close = view.findViewById(res.getId("lcm_announcement_close"));
        if (closable) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            close.setVisibility(View.GONE);
        }
        dialog.setContentView(view);
        dialog.setCancelable(closable);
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
        dialog.onConfigurationChanged(activity.getResources().getConfiguration());
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setAttributes(params);
        }
    }
}
