/*
 * Tests the game's entry path and what AppActivity passes on. The splash starts MainActivity after
 * a second, and MainActivity requests permissions and moves on to AppActivity even when each one
 * is denied. AppActivity must register itself with UnityPlayer and ActivityManager and report
 * lifecycle steps and permission results to the listener set on PermissionActivityProxy. It must
 * also pass permission results to LCMSDK and hand deep links to UrlScheme, both at launch and on a
 * later newIntent. The listener records call names in calls, and tearDown clears it so no test's
 * listener leaks into the next.
 */
package com.sydelix.g13002001.denacn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.brirario.urlscheme.UrlScheme;
import com.sydelix.lcm.permission.PermissionUtils;
import com.sydelix.lcm.sdk.LCMSDK;
import com.sydelix.yofun.YoFunSplashActivity;
import com.unity3d.player.UnityPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import jp.co.gu3.alchemist.PermissionActivityListener;
import jp.co.gu3.alchemist.PermissionActivityProxy;
import jp.co.gu3.devicekit.ActivityManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    /**
     * Call names in the order the listener received them; results carry their request code.
     */
    private final List<String> calls = new ArrayList<>();

    @After
    public void tearDown() {
        PermissionActivityProxy.setListener(null);
    }

    @Test
    public void splashOpensMainActivityWhichAsksPermissionsThenOpensAppActivity() {
        Activity splash = Robolectric.buildActivity(YoFunSplashActivity.class).setup().get();
        // Moving the looper clock on by a second lets the splash's delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // MainActivity asks for five permissions in one request, and all five are answered as
        // denied.
        assertEquals(5, asked.requestedPermissions.length);
        int[] denied = new int[5];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        // Denial does not block: AppActivity is started anyway and MainActivity finishes.
        assertEquals(AppActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void lifecycleAndPermissionResultsReachTheGameAndTheSdk() {
        // The listener must be set before the activity is built so the first start is recorded.
        PermissionActivityProxy.setListener(listener());
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();
        assertSame(activity, UnityPlayer.currentActivity);
        assertSame(activity, ActivityManager.getCurrentActivity());
        controller.pause().stop().restart().resume();
        // setup produces start and resume, then pause, stop, restart and resume add the rest in
        // order; creation is not reported.
        assertEquals("[start, resume, pause, stop, restart, start, resume]", calls.toString());

        final String[] denied = new String[1];
        // Registers READ_CONTACTS with LCMSDK; its callback joins the still-missing permissions
        // with commas, so one denial gives the bare name.
        LCMSDK.registerPermissions(activity, Collections.singletonMap(Manifest.permission.READ_CONTACTS, true),
                unPermissions -> denied[0] = String.join(",", unPermissions));
        activity.onRequestPermissionsResult(PermissionUtils.REQUEST_CODE_PERMISSIONS,
                new String[]{Manifest.permission.READ_CONTACTS}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Manifest.permission.READ_CONTACTS, denied[0]);
        // The same permission result also reaches the listener, as its latest call.
        assertEquals("permissions:" + PermissionUtils.REQUEST_CODE_PERMISSIONS, calls.get(calls.size() - 1));

        // No native back key handler here: the key goes to the player, which takes none.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void deepLinkReachesUrlSchemeAtStartAndWhenItBringsTheGameBack() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("denacn://room/7"));
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, link).setup();
        // The launch intent's URI is stored exactly as given.
        assertEquals("denacn://room/7", UrlScheme.GetUrlSchemeString());

        controller.pause().stop();
        // A new link arriving while the activity is stopped is reported once it resumes.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("denacn://room/8")));
        controller.restart().resume();
        assertEquals("denacn://room/8", UrlScheme.GetUrlSchemeString());

        // The link was taken: a later return to the game reports none.
        controller.pause().stop().restart().resume();
        assertEquals("", UrlScheme.GetUrlSchemeString());
    }

    /**
     * Each callback appends its name, with the request code where there is one, to calls.
     */
    private PermissionActivityListener listener() {
        return new PermissionActivityListener() {
            @Override
            public void onRestart() {
                calls.add("restart");
            }

            @Override
            public void onStart() {
                calls.add("start");
            }

            @Override
            public void onResume() {
                calls.add("resume");
            }

            @Override
            public void onPause() {
                calls.add("pause");
            }

            @Override
            public void onStop() {
                calls.add("stop");
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                calls.add("result:" + requestCode);
            }

            @Override
            public void onRequestPermissionsResult(PermissionResultData resultData) {
                calls.add("permissions:" + resultData.m_RequestCode);
            }
        };
    }
}
