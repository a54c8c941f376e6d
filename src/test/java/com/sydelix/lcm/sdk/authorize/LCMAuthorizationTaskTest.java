/*
 * Logs in a fresh account, then asks LCMAuthorizationTask to switch to user id "123", which that
 * account does not own. The test expects the server's 404 HttpError through the error callback.
 */
package com.sydelix.lcm.sdk.authorize;

import static org.junit.Assert.assertEquals;

import com.sydelix.lcm.http.exception.HttpError;
import com.sydelix.lcm.sdk.CoreTests;
import com.sydelix.lcm.sdk.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LCMAuthorizationTaskTest {

    @Test
    public void switchToAnIdNotOfTheStoreAccountGivesTheServersError() {
        LCMAuthorizationTask task = LCMAuthorizationTask.getInstance(CoreTests.setUp());
        // The nanoTime suffix makes each run log in under a new account name.
        CoreTests.login("player-ids-" + System.nanoTime());
        // The callbacks set this holder, and await polls it until either one has fired.
        final AtomicReference<Object> result = new AtomicReference<>();
        task.switchUser("123", new LCMAuthorizationTask.SwitchUserListener() {
            @Override
            public void onSuccess(User userBefore, User userAfter, String accessToken) {
                result.set(userAfter);
            }

            @Override
            public void onError(HttpError error) {
                result.set(error);
            }
        });
        CoreTests.await(() -> result.get() != null);
        assertEquals(404, ((HttpError) result.get()).networkCode());
    }
}
