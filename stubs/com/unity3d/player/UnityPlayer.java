package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for Unity's player view (the engine is not part of this project). It is a plain view
 * that the hosting activity shows; its constructor sets {@link #currentActivity} as the real
 * player does.
 */
public class UnityPlayer extends FrameLayout {

    public static Activity currentActivity;

    public UnityPlayer(Context context) {
        super(context);
        if (context instanceof Activity) {
            currentActivity = (Activity) context;
        }
    }
}
