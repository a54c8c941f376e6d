/*
 * Logs in a fresh buyer before each test and drives LCMBankTask. repay turns an order JSON into
 * either a completion or an LCMError. track sends purchase records and keeps the failed ones in
 * preferences under "lcm_track" plus the user id.
 */
package com.sydelix.lcm.sdk.bank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.sydelix.lcm.common.PreferencesUtils;
import com.sydelix.lcm.sdk.CoreTests;
import com.sydelix.lcm.sdk.LCMError;
import com.sydelix.lcm.sdk.SDKApplication;
import com.sydelix.lcm.sdk.user.User;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LCMBankTaskTest {

    private Activity activity;
    private LCMBankTask bank;
    private JSONObject userInfo;

    @Before
    public void setUp() {
        activity = CoreTests.setUp();
        bank = LCMBankTask.getInstance(activity);
        userInfo = CoreTests.login("buyer-" + System.nanoTime()).optJSONObject("userInfo");
    }

    /**
     * Folds the onComplete arguments into one string so a single assertion can compare paid
     * balance, free balance, order status and memo.
     */
    private Object repay(JSONObject order) {
        final AtomicReference<Object> result = new AtomicReference<>();
        bank.repay(order, new LCMBankTask.OnNotifyListener() {
            @Override
            public void onComplete(int paidBalance, int freeBalance, String orderStatus, String memo) {
                result.set(paidBalance + " " + freeBalance + " " + orderStatus + " " + memo);
            }

            @Override
            public void onError(LCMError error) {
                result.set(error);
            }
        });
        CoreTests.await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void repayReachesTheBank() throws Exception {
        // Order o-2 for 120 yields paid balance 120, free balance 0, status COMPLETED and the
        // order id as memo.
        assertEquals("120 0 COMPLETED o-2",
                repay(new JSONObject().put("orderId", "o-2").put("amount", 120).put("status", 0)));
    }

    @Test
    public void repayWithoutOrderGivesRepayErrorWithStatus() throws Exception {
        // Without an orderId the server rejects the order with 400, which the error keeps
        // alongside BANK_REPAY_ERROR.
        LCMError error = (LCMError) repay(new JSONObject().put("status", 0));
        assertEquals(LCMError.ErrorType.BANK_REPAY_ERROR, error.getErrorType());
        assertEquals(400, error.getHttpStatus());
    }

    @Test
    public void aFailedTrackIsKeptAndASentStoredOneIsDropped() {
        // track stores under a key built from the current user's id, so the logged-in user is set
        // first and cleared at the end.
        SDKApplication.setUser(User.parseFromJson(userInfo.toString()));
        final PreferencesUtils preferences = new PreferencesUtils(activity);
        final String name = "lcm_track" + SDKApplication.getUser().getUserId();
        String good = "{\"orderId\":\"o-3\"}";
        String bad = "{\"sku\":\"gem_60\"}";

        // With false, the entry that has an orderId goes out while the sku-only entry is kept, so
        // the stored set ends as just bad.
        bank.track(false, new HashSet<>(Arrays.asList(good, bad)));
        CoreTests.await(() -> preferences.getCommonStringSet(name) != null);
        assertEquals(Collections.singleton(bad), preferences.getCommonStringSet(name));

        preferences.setCommonStringSet(name, Collections.singleton(good));
        // With true and a stored set holding only good, a successful send removes the key
        // entirely.
        bank.track(true, Collections.singleton(good));
        CoreTests.await(() -> preferences.getCommonStringSet(name) == null);
        assertNull(preferences.getCommonStringSet(name));
        SDKApplication.setUser(null);
    }
}
