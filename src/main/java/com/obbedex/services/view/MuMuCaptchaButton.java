/*
 * Both bindInput and setSendListener must be called before the first click, because onClick reads
 * the input and reports results through the listener without null checks. A click disables the
 * button and asks ApiService for a captcha. On success the tick runnable starts, redrawing the
 * countdown text once a second on the view's own handler; on failure the button is enabled again.
 * Detaching from the window removes any pending tick.
 */
package com.obbedex.services.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.obbedex.services.api.ApiService;
import com.obbedex.services.api.envelope.Envelope;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.SdkResources;

/**
 * The "send captcha" button. A click sends a captcha to the bound mobile input's number; once it
 * is sent, the button stays disabled and counts the seconds down until it may send again.
 */
public class MuMuCaptchaButton extends TextView implements View.OnClickListener {

    private static final int COUNTDOWN_SECONDS = 60;

    private AutoCompleteTextView mobileInput;
    private String scene;
    private SendListener sendListener;
    private CharSequence idleText;
    private int secondsLeft;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Starting at 60, the label shows 60 first, then 59 and so on down to 1, one second
            // apart. The run after showing 1 finds 0 and restores the label, so the wait is about
            // 60 seconds.
            if (secondsLeft > 0) {
                setText(getContext().getString(SdkResources.StringRes.mumuSdkResendCountdown, secondsLeft));
                secondsLeft--;
                postDelayed(this, 1000);
            } else {
                setText(idleText);
                setEnabled(true);
            }
        }
    };

    public MuMuCaptchaButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /** The input holding the mobile number, and the scene the captcha is for. */
    public void bindInput(AutoCompleteTextView mobileInput, String scene) {
        this.mobileInput = mobileInput;
        this.scene = scene;
    }

    public void setSendListener(SendListener listener) {
        sendListener = listener;
    }

    @Override
    public void onClick(View v) {
        String mobile = mobileInput.getText().toString();
        if (TextUtils.isEmpty(mobile)) {
            sendListener.onSendResult(false,
                    getContext().getString(SdkResources.StringRes.mumuSdkLoginErrorAccountNull));
            return;
        }
        setEnabled(false);
        // The cast requires the view to be inflated with an Activity context; the callback then
        // runs onSuccess and onFailure on that activity's UI thread.
        ApiService.getInstance().sendCaptcha(mobile, scene, new ApiCallback<Envelope>((Activity) getContext()) {
            @Override
            public void onSuccess(Envelope envelope) {
                // Saves the current label before the countdown overwrites it, so tick can restore
                // it when it reaches zero.
                idleText = getText();
                secondsLeft = COUNTDOWN_SECONDS;
                tick.run();
                sendListener.onSendResult(true, "");
            }

            @Override
            public void onFailure(int code, String msg) {
                setEnabled(true);
                sendListener.onSendResult(false, msg == null ? "" : msg);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(tick);
        super.onDetachedFromWindow();
    }

    public interface SendListener {
        void onSendResult(boolean isSuccess, @NonNull String errorMsg);
    }
}
