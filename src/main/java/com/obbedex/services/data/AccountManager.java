package com.obbedex.services.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obbedex.services.core.GameCore;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.data.bean.UserCenterInfo;

import java.util.ArrayList;

/**
 * The saved accounts, which of them is current, the device id the server gave, and each account's
 * last user-centre entries. Everything is
 * read from and written to the SDK's preferences on each call, so no copy goes stale.
 */
public class AccountManager {

    private static final String PREFS = "mumu_sdk_accounts";
    private static final String KEY_ACCOUNTS = "accounts";
    private static final String KEY_CURRENT_UID = "current_uid";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_DEVICE_KEY = "device_key";
    private static final String KEY_USER_CENTER = "user_center_";

    private static final AccountManager INSTANCE = new AccountManager();

    private final Gson gson = new Gson();

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return GameCore.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The saved accounts, the most recently added first. */
    public ArrayList<LoginInfo> getAccountList() {
        ArrayList<LoginInfo> accounts = gson.fromJson(prefs().getString(KEY_ACCOUNTS, "[]"),
                new TypeToken<ArrayList<LoginInfo>>() {
                }.getType());
        return accounts != null ? accounts : new ArrayList<LoginInfo>();
    }

    private void saveAccountList(ArrayList<LoginInfo> accounts) {
        prefs().edit().putString(KEY_ACCOUNTS, gson.toJson(accounts)).apply();
    }

    private static int indexOf(ArrayList<LoginInfo> accounts, long uid) {
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i).getUid() == uid) {
                return i;
            }
        }
        return -1;
    }

    /** The saved account marked current, or null. */
    public LoginInfo getCurrentAccount() {
        if (!prefs().contains(KEY_CURRENT_UID)) {
            return null;
        }
        ArrayList<LoginInfo> accounts = getAccountList();
        int index = indexOf(accounts, prefs().getLong(KEY_CURRENT_UID, 0));
        return index < 0 ? null : accounts.get(index);
    }

    public void setCurrentAccount(LoginInfo account) {
        prefs().edit().putLong(KEY_CURRENT_UID, account.getUid()).apply();
    }

    /** Updates the saved account with the same uid, or adds it first in the list. */
    public void saveAccount(LoginInfo account) {
        ArrayList<LoginInfo> accounts = getAccountList();
        int index = indexOf(accounts, account.getUid());
        if (index < 0) {
            accounts.add(0, account);
        } else {
            accounts.set(index, account);
        }
        saveAccountList(accounts);
    }

    /**
     * Removes the saved account with the account's uid; null or an unknown account changes
     * nothing. When it was current, the first remaining account becomes current.
     */
    public void removeAccount(LoginInfo account) {
        if (account == null) {
            return;
        }
        ArrayList<LoginInfo> accounts = getAccountList();
        int index = indexOf(accounts, account.getUid());
        if (index < 0) {
            return;
        }
        accounts.remove(index);
        saveAccountList(accounts);
        if (prefs().getLong(KEY_CURRENT_UID, 0) == account.getUid()) {
            if (accounts.isEmpty()) {
                prefs().edit().remove(KEY_CURRENT_UID).apply();
            } else {
                setCurrentAccount(accounts.get(0));
            }
        }
    }

    /** The login record: the current account. */
    public LoginInfo getLoginInfo() {
        return getCurrentAccount();
    }

    public void saveLoginInfo(LoginInfo info) {
        saveAccount(info);
    }

    /** The current account's name, or null without one. */
    public String getNickname() {
        LoginInfo account = getCurrentAccount();
        return account == null ? null : account.getUsername();
    }

    /** The current account's uid, or 0 without one. */
    public long getUserId() {
        LoginInfo account = getCurrentAccount();
        return account == null ? 0 : account.getUid();
    }

    /** The user-centre entries last saved for the user, or null. */
    public UserCenterInfo getUserCenterInfo(long userId) {
        return gson.fromJson(prefs().getString(KEY_USER_CENTER + userId, null), UserCenterInfo.class);
    }

    public void saveUserCenterInfo(UserCenterInfo info) {
        prefs().edit().putString(KEY_USER_CENTER + info.getUserId(), gson.toJson(info)).apply();
    }

    /** True when no current account has logged in on this device before. */
    public boolean shouldShowLoginPage() {
        LoginInfo account = getCurrentAccount();
        return account == null || !account.isPriorLogin();
    }

    public String getDeviceId() {
        return prefs().getString(KEY_DEVICE_ID, null);
    }

    /** Saves the device id and key the server gave; nulls drop them, so a new one is fetched. */
    public void saveDevice(String deviceId, String deviceKey) {
        prefs().edit().putString(KEY_DEVICE_ID, deviceId).putString(KEY_DEVICE_KEY, deviceKey).apply();
    }
}
