/*
 * Tests PermissionUtils.registerPermissions, which takes a map of permissions to boolean flags and
 * reports the denied permissions to a listener. The requests go through the activity. The test
 * answers them by calling onRequestPermissionsResult with the request code read from the shadow
 * activity, or by granting in the shadow application and calling onResume. The listener stores the
 * denied array in denied, where null means no callback yet. tearDown clears the explanation dialog
 * and calls onDestroy for the activity after every test.
 */
package com.sydelix.lcm.permission;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.sydelix.lcm.sdk.permission.PermissionDefaultDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    private Activity activity;
    private final AtomicReference<String[]> denied = new AtomicReference<>();
    /**
     * The callback's denied array lands in denied as given.
     */
    private final PermissionUtils.OnRegisterPermissionListener listener = denied::set;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        PermissionUtils.setPermissionInfoDialog(null);
        PermissionUtils.onDestroy(activity);
    }

    @Test
    public void grantedAndDeniedPermissionsReachTheCallbackAsTheDeniedList() {
        // Granted up front, so it must be left out of the request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        Map<String, Boolean> permissions = new LinkedHashMap<>();
        permissions.put(Manifest.permission.ACCESS_WIFI_STATE, true);
        permissions.put(Manifest.permission.READ_PHONE_STATE, true);
        permissions.put(Manifest.permission.READ_SMS, true);
        // Mapped to false, SEND_SMS is never requested, yet it must appear in the denied list.
        permissions.put(Manifest.permission.SEND_SMS, false);
        PermissionUtils.registerPermissions(activity, permissions, listener);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertNotEquals(0, request.requestCode);
        // Only the permissions marked true and not yet granted are requested, in the map's
        // insertion order, which LinkedHashMap keeps.
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS},
                request.requestedPermissions);
        // Another request code is not this registration's answer.
        PermissionUtils.onRequestPermissionsResult(request.requestCode + 1, request.requestedPermissions, new int[2]);
        // An answer under a different request code must not reach the listener.
        assertNull(denied.get());

        // READ_PHONE_STATE is answered as granted, READ_SMS as denied.
        PermissionUtils.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // The unrequested false entry comes first, then the requested one that was denied.
        assertArrayEquals(new String[]{Manifest.permission.SEND_SMS, Manifest.permission.READ_SMS}, denied.get());
    }

    @Test
    public void anEmptyMapStillCallsBack() {
        PermissionUtils.registerPermissions(activity, new HashMap<String, Boolean>(), listener);
        // With nothing to request the listener still fires, with an empty array and no request
        // made.
        assertEquals(0, denied.get().length);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void theExplanationDialogShowsBeforeTheRequest() {
        PermissionUtils.setPermissionInfoDialog(PermissionDefaultDialog.create(activity, "Permissions", "Why", "OK"));
        Map<String, Boolean> permissions = new HashMap<>();
        permissions.put(Manifest.permission.READ_PHONE_STATE, true);
        PermissionUtils.registerPermissions(activity, permissions, listener);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No request may be made while the explanation dialog is showing.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // The button is the third child of the dialog's root layout, so this index has to follow
        // any change to PermissionDefaultDialog's layout.
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        layout.getChildAt(2).performClick();
        assertFalse(dialog.isShowing());
        // The request appears only after the main looper runs the work posted by the click.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void aRegistrationCompletesOnResumeOnceGrantedInSettings() {
        Map<String, Boolean> permissions = new HashMap<>();
        permissions.put(Manifest.permission.READ_PHONE_STATE, true);
        PermissionUtils.registerPermissions(activity, permissions, listener);
        // The permission is still not granted, so onResume must not call back.
        PermissionUtils.onResume(activity);
        assertNull(denied.get());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        PermissionUtils.onResume(activity);
        // Once the permission is granted in the shadow, the next onResume completes the
        // registration with an empty denied array.
        assertEquals(0, denied.get().length);
    }
}
