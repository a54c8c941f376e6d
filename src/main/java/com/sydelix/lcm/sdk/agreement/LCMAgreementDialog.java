package com.sydelix.lcm.sdk.agreement;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import com.sydelix.lcm.base.utils.LCMResource;
import com.sydelix.lcm.sdk.LCMDialog;

/**
 * The user agreement: a title, the scrolling text and its buttons, on 80% of the screen.
 */
public class LCMAgreementDialog extends LCMDialog {

    private LCMAgreementDialog(Activity activity) {
        super(activity, true);
    }

    /**
     * The dialog on screen; null when none is.
     */
    public static LCMAgreementDialog getInstance() {
        return showing(LCMAgreementDialog.class);
    }

    /**
     * A null title or positive text shows the packaged one. The negative button shows only with a
     * negative text. Each button closes the dialog, then calls its listener (which may be null).
     */
    public static void showDialog(Activity activity, String title, String content, String positiveText,
                                  DialogInterface.OnClickListener positiveListener, String negativeText,
                                  DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        LCMResource res = LCMResource.getInstance(activity);
        LCMAgreementDialog dialog = new LCMAgreementDialog(activity);
        View view = res.getLayoutForView("lcm_agreement_dialog");
        ((TextView) view.findViewById(res.getId("lcm_agreement_title")))
                .setText(title != null ? title : res.getString("lcm_agreement_title"));
        ((TextView) view.findViewById(res.getId("lcm_agreement_content"))).setText(content);
        TextView positive = view.findViewById(res.getId("lcm_agreement_positive"));
        positive.setText(positiveText != null ? positiveText : res.getString("lcm_agreement_agree"));
        dialog.bind(positive, DialogInterface.BUTTON_POSITIVE, positiveListener);
        TextView negative = view.findViewById(res.getId("lcm_agreement_negative"));
        if (negativeText != null) {
            negative.setText(negativeText);
            dialog.bind(negative, DialogInterface.BUTTON_NEGATIVE, negativeListener);
        } else {
            negative.setVisibility(View.GONE);
        }
        dialog.show(view, cancelable, null);
    }

    private void bind(View button, final int which, final DialogInterface.OnClickListener listener) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(LCMAgreementDialog.this, which);
                }
            }
        });
    }

    public void onConfigurationChanged(Configuration newConfig) {
        fitScreen();
    }
}
