/*
 * Builds a Capability from the PermissionUtils device getters, each an AsyncJob chained with
 * flatMap so that every value is stored on the entity before the next getter starts, and checks
 * the resulting JSON against values seeded into Robolectric's telephony, connectivity and
 * settings. The second test shows the getters completing with empty strings when no permission has
 * been granted, instead of failing. result() runs a job and hands back its value at once.
 */
package com.sydelix.lcm.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sydelix.lcm.base.utils.DeviceUtils;
import com.sydelix.lcm.permission.PermissionUtils;
import com.sydelix.lcm.permission.async.AsyncJob;
import com.sydelix.lcm.permission.async.Callback;
import com.sydelix.lcm.sdk.CoreTests;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CapabilityTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = CoreTests.setUp();
    }

    /**
     * Reads the value right after start, so it expects the job to call back before start returns;
     * a later callback would leave null. onError turns any error into a test failure.
     */
    private static <T> T result(AsyncJob<T> job) {
        final AtomicReference<T> result = new AtomicReference<>();
        job.start(new Callback<T>() {
            @Override
            public void onResult(T value) {
                result.set(value);
            }

            @Override
            public void onError(Exception e) {
                throw new AssertionError(e);
            }
        });
        return result.get();
    }

    @Test
    public void sessionCapabilityCarriesTheDeviceValuesTheGettersCollect() throws Exception {
        // These are the permissions the getters need; without them the second test gets empty
        // values.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE);
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setImei("860000000000001");
        shadowOf(tm).setSubscriberId("460001234567890");
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Sets the type name so the network reports "WIFI", the value expected as networkType
        // below.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");

        // The chain LCMSDK.getCapabilities runs.
        final Capability entity = new Capability();
        entity.setStoreType("LCM_A_CN");
        entity.setDeviceWidth(DeviceUtils.getScreenWidth(activity));
        // Each step stores the previous job's value on the entity, then returns the next getter's
        // job.
        JSONObject capability = result(PermissionUtils.getIMEI(activity).flatMap(imei -> {
            entity.setImei(imei);
            return PermissionUtils.getIMSI(activity);
        }).flatMap(imsi -> {
            entity.setImsi(imsi);
            return PermissionUtils.getMacAddress(activity);
        }).flatMap(mac -> {
            entity.setMac(mac);
            return PermissionUtils.getNetworkType(activity);
        }).flatMap(networkType -> {
            entity.setNetworkType(networkType);
            return PermissionUtils.getAndroidId(activity);
        }).flatMap(androidId -> {
            entity.setAndroidId(androidId);
            // wrapper turns the already built JSON into a job, so the chain ends with the
            // capability object.
            return AsyncJob.wrapper(entity.toJson());
        }));

        assertEquals("860000000000001", capability.getString("imei"));
        assertEquals("460001234567890", capability.getString("imsi"));
        assertEquals("a1b2c3d4", capability.getString("androidId"));
        assertEquals("WIFI", capability.getString("networkType"));
        // No MAC is seeded above, so only the key's presence is checked.
        assertTrue(capability.has("mac"));
        assertTrue(capability.getInt("deviceWidth") > 0);
        // The collected capability is accepted by createSession and yields a session object.
        assertTrue(CoreTests.createSession("player-device", capability) instanceof JSONObject);
    }

    @Test
    public void gettersGiveEmptyValuesWithoutThePermission() {
        // No permission is granted in this test, yet each getter completes with an empty string.
        assertEquals("", result(PermissionUtils.getIMEI(activity)));
        assertEquals("", result(PermissionUtils.getIMSI(activity)));
        assertEquals("", result(PermissionUtils.getNetworkType(activity)));
    }
}
