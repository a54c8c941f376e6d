/*
 * A form for redeeming a coupon code: an input field and a submit button that is enabled only
 * while the trimmed input is non-empty. Submitting, either with the button or with an Enter key
 * event from the keyboard, clears the field, shows a loading dialog and sends the code through
 * ApiService. On success the returned coupon is passed to the listener set with setListener and a
 * success toast is shown. On error the dialog is dismissed after the callback's default error
 * handling.
 */
package com.obbedex.services.usercenter.coupon;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedex.services.api.ApiService;
import com.obbedex.services.api.envelope.CouponsEnvelope;
import com.obbedex.services.api.envelope.CouponsExchangeEnvelope;
import com.obbedex.services.api.network.NetworkCallback;
import com.obbedex.services.util.SdkResources;
import com.obbedex.services.view.LoadingDialog;
import com.obbedex.services.view.Toaster;

public class CouponExchangeView extends FrameLayout {

    private OnCouponSelectedListener listener;

    private EditText codeInput;
    private TextView submitButton;

    public CouponExchangeView(@NonNull Context context) {
        this(context, null);
    }

    public CouponExchangeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponExchangeView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, SdkResources.LayoutRes.mumuSdkCouponItemExchange, this);

        codeInput = (EditText) findViewById(SdkResources.IdRes.mumuUcCouponExchangeCode);
        submitButton = (TextView) findViewById(SdkResources.IdRes.mumuUcCouponExchangeBtn);

        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Input made only of whitespace, such as "  ", counts as empty and keeps the
                // button disabled.
                boolean hasText = s != null && s.toString().trim().length() > 0;
                submitButton.setEnabled(hasText);
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        codeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Acts only when a key event is present, the key is Enter and the action is send
                // or unspecified. Returning false lets the editor's own handling of the action
                // continue.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_UNSPECIFIED)) {
                    exchangeCode(codeInput.getText().toString().trim());
                }
                return false;
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchangeCode(codeInput.getText().toString().trim());
            }
        });
    }

    private void exchangeCode(String code) {
        final LoadingDialog loadingDialog = LoadingDialog.showLoading(getActivity());
        // The input is cleared as soon as the request starts, and through the text watcher this
        // also disables the button.
        codeInput.setText("");

        ApiService.getInstance().exchangeCoupon(code, new NetworkCallback(getActivity()) {
            @Override
            public void onResponse(Object obj) {
                CouponsExchangeEnvelope envelope = (CouponsExchangeEnvelope) obj;
                loadingDialog.dismiss();
                // The listener is told only when the reply carries a coupon and a listener has
                // been set. The toast is shown either way.
                if (envelope.getInfo() != null && listener != null) {
                    listener.onCouponSelected(envelope.getInfo());
                }
                Toaster.makeText(CouponExchangeView.this.getContext(),
                        CouponExchangeView.this.getContext().getString(SdkResources.StringRes.mumuSdkCouponSuccessExchange),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String err) {
                super.onError(err);
                loadingDialog.dismiss();
            }
        });
    }

    public Activity getActivity() {
        // Requires the view's context to be an Activity, because the context is cast directly.
        return getContext() != null ? (Activity) getContext() : null;
    }

    @UiThread
    public CouponExchangeView setListener(OnCouponSelectedListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnCouponSelectedListener {
        void onCouponSelected(@NonNull CouponsEnvelope.Item item);
    }

}
