/*
 * Posts purchase recovery, single-order repay and order tracks to the bank APIs through
 * AuthApiConst.post, which adds the session token. recovery hands the answer through and turns
 * failures into a string; repay pulls the balances, status and memo out of the answer. track sends
 * each track in its own request and keeps the failed ones in preferences under a per-user name, so
 * a later call with fromLocal can resend them. updateStoredTracks is the only writer of that set
 * and uses the shared Activity that getInstance rebinds on each call.
 */
package com.sydelix.lcm.sdk.bank;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.sydelix.lcm.base.utils.LCMLog;
import com.sydelix.lcm.common.ApiConst;
import com.sydelix.lcm.common.PreferencesUtils;
import com.sydelix.lcm.http.callback.JsonCallBack;
import com.sydelix.lcm.http.exception.HttpError;
import com.sydelix.lcm.sdk.LCMError;
import com.sydelix.lcm.sdk.SDKApplication;
import com.sydelix.lcm.sdk.authorize.AuthApiConst;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The bank's side of purchases: recovery of store purchases, repay of one order, and order
 * tracks. Results arrive on the main thread.
 */
public class LCMBankTask {

    private static final String TAG = LCMBankTask.class.getSimpleName();

    @SuppressLint("StaticFieldLeak")
    private static LCMBankTask instance;
    /**
     * Only updateStoredTracks reads it, and it does so when a track answer arrives, so it uses
     * whichever Activity called getInstance last at that moment.
     */
    private Activity activity;

    public interface OnRecovery {
        void onComplete(JSONObject response);

        void onError(String errorMsg);
    }

    public interface OnNotifyListener {
        void onComplete(int paidBalance, int freeBalance, String orderStatus, String memo);

        void onError(LCMError error);
    }

    private LCMBankTask() {
    }

    public static synchronized LCMBankTask getInstance(Activity activity) {
        if (instance == null) {
            instance = new LCMBankTask();
        }
        instance.activity = activity;
        return instance;
    }

    /**
     * recoveryJson is {recoveryList: [purchase, ...]}; the answer lists what the bank recovered.
     */
    public void recovery(JSONObject recoveryJson, final OnRecovery listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Only recoveryList is copied from recoveryJson, and other keys are dropped. If the list
        // is absent, null is put under the key.
        params.put("recoveryList", recoveryJson.optJSONArray("recoveryList"));
        AuthApiConst.post(ApiConst.API_RECOVERY, params, new JsonCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                listener.onComplete(response);
            }

            @Override
            public void onFailure(HttpError error) {
                listener.onError(String.valueOf(error));
            }
        });
    }

    /**
     * Sends one purchase (with its status) to the bank again; the answer carries the balances.
     */
    public void repay(JSONObject repayJson, final OnNotifyListener listener) {
        Map<String, Object> params = new HashMap<String, Object>();
        // Copies every top-level key, so the request body mirrors repayJson field by field.
        for (Iterator<String> it = repayJson.keys(); it.hasNext(); ) {
            String key = it.next();
            params.put(key, repayJson.opt(key));
        }
        AuthApiConst.post(ApiConst.API_ORDER_REPAY, params, new JsonCallBack() {
            @Override
            public void onSuccess(JSONObject response) {
                // Missing fields fall back to 0 or "". For example, an answer without freeBalance
                // reports a free balance of 0.
                listener.onComplete(response.optInt("paidBalance"), response.optInt("freeBalance"),
                        response.optString("orderStatus"), response.optString("memo"));
            }

            @Override
            public void onFailure(HttpError error) {
                listener.onError(new LCMError(error, LCMError.ErrorType.BANK_REPAY_ERROR));
            }
        });
    }

    /**
     * Sends each order track. A track that fails is kept in the current user's stored set
     * "lcm_track" + lid; with fromLocal (tracks read from that set) one that succeeds is removed
     * from it.
     */
    public void track(final boolean fromLocal, Set<String> tracks) {
        // The name uses the current user's id, or no suffix when there is no user; user 42 gives
        // "lcm_track42". It is fixed here, so answers that arrive after a user change still update
        // the set of the user who sent the tracks.
        final String name = "lcm_track" + (SDKApplication.getUser() == null ? "" : SDKApplication.getUser().getUserId());
        // Iterates over a copy, so later changes to the caller's set do not affect which tracks
        // this call sends.
        for (final String track : new HashSet<String>(tracks)) {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("track", track);
            AuthApiConst.post(ApiConst.API_TRACK, params, new JsonCallBack() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (fromLocal) {
                        // Freshly sent tracks (fromLocal false) were never stored, so a removal is
                        // needed only for tracks resent from the stored set.
                        updateStoredTracks(name, track, false);
                    }
                }

                @Override
                public void onFailure(HttpError error) {
                    LCMLog.e(TAG, "track error: " + error);
                    // Every failure stores the track, whether or not it came from the stored set.
                    // Adding a track that is already there leaves the set as it was.
                    updateStoredTracks(name, track, true);
                }
            });
        }
    }

    private void updateStoredTracks(String name, String track, boolean add) {
        PreferencesUtils preferences = new PreferencesUtils(activity);
        Set<String> stored = preferences.getCommonStringSet(name);
        // Works on a copy rather than changing the set returned by preferences, and starts empty
        // when nothing is stored.
        Set<String> updated = stored == null ? new HashSet<String>() : new HashSet<String>(stored);
        if (add) {
            updated.add(track);
        } else {
            updated.remove(track);
        }
        // An empty result is written as null, so when the last stored track succeeds the entry
        // holds no set. The null check above covers that case on the next read.
        preferences.setCommonStringSet(name, updated.isEmpty() ? null : updated);
    }
}
