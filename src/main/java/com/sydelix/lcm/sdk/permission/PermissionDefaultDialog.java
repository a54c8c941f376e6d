/*
 * Builds the dialog's layout in code rather than from a resource: a vertical LinearLayout holding
 * a title, a message and a button. The dialog keeps the most recently created instance in a static
 * field so other code can reach it. It cannot be cancelled, so the button is its only way to
 * close. fitScreen runs once in the constructor and again on every onConfigChanged call.
 */
package com.sydelix.lcm.sdk.permission;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sydelix.lcm.sdk.LCMDialog;

/**
 * The SDK's plain explanation of why it asks for permissions: a title, a message and one button
 * that dismisses it (PermissionUtils then asks).
 */
public class PermissionDefaultDialog extends LCMDialog {

    private static PermissionDefaultDialog instance;

    private PermissionDefaultDialog(Activity activity, String title, String message, String buttonText) {
        super(activity, false);
        // Converts 16dp to pixels, and the cast drops any fraction; at density 2.0 this gives 32
        // px. The value is used for the outer padding and for the gaps above and below the
        // message.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(activity);
        titleView.setText(title);
        titleView.setTextSize(18);
        TextView messageView = new TextView(activity);
        messageView.setText(message);
        messageView.setPadding(0, padding, 0, padding);
        Button button = new Button(activity);
        button.setText(buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(titleView);
        layout.addView(messageView);
        layout.addView(button);
        setContentView(layout);
        setCancelable(false);
        fitScreen();
    }

    public static PermissionDefaultDialog create(Activity activity, String title, String message, String buttonText) {
        // Each call replaces the stored instance, even if a dialog created earlier is still
        // showing.
        instance = new PermissionDefaultDialog(activity, title, message, buttonText);
        return instance;
    }

    /**
     * The dialog created last; null before any.
     */
    public static PermissionDefaultDialog getInstance() {
        return instance;
    }

    public void onConfigChanged(Configuration newConfig) {
        // Re-applies fitScreen so the dialog's size follows the new configuration. Configuration
        // changes reach the dialog only if its owner forwards them here.
        fitScreen();
    }
}
