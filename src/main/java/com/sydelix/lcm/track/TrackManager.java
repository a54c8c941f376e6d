package com.sydelix.lcm.track;

import android.app.Activity;
import android.content.Context;

import com.sydelix.lcm.base.utils.LCMLog;
import com.sydelix.lcm.common.PreferencesUtils;
import com.sydelix.lcm.sdk.bank.LCMBankTask;

import java.util.Set;

/**
 * Order tracks of the logged-in user: init names the server and the user after login, and
 * storeTrack resends the tracks kept from earlier failed sends ("lcm_track" + lid).
 */
public class TrackManager {

    private static final String TAG = TrackManager.class.getSimpleName();
    private static String lid;

    public static void init(Context context, String domain, String lid) {
        LCMLog.d(TAG, "init track. domain: " + domain + ", lid: " + lid);
        TrackManager.lid = lid;
    }

    public static void storeTrack(Activity activity) {
        if (lid == null) {
            return;
        }
        Set<String> tracks = new PreferencesUtils(activity).getCommonStringSet("lcm_track" + lid);
        if (tracks != null && !tracks.isEmpty()) {
            LCMBankTask.getInstance(activity).track(true, tracks);
        }
    }
}
