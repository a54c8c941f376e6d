/*
 * Declares the account side of a store integration: fetching the store account and credential
 * through callbacks, logout with a listener, showing or hiding a menu bar, and real-name checks.
 * It also forwards configuration changes and permission results. StoreInterface declares every one
 * of these with identical signatures.
 */
package com.sydelix.lcm.base.interfaces;

import android.app.Activity;
import android.content.res.Configuration;

import com.sydelix.lcm.base.callback.OnGetCredential;
import com.sydelix.lcm.base.callback.OnGetStoreAccount;
import com.sydelix.lcm.base.callback.OnLogoutListener;
import com.sydelix.lcm.base.callback.OnRealNameListener;

public interface AuthInterface extends BaseInterface {
    void getStoreAccount(final Activity activity, OnGetStoreAccount callBack);

    void getStoreCredential(final Activity activity, OnGetCredential onGetCredential);

    void logout(Activity activity);

    void setOnLogoutListener(Activity activity, OnLogoutListener logoutListener);

    void showMenuBar(final Activity activity, final int storePosition);

    void hideMenuBar(Activity activity);

    void showMenuBar(final Activity activity);

    void additionalFunction(Activity activity, int config);

    /**
     * Answers synchronously, unlike doRealNameAuth, which reports through its listener.
     */
    boolean isUserNeedRealNameRegister(Activity activity);

    void doRealNameAuth(Activity activity, OnRealNameListener realNameListener);

    void onConfigurationChanged(final Activity activity, Configuration newConfig);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
