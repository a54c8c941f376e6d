/*
 * Declares store payment calls: purchase and consume take their parameters as a JSONObject, and
 * storeRecovery takes a list of ids. All three report through callbacks, and StoreInterface
 * repeats these signatures.
 */
package com.sydelix.lcm.base.interfaces;

import android.app.Activity;

import com.sydelix.lcm.base.callback.OnConsume;
import com.sydelix.lcm.base.callback.OnPurchase;
import com.sydelix.lcm.base.callback.OnStoreRecovery;

import java.util.List;

import org.json.JSONObject;

public interface PayInterface extends BaseInterface {
    void purchase(Activity activity, JSONObject jsonObject, OnPurchase onPurchase);

    void consume(Activity activity, JSONObject jsonObject, final String TAG, final OnConsume callBack);

    void storeRecovery(Activity activity, List<String> idList, OnStoreRecovery onRecoveryReceipt);
}
