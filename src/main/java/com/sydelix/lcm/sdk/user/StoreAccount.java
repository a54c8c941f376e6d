/*
 * Mutable holder of a user's store-side fields, created empty and filled through setters.
 * User.parseFromJson sets only storeUserId and storeType, so the other fields stay null until a
 * caller sets them.
 */
package com.sydelix.lcm.sdk.user;

/**
 * The store side of a user: where the credential came from, the store's ids and the device's
 * push token and advertising id.
 */
public class StoreAccount {

    /**
     * Has no getter; toString is its only reader here.
     */
    private String from;
    /**
     * Kept as text, not a boolean; nothing in this class reads meaning into its value.
     */
    private String newUserFlag;
    private String storeCredential;
    private String advertisingId;
    private String deviceToken;
    private String storeType;
    private String storeUserId;

    /**
     * Leaves every field null.
     */
    public StoreAccount() {
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getNewUserFlag() {
        return newUserFlag;
    }

    public void setNewUserFlag(String newUserFlag) {
        this.newUserFlag = newUserFlag;
    }

    public String getStoreCredential() {
        return storeCredential;
    }

    public void setStoreCredential(String storeCredential) {
        this.storeCredential = storeCredential;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getStoreType() {
        return storeType;
    }

    public void setStoreType(String storeType) {
        this.storeType = storeType;
    }

    public String getStoreUserId() {
        return storeUserId;
    }

    public void setStoreUserId(String storeUserId) {
        this.storeUserId = storeUserId;
    }

    @Override
    public String toString() {
        // Prints every field except storeCredential; null fields appear as the text null.
        return "StoreAccount{from=" + from + ", newUserFlag=" + newUserFlag + ", storeType=" + storeType
                + ", storeUserId=" + storeUserId + ", deviceToken=" + deviceToken
                + ", advertisingId=" + advertisingId + "}";
    }
}
