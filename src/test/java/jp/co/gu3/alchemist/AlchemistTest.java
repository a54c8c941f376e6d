/*
 * Robolectric tests for the permission helpers: PermissionManager's check, request and settings
 * calls, and PermissionActivityProxy's forwarding of activity callbacks to one static listener.
 * Each test starts from a freshly built activity that is registered with ActivityManager and
 * handed to a new UnityPlayer, since the calls under test take no activity argument. The listener
 * is static, so tearDown clears it after every test.
 */
package jp.co.gu3.alchemist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.gu3.devicekit.ActivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AlchemistTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private Activity activity;

    @Before
    public void setUp() {
        // setup() runs the activity through create, start and resume, so it can receive permission
        // requests and start other activities.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityManager.setCurrentActivity(activity);
        // Only the constructor's effect is wanted; the instance is dropped.
        new UnityPlayer(activity);
    }

    @After
    public void tearDown() {
        PermissionActivityProxy.setListener(null);
    }

    @Test
    public void requestsMissingPermissionWithCodeZeroOnly() {
        // A fresh Robolectric application holds no runtime permission, so CAMERA starts out
        // missing, and the request must reach the activity with code 0 and that single permission.
        assertFalse(PermissionManager.hasPermission(CAMERA));
        PermissionManager.requestPermission(CAMERA);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertArrayEquals(new String[] {CAMERA}, request.requestedPermissions);

        // Once granted, a second request must not reach the activity: the last recorded request
        // stays the very same object.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        assertTrue(PermissionManager.hasPermission(CAMERA));
        PermissionManager.requestPermission(CAMERA);
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void openApplicationConfigShowsTheAppsSettings() {
        PermissionManager.openApplicationConfig();
        // getNextStartedActivity hands back the intent the call started, expected to open this
        // app's details page as a "package:" URI of its own package name.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
    }

    @Test
    public void proxyForwardsLifecycleAndPermissionResults() {
        // One-element arrays and a final list let the anonymous listener record what it receives.
        final List<String> calls = new ArrayList<>();
        final PermissionActivityListener.PermissionResultData[] result = new PermissionActivityListener.PermissionResultData[1];
        PermissionActivityProxy.setListener(new PermissionActivityListener() {
            public void onRestart() { calls.add("restart"); }
            public void onStart() { calls.add("start"); }
            public void onResume() { calls.add("resume"); }
            public void onPause() { calls.add("pause"); }
            public void onStop() { calls.add("stop"); }
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                calls.add("result " + requestCode + " " + resultCode);
            }
            public void onRequestPermissionsResult(PermissionResultData data) { result[0] = data; }
        });
        PermissionActivityProxy.onRestart();
        PermissionActivityProxy.onStart();
        PermissionActivityProxy.onResume();
        PermissionActivityProxy.onPause();
        PermissionActivityProxy.onStop();
        PermissionActivityProxy.onActivityResult(7, Activity.RESULT_OK, null);
        // Calls must be forwarded in the order they were made; RESULT_OK is -1, hence "result 7
        // -1".
        assertEquals(Arrays.asList("restart", "start", "resume", "pause", "stop", "result 7 -1"), calls);

        // Only CAMERA asks for a rationale, so with both permissions denied the expected
        // hide-dialog flags are {false, true}: false for CAMERA, where a rationale would still be
        // shown, and true for RECORD_AUDIO.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        String[] permissions = {CAMERA, Manifest.permission.RECORD_AUDIO};
        int[] grants = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        PermissionActivityProxy.onRequestPermissionsResult(0, permissions, grants);
        assertEquals(0, result[0].m_RequestCode);
        // assertSame: the listener must get the caller's arrays, not copies.
        assertSame(permissions, result[0].m_Permissions);
        assertSame(grants, result[0].m_GrantResults);
        assertArrayEquals(new boolean[] {false, true}, result[0].m_IsCheckedHideDialog);
    }
}
