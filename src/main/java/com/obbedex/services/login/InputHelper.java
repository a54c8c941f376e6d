package com.obbedex.services.login;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedex.services.util.SimpleTextWatcher;

/** Listeners shared by the login forms' inputs and their clear buttons. */
public class InputHelper {

    /** Empties the input. */
    public static class ClearClickListener implements View.OnClickListener {
        private final EditText input;

        public ClearClickListener(EditText input) {
            this.input = input;
        }

        @Override
        public void onClick(View v) {
            input.setText("");
        }
    }

    /** Shows the clear button while the input has focus and text. */
    public static class FocusChangeListener implements View.OnFocusChangeListener {
        private final ImageView clearButton;

        public FocusChangeListener(ImageView clearButton) {
            this.clearButton = clearButton;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            boolean hasText = ((TextView) v).length() > 0;
            clearButton.setVisibility(hasFocus && hasText ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /** Shows the clear button while there is text, and hides the error once the user types. */
    public static class InputTextWatcher extends SimpleTextWatcher {
        private final ImageView clearButton;
        private final TextView errorText;

        public InputTextWatcher(ImageView clearButton, TextView errorText) {
            this.clearButton = clearButton;
            this.errorText = errorText;
        }

        @Override
        public void afterTextChanged(Editable s) {
            clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            errorText.setVisibility(View.INVISIBLE);
        }
    }
}
