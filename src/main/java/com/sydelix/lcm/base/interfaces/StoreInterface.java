/*
 * Declares one facade over a store integration, so a single class can implement all the store
 * roles at once. Every method of AuthInterface, PayInterface and ShareInterface appears here with
 * the same signature. It adds quit with a listener, screenshot sharing, onNewIntent, onRestart and
 * onStop forwarding, a string key and value setter, and storeTrack taking a data string. Apart
 * from isUserNeedRealNameRegister, every method returns void, so results come back only through
 * the listener arguments.
 */
package com.sydelix.lcm.base.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.sydelix.lcm.base.callback.OnConsume;
import com.sydelix.lcm.base.callback.OnGetCredential;
import com.sydelix.lcm.base.callback.OnGetStoreAccount;
import com.sydelix.lcm.base.callback.OnLogoutListener;
import com.sydelix.lcm.base.callback.OnPurchase;
import com.sydelix.lcm.base.callback.OnQuitListener;
import com.sydelix.lcm.base.callback.OnRealNameListener;
import com.sydelix.lcm.base.callback.OnShare;
import com.sydelix.lcm.base.callback.OnStoreRecovery;

import java.util.List;

import org.json.JSONObject;

public interface StoreInterface extends BaseInterface {
    void getStoreAccount(final Activity activity, OnGetStoreAccount callBack);

    void getStoreCredential(final Activity activity, OnGetCredential onGetCredential);

    void consume(Activity activity, JSONObject jsonObject, final String TAG, final OnConsume callBack);

    void logout(Activity activity);

    void setOnLogoutListener(Activity activity, OnLogoutListener logoutListener);

    void showMenuBar(final Activity activity, final int storePosition);

    void hideMenuBar(Activity activity);

    void showMenuBar(final Activity activity);

    void additionalFunction(Activity activity, int config);

    boolean isUserNeedRealNameRegister(Activity activity);

    void doRealNameAuth(Activity activity, OnRealNameListener realNameListener);

    void onConfigurationChanged(final Activity activity, Configuration newConfig);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    void purchase(Activity activity, JSONObject jsonObject, OnPurchase onPurchase);

    void storeRecovery(Activity activity, List<String> idList, OnStoreRecovery onRecoveryReceipt);

    /**
     * Takes the ShareObject nested in ShareInterface, so share parameters are built the same way
     * for either interface.
     */
    void share(Activity activity, ShareInterface.ShareObject shareParam, OnShare shareListener);

    void quit(Activity activity, OnQuitListener quitListener);


    void screenshotShare(Activity activity, OnShare shareListener);

    /**
     * The only method here without an Activity parameter.
     */
    void onNewIntent(Intent intent);

    void onRestart(Activity activity);

    void onStop(Activity activity);

    void setExtra(Activity activity, String key, String value);

    void storeTrack(Activity activity, String data);
}
