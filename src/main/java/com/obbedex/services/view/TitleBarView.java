/*
 * Inflates its own child layout into itself and keeps references to the back button, title and
 * close button. The back button starts gone and appears only once setOnBackListener or
 * setBackButton gives it a listener. setBackButton and setOnCloseListener simply forward to
 * setOnBackListener and setCloseListener.
 */
package com.obbedex.services.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedex.services.util.SdkResources;

/** The screens' title bar: an optional back button, the title and a close button. */
public class TitleBarView extends LinearLayout {

    private final View backButton;
    private final TextView titleText;
    private final View closeButton;

    public TitleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing true for attachToRoot puts the inflated children directly under this
        // LinearLayout, so the findViewById calls below can see them.
        LayoutInflater.from(context).inflate(SdkResources.LayoutRes.mumuSdkTitleBarView, this, true);
        backButton = findViewById(SdkResources.IdRes.mumuSdkBackBtn);
        titleText = (TextView) findViewById(SdkResources.IdRes.mumuSdkTitle);
        closeButton = findViewById(SdkResources.IdRes.mumuSdkCloseBtn);
        backButton.setVisibility(GONE);
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    public void setBackButton(OnClickListener listener, String title) {
        setOnBackListener(listener, title);
    }

    public void setCloseListener(OnClickListener listener) {
        closeButton.setOnClickListener(listener);
    }

    public void setOnCloseListener(OnClickListener listener) {
        setCloseListener(listener);
    }

    /** Shows the back button with its listener; a null title keeps the shown one. */
    public void setOnBackListener(OnClickListener listener, String title) {
        backButton.setOnClickListener(listener);
        backButton.setVisibility(VISIBLE);
        // EntryFragment passes a title string here, so its title is set together with the back
        // button.
        if (title != null) {
            setTitle(title);
        }
    }
}
