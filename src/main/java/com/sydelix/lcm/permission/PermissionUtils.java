/*
 * Handles one permission registration at a time through static pending state. registerPermissions
 * splits the map's missing permissions into those to ask for and those only to report. When any
 * must be asked for, it stores the activity, the request, the report list and the listener, then
 * asks, after the info dialog when one is set. The host's onRequestPermissionsResult, onResume,
 * onActivityResult and onDestroy each end that registration through complete, which clears the
 * state before calling the listener. The AsyncJob factories read device values; each gives "" when
 * the value is null or reading it throws a runtime exception, and most of them check their
 * permission first.
 */
package com.sydelix.lcm.permission;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.sydelix.lcm.base.utils.LCMLog;
import com.sydelix.lcm.permission.async.AsyncJob;
import com.sydelix.lcm.permission.async.Callback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Runtime permissions and the device values that need them. registerPermissions asks for the
 * missing permissions of the map whose value is true (those set to false are only checked),
 * showing the explanation dialog first when one is set, and reports every permission of the map
 * still not granted. The host forwards its permission results and lifecycle here.
 */
public class PermissionUtils {

    private static final String TAG = PermissionUtils.class.getSimpleName();
    /**
     * The request code that onRequestPermissionsResult accepts; results carrying any other code
     * are ignored.
     */
    public static final int REQUEST_CODE_PERMISSIONS = 0x2A1;

    /**
     * Shared across calls: the dialog stays set until it is replaced. The four pending fields
     * below are set together and cleared together in complete, and a registration that has to ask
     * for permissions replaces any one still pending.
     */
    private static Dialog permissionInfoDialog;
    private static Activity pendingActivity;
    private static String[] pendingPermissions;
    private static List<String> pendingDenied;
    private static OnRegisterPermissionListener pendingListener;

    public interface OnRegisterPermissionListener {
        void onRegisterPermissionsComplete(String... unPermssions);
    }

    /**
     * Shown before each request for permissions; the request follows when it is dismissed.
     */
    public static void setPermissionInfoDialog(Dialog dialog) {
        permissionInfoDialog = dialog;
    }

    @SuppressLint("NewApi")
    public static void registerPermissions(final Activity activity, Map<String, Boolean> permissionsMap,
                                           OnRegisterPermissionListener listener) {
        List<String> request = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        if (permissionsMap != null) {
            for (Map.Entry<String, Boolean> entry : permissionsMap.entrySet()) {
                // Granted permissions are skipped whatever their value. A missing one goes to
                // request when its value is TRUE, and to denied when its value is false or null.
                if (!checkPermission(activity, entry.getKey())) {
                    (Boolean.TRUE.equals(entry.getValue()) ? request : denied).add(entry.getKey());
                }
            }
        }
        // Before Android 6 permissions are granted at install; one not granted cannot be asked.
        if (request.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // For example, with {CAMERA: true, READ_PHONE_STATE: false}, both ungranted, on
            // Android 5, the listener receives both names at once, synchronously.
            denied.addAll(request);
            listener.onRegisterPermissionsComplete(denied.toArray(new String[0]));
            return;
        }
        // Stored before asking, because the answer comes back later through the host's callbacks.
        pendingActivity = activity;
        pendingPermissions = request.toArray(new String[0]);
        pendingDenied = denied;
        pendingListener = listener;
        if (permissionInfoDialog != null) {
            permissionInfoDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Does nothing if this registration has since completed or been replaced by
                    // one for another activity. The dismiss listener is set again on each
                    // registration, replacing the previous one, and pendingPermissions is read
                    // when the dialog is dismissed.
                    if (pendingActivity == activity) {
                        activity.requestPermissions(pendingPermissions, REQUEST_CODE_PERMISSIONS);
                    }
                }
            });
            permissionInfoDialog.show();
        } else {
            activity.requestPermissions(pendingPermissions, REQUEST_CODE_PERMISSIONS);
        }
    }

    /**
     * Completes the pending registration with the permissions the user refused.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For example, a result that arrives after onDestroy has cleared the registration is
        // dropped.
        if (requestCode != REQUEST_CODE_PERMISSIONS || pendingListener == null) {
            return;
        }
        // Starts from the permissions that were only reported and adds each asked permission the
        // system did not grant, counting one with no matching result as refused. For example,
        // asking [A, B] with results [GRANTED, DENIED] adds B.
        List<String> denied = new ArrayList<String>(pendingDenied);
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        complete(denied);
    }

    public static void onPause(Activity activity) {
        // A pending request outlives the pause the system's permission screen causes.
    }

    /**
     * A registration still waiting completes here once the user has granted its permissions
     * elsewhere (in the app's settings).
     */
    public static void onResume(Activity activity) {
        // Only the activity that started the registration can complete it here.
        if (pendingListener == null || activity != pendingActivity) {
            return;
        }
        // The registration stays pending unless every asked permission is now granted.
        for (String permission : pendingPermissions) {
            if (!checkPermission(activity, permission)) {
                return;
            }
        }
        // Since every asked permission is granted, only the ones that were never asked are
        // reported.
        complete(new ArrayList<String>(pendingDenied));
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Coming back from another screen, such as the app's settings, is handled the same way as
        // a resume.
        onResume(activity);
    }

    /**
     * A registration of a destroyed activity is dropped.
     */
    public static void onDestroy(Activity activity) {
        if (activity == pendingActivity) {
            // A null list makes complete clear the state without calling the listener.
            complete(null);
        }
    }

    private static void complete(List<String> denied) {
        // The listener is taken and the state cleared before the call, so a listener that starts a
        // new registration does not have it wiped out afterwards.
        OnRegisterPermissionListener listener = pendingListener;
        pendingActivity = null;
        pendingPermissions = null;
        pendingDenied = null;
        pendingListener = null;
        if (listener != null && denied != null) {
            LCMLog.d(TAG, "permissions denied: " + denied);
            listener.onRegisterPermissionsComplete(denied.toArray(new String[0]));
        }
    }

    public static boolean checkPermission(Context context, String permission) {
        // Checks with this process's pid and uid, so it answers for the app itself whichever
        // context is passed.
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A device value; "" when it is missing or the app may not read it.
     */
    private abstract static class ValueJob extends AsyncJob<String> {
        /**
         * May return null or throw a RuntimeException; start turns both into "".
         */
        abstract String value();

        @Override
        public void start(Callback<String> callback) {
            String value;
            try {
                value = value();
            } catch (RuntimeException e) {
                LCMLog.w(TAG, "device value unavailable: " + e);
                value = null;
            }
            // The callback is called exactly once, synchronously, on the thread that calls start.
            callback.onResult(value == null ? "" : value);
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static AsyncJob<String> getIMEI(final Activity activity) {
        return new ValueJob() {
            @Override
            String value() {
                TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                // Without READ_PHONE_STATE no telephony call is made and the value is null.
                if (!checkPermission(activity, Manifest.permission.READ_PHONE_STATE)) {
                    return null;
                }
                // getImei exists from API 26 on; earlier versions use getDeviceId.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
            }
        };
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static AsyncJob<String> getIMSI(final Activity activity) {
        return new ValueJob() {
            @Override
            String value() {
                TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                return checkPermission(activity, Manifest.permission.READ_PHONE_STATE) ? tm.getSubscriberId() : null;
            }
        };
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static AsyncJob<String> getMacAddress(final Activity activity) {
        return new ValueJob() {
            @Override
            String value() {
                // WifiManager is fetched from the application context.
                WifiManager wm = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                return checkPermission(activity, Manifest.permission.ACCESS_WIFI_STATE)
                        ? wm.getConnectionInfo().getMacAddress() : null;
            }
        };
    }

    /**
     * The active network's type name, such as "WIFI" or "MOBILE".
     */
    @SuppressLint("MissingPermission")
    public static AsyncJob<String> getNetworkType(final Activity activity) {
        return new ValueJob() {
            @Override
            String value() {
                ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Without ACCESS_NETWORK_STATE, or with no active network, info is null and the
                // job gives "".
                NetworkInfo info = checkPermission(activity, Manifest.permission.ACCESS_NETWORK_STATE)
                        ? cm.getActiveNetworkInfo() : null;
                return info == null ? null : info.getTypeName();
            }
        };
    }

    @SuppressLint("HardwareIds")
    public static AsyncJob<String> getAndroidId(final Activity activity) {
        return new ValueJob() {
            @Override
            String value() {
                // ANDROID_ID needs no runtime permission, so none is checked.
                return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
        };
    }
}
