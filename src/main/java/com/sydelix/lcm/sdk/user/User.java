package com.sydelix.lcm.sdk.user;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A user of the LCM server, built from a session's userInfo {userId, storeUserId, storeType}.
 */
public class User {

    private long userId;
    private StoreAccount storeAccount = new StoreAccount();

    /**
     * Missing keys leave the user id 0 and the store fields null; the store account is never
     * null. Text that is not JSON gives a user with id 0.
     */
    public static User parseFromJson(String userInfoJson) {
        User user = new User();
        try {
            JSONObject json = new JSONObject(userInfoJson);
            user.userId = json.optLong("userId");
            user.storeAccount.setStoreUserId(json.optString("storeUserId", null));
            user.storeAccount.setStoreType(json.optString("storeType", null));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    public long getUserId() {
        return userId;
    }

    public StoreAccount getStoreAccount() {
        return storeAccount;
    }

    public void setStoreAccount(StoreAccount storeAccount) {
        this.storeAccount = storeAccount;
    }

    @Override
    public String toString() {
        return "User{userId=" + userId + ", storeAccount=" + storeAccount + "}";
    }
}
