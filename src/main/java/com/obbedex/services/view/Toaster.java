/*
 * Inflates the custom toast layout, sets the message on its text view, and builds a Toast on the
 * application context with that view and the given duration. Callers must still call show().
 */
package com.obbedex.services.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedex.services.util.SdkResources;

/** Toasts in the SDK's own look. A null message shows an empty toast. */
public class Toaster {

    public static Toast makeText(Context context, String message, int duration) {
        View view = LayoutInflater.from(context).inflate(SdkResources.LayoutRes.mumuSdkToast, null);
        ((TextView) view.findViewById(SdkResources.IdRes.mumuSdkToastText)).setText(message);
        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(view);
        toast.setDuration(duration);
        return toast;
    }
}
