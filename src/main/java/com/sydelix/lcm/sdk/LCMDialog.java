package com.sydelix.lcm.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the SDK's own dialogs: no window title, 80% of the screen's width (and height, for a
 * tall one), fitted again after a rotation. While one of a kind shows, showing(its class) gives it.
 */
public class LCMDialog extends Dialog {

    private static final Map<Class<?>, LCMDialog> SHOWING = new HashMap<Class<?>, LCMDialog>();
    private final boolean tall;

    protected LCMDialog(Activity activity, boolean tall) {
        super(activity);
        this.tall = tall;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * The dialog of that kind on screen; null when none is.
     */
    protected static <T extends LCMDialog> T showing(Class<T> type) {
        return type.cast(SHOWING.get(type));
    }

    /**
     * {title, message} of a layout {title, message}; text that is not JSON is the message, with
     * a null title.
     */
    public static String[] titleAndMessage(String layoutJson) {
        try {
            JSONObject layout = new JSONObject(layoutJson);
            return new String[]{layout.optString("title", null), layout.optString("message")};
        } catch (JSONException e) {
            return new String[]{null, layoutJson};
        }
    }

    protected void fitScreen() {
        Window window = getWindow();
        if (window != null) {
            DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (metrics.widthPixels * 0.8f);
            if (tall) {
                params.height = (int) (metrics.heightPixels * 0.8f);
            }
            window.setAttributes(params);
        }
    }

    /**
     * A click on the button closes the dialog; a dialog that may not be closed has no button.
     */
    protected void closeOn(View button, boolean closable) {
        if (closable) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the content fitted to the screen; onDismiss (may be null) runs when it closes.
     */
    protected void show(View content, boolean cancelable, final DialogInterface.OnDismissListener onDismiss) {
        setContentView(content);
        setCancelable(cancelable);
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (SHOWING.get(LCMDialog.this.getClass()) == LCMDialog.this) {
                    SHOWING.remove(LCMDialog.this.getClass());
                }
                if (onDismiss != null) {
                    onDismiss.onDismiss(d);
                }
            }
        });
        SHOWING.put(getClass(), this);
        show();
        fitScreen();
    }
}
