package com.brirario.urlscheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

public class UrlScheme {
    private static String sUrlSchemeString = "";

    /**
     * Keeps the data URI of a VIEW intent, or "" for any other action or no URI. Clearing the data
     * stops the same link being reported again on the next onStart.
     */
    public static void UpdateUrlSchemeString() {
        sUrlSchemeString = "";
        Activity curActivity = UnityPlayer.currentActivity;
        Intent intent = curActivity.getIntent();
        String action = intent.getAction();
        if(Intent.ACTION_VIEW.equals(action) && intent.getData() != null) {
            Uri uri = intent.getData();
            sUrlSchemeString = uri.toString();
            intent.setData(null);
        }
    }

    public static void onStart() {
        UpdateUrlSchemeString();
    }

    public static String GetUrlSchemeString() {
        return sUrlSchemeString;
    }

    public static void ResetUrlSchemeString() {
        sUrlSchemeString = "";
    }
}
