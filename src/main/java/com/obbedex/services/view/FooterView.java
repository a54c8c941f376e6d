package com.obbedex.services.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbedex.services.util.SdkResources;

/**
 * The link at the foot of a login screen: its text, and a "next step" mark after it. Both are
 * children given in the screen's layout.
 */
public class FooterView extends LinearLayout {

    private TextView tipsText;
    private View nextStep;

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tipsText = (TextView) findViewById(SdkResources.IdRes.mumuSdkFooterNextTips);
        nextStep = findViewById(SdkResources.IdRes.mumuSdkFooterNext);
    }

    /** The link's text, and what a click on the footer does. */
    public void setButton(OnClickListener listener, int stringResId) {
        tipsText.setText(stringResId);
        setOnClickListener(listener);
    }

    public void setNextStepVisible(int visibility) {
        nextStep.setVisibility(visibility);
    }
}
