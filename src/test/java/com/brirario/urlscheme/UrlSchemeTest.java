/*
 * Checks that UrlScheme.onStart hands out the link of a VIEW intent once and clears the intent's
 * data, and that it gives an empty string on a later start and for a MAIN intent.
 */
package com.brirario.urlscheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.unity3d.player.UnityPlayer;

import jp.co.gu3.devicekit.ActivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlSchemeTest {

    @Test
    public void viewIntentLinkIsKeptAndClearedOtherActionsGiveEmpty() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("denacn://open?room=7"));
        Activity activity = Robolectric.buildActivity(Activity.class, view).setup().get();
        // Registers the activity and builds a UnityPlayer on it before onStart runs.
        ActivityManager.setCurrentActivity(activity);
        new UnityPlayer(activity);

        UrlScheme.onStart();
        assertEquals("denacn://open?room=7", UrlScheme.GetUrlSchemeString());
        assertNull(activity.getIntent().getData());
        // The data is now cleared, so a second start does not deliver the link again.
        UrlScheme.onStart();
        assertEquals("", UrlScheme.GetUrlSchemeString());

        activity.setIntent(new Intent(Intent.ACTION_MAIN));
        UrlScheme.onStart();
        assertEquals("", UrlScheme.GetUrlSchemeString());
    }
}
