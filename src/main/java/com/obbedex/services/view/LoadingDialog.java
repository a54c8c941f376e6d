package com.obbedex.services.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.obbedex.services.util.SdkResources;

/** A dialog with a spinner and a message, shown over the game while the SDK works. */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Activity activity) {
        super(activity, SdkResources.StyleRes.progressDialog);
    }

    /** Shows the dialog with the plain loading text. */
    public static LoadingDialog showLoading(Activity activity) {
        return showLoading(activity, activity.getString(SdkResources.StringRes.mumuSdkLoading));
    }

    public static LoadingDialog showLoading(Activity activity, String message) {
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setContentView(SdkResources.LayoutRes.mumuSdkProgressDialog);
        ((TextView) dialog.findViewById(SdkResources.IdRes.mumuSdkLoadingId)).setText(message);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }
}
