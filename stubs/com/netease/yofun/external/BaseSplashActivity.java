package com.netease.yofun.external;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the NetEase YoFun channel SDK's splash screen (the SDK is not rebuilt): it shows a
 * plain coloured screen for a moment, then calls onSplashEnd on the main thread.
 */
public abstract class BaseSplashActivity extends Activity {

    static final long SPLASH_MILLIS = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View splash = new View(this);
        splash.setBackgroundColor(Color.rgb(0x1f, 0x6f, 0xb2));
        setContentView(splash);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    onSplashEnd();
                }
            }
        }, SPLASH_MILLIS);
    }

    public abstract void onSplashEnd();
}
