package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.widget.FrameLayout;

/**
 * Stand-in for Unity's player view (the engine is not part of this project). It is a plain view
 * that the hosting activity shows; its constructor sets {@link #currentActivity} as the real
 * player does. The hosting activity hands it the lifecycle and input as it would to the engine.
 */
public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
        removeAllViews();
    }

    public void newIntent(Intent intent) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void lowMemory() {
    }

    /** With no engine to take it, no event is consumed. */
    public boolean injectEvent(InputEvent event) {
        return false;
    }
}
