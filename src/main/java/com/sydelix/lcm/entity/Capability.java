/*
 * Collects the values a session is created with into one JSON object. Each typed setter passes its
 * key and value to set, which puts them into the shared json field, and toJson hands out an
 * independent copy. Setters may be called in any order, and a later call for the same key replaces
 * the earlier value. Android's JSONObject.put removes the key when given a null value, so a null
 * string leaves that field out, or drops it if it was set before.
 */
package com.sydelix.lcm.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the device and app tell the server when a session is created. Each value goes under its
 * name in camel case (setProductId -> "productId"); a null string is left out.
 */
public class Capability {

    /**
     * Owned by this object and never handed out directly; toJson returns copies, so later setter
     * calls do not change JSON already given away.
     */
    private final JSONObject json = new JSONObject();

    public void setProductId(String productId) {
        set("productId", productId);
    }

    public void setBundleId(String bundleId) {
        set("bundleId", bundleId);
    }

    public void setSignatureSHA1(String signatureSHA1) {
        set("signatureSHA1", signatureSHA1);
    }

    public void setApiProvider(String apiProvider) {
        set("apiProvider", apiProvider);
    }

    public void setStoreType(String storeType) {
        set("storeType", storeType);
    }

    public void setGoogleClientId(String googleClientId) {
        set("googleClientId", googleClientId);
    }

    public void setAdvertisingId(String advertisingId) {
        set("advertisingId", advertisingId);
    }

    public void setDeviceToken(String deviceToken) {
        set("deviceToken", deviceToken);
    }

    public void setAppVersion(String appVersion) {
        set("appVersion", appVersion);
    }

    public void setSdkVersion(String sdkVersion) {
        set("sdkVersion", sdkVersion);
    }

    public void setEnv(String env) {
        set("env", env);
    }

    public void setManufacturer(String manufacturer) {
        set("manufacturer", manufacturer);
    }

    public void setDeviceName(String deviceName) {
        set("deviceName", deviceName);
    }

    public void setOsVersion(String osVersion) {
        set("osVersion", osVersion);
    }

    public void setLocale(String locale) {
        set("locale", locale);
    }

    public void setCarrier(String carrier) {
        set("carrier", carrier);
    }

    public void setTimeZoneName(String timeZoneName) {
        set("timeZoneName", timeZoneName);
    }

    public void setIdfa(String idfa) {
        set("idfa", idfa);
    }

    public void setRegion(String region) {
        set("region", region);
    }

    public void setAffcode(String affcode) {
        set("affcode", affcode);
    }

    public void setActiveCodeM(String activeCodeM) {
        set("activeCodeM", activeCodeM);
    }

    public void setDeviceLanguage(String deviceLanguage) {
        set("deviceLanguage", deviceLanguage);
    }

    public void setImei(String imei) {
        set("imei", imei);
    }

    public void setImsi(String imsi) {
        set("imsi", imsi);
    }

    public void setMac(String mac) {
        set("mac", mac);
    }

    public void setNetworkType(String networkType) {
        set("networkType", networkType);
    }

    public void setAndroidId(String androidId) {
        set("androidId", androidId);
    }

    public void setSandbox(boolean sandbox) {
        set("sandbox", sandbox);
    }

    public void setStage(boolean stage) {
        set("stage", stage);
    }

    public void setDeviceWidth(int deviceWidth) {
        set("deviceWidth", deviceWidth);
    }

    public void setDeviceHeight(int deviceHeight) {
        set("deviceHeight", deviceHeight);
    }

    public void setTimeZoneOffset(int timeZoneOffset) {
        set("timeZoneOffset", timeZoneOffset);
    }

    /**
     * Shared by every setter. JSONObject.put throws the checked JSONException only for a null name
     * or a non-finite number. The keys here are literals and the values are String, boolean or
     * int, so neither case arises, and wrapping the exception spares the setters a throws clause.
     */
    private void set(String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * A copy of the values set so far.
     */
    public JSONObject toJson() {
        // Serializing and reparsing makes a copy that shares no state with json. For example,
        // after setEnv("a") and toJson, a later setEnv("b") leaves the returned object still
        // holding "a".
        try {
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            // Reparsing text that JSONObject itself produced is not expected to fail, so a failure
            // is reported as an illegal state.
            throw new IllegalStateException(e);
        }
    }
}
