/*
 * Wraps one advertising-tracking adapter per type, loaded by reflection. getInstance looks up a
 * class name for the type, builds the adapter through its public (Activity, boolean) constructor
 * and caches the wrapper in a static map keyed by type. Each forwarding method finds the adapter's
 * same-named public method by name and exact parameter types, then invokes it, logging and
 * swallowing any failure. onDestroy drops the cache entry, so getInstance must run again before
 * the adapter is used.
 */
package com.sydelix.lcm.advertisementprovider;

import android.app.Activity;

import com.sydelix.lcm.base.utils.LCMAppInfoUtils;
import com.sydelix.lcm.base.utils.LCMLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdvertisementProvider {
    private static final String TAG = AdvertisementProvider.class.getSimpleName();
    /**
     * Type-to-class-name table, created on first use by getAdvertisementProviderClassMap.
     */
    private static Map<String, String> advertisementProviderClassMap;
    /**
     * Static cache shared by every caller, holding at most one wrapper per type.
     */
    private static Map<String, AdvertisementProvider> insMap = new HashMap<>();
    /**
     * Adapter object with no common interface, so every call on it goes through reflection.
     */
    private Object instance;
    private Class<?> clazz;
    private String advertisementType;

    /**
     * Returns the cached wrapper, or builds one; a type with no mapping gives a null class name,
     * Class.forName throws, the stack trace is printed and null is returned.
     */
    public static AdvertisementProvider getInstance(Activity activity,
            String advertisementType) {
        LCMLog.init(activity);
        if (null == advertisementType || null == insMap || null == insMap.get(
                advertisementType)) {
            try {
                // Sandbox flag read from app info and handed to the adapter's constructor.
                boolean sandbox = LCMAppInfoUtils.getSandbox(activity);

                String className = getAdvertisementProviderClassMap().get(advertisementType);
                LCMLog.d(TAG, "className=" + className);
                Class<?> clazz = Class.forName(className);
                // getConstructor only finds public constructors, so the adapter must declare a
                // public (Activity, boolean) one.
                Constructor<?> constructor =
                        clazz.getConstructor(Activity.class, boolean.class);
                AdvertisementProvider provider = new AdvertisementProvider();
                provider.advertisementType = advertisementType;
                provider.clazz = clazz;
                provider.instance =
                        constructor.newInstance(activity, sandbox);
                // Cached only after construction succeeds, so a failed type is retried on the next
                // call.
                insMap.put(advertisementType, provider);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return insMap.get(advertisementType);
    }

    /**
     * Reads the adapter from insMap rather than this, so a wrapper left over after onDestroy and a
     * later getInstance forwards to the newer adapter, and fails with a caught exception if no
     * entry exists.
     */
    public void init(Activity activity, JSONObject json) {
        LCMLog.i(TAG, "init(). json=" + json);
        try {
            // A missing method or mismatched parameter types throws NoSuchMethodException, which
            // is caught and logged.
            Method method = insMap.get(advertisementType).clazz
                    .getMethod("init", Activity.class, JSONObject.class);
            // An exception thrown inside the adapter arrives wrapped in InvocationTargetException
            // and is only logged.
            method.invoke(insMap.get(advertisementType).instance, activity, json);
        } catch (Exception e) {
            LCMLog.e(TAG, "No method init found", e);
        }
    }

    public void trackEvent(Activity activity, String event, JSONObject eventData) {
        LCMLog.i(TAG, "trackEvent() event=" + event + " json=" + eventData);
        try {
            Method method = insMap.get(advertisementType).clazz
                    .getMethod("trackEvent", Activity.class, String.class, JSONObject.class);
            method.invoke(insMap.get(advertisementType).instance, activity, event, eventData);
        } catch (Exception e) {
            LCMLog.e(TAG, "No method trackingPurchase found", e);
        }
    }

    public void onLogin(String userId) {
        LCMLog.i(TAG, "onlogin: userid=" + userId);
        try {
            Method method =
                    insMap.get(advertisementType).clazz.getMethod("onLogin", String.class);
            method.invoke(insMap.get(advertisementType).instance, userId);
        } catch (Exception e) {
            LCMLog.e(TAG, "No method onlogin found", e);
        }
    }

    public void onLogin(Activity activity, String userId) {
    }

    public void onRegister(String userId) {
        LCMLog.i(TAG, "onRegister: userid=" + userId);
        try {
            Method method =
                    insMap.get(advertisementType).clazz.getMethod("onRegister", String.class);
            method.invoke(insMap.get(advertisementType).instance, userId);
        } catch (Exception e) {
            LCMLog.e(TAG, "No method onRegister found", e);
        }
    }

    public void onResume(Activity activity) {
        LCMLog.i(TAG, "onResume");
        try {
            Method method =
                    insMap.get(advertisementType).clazz.getMethod("onResume", Activity.class);
            method.invoke(insMap.get(advertisementType).instance, activity);
        } catch (Exception e) {
            LCMLog.e(TAG, "No method onResume found.\n" + e.toString());
        }
    }

    public void onPause(Activity activity) {
        LCMLog.i(TAG, "onPause");
        try {
            Method method =
                    insMap.get(advertisementType).clazz.getMethod("onPause", Activity.class);
            method.invoke(insMap.get(advertisementType).instance, activity);
        } catch (Exception e) {
            LCMLog.e(TAG, "No method onPause found.\n" + e.toString());
        }
    }

    /**
     * Does not call the adapter; it only removes the cache entry so the next getInstance builds a
     * fresh adapter.
     */
    public void onDestroy(Activity activity) {
        LCMLog.i(TAG, "onDestroy()");
        insMap.remove(this.advertisementType);
    }

    /**
     * Advertisement provider types.
     */
    public class AdType {
        public static final String TAPJOY = "tapjoy";
        public static final String FOX = "fox";
        public static final String MAT = "metaps";
        public static final String TALKINGDATA = "TalkingData";
        public static final String TOUTIAO = "toutiao";
        public static final String FACEBOOK = "facebook";
        public static final String ADJUST = "adjust";
        public static final String ADBRIX = "adbrix";
        public static final String APPSFLYER = "appsflyer";
    }

    /**
     * Built once and reused for every later lookup.
     */
    private static Map<String, String> getAdvertisementProviderClassMap() {
        if (null == advertisementProviderClassMap) {
            advertisementProviderClassMap = new AdvertisementProviderClassMap();
        }
        return advertisementProviderClassMap;
    }
}
