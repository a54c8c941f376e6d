package com.sydelix.lcm.sdk.authorize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sydelix.lcm.http.exception.HttpError;
import com.sydelix.lcm.http.session.Session;
import com.sydelix.lcm.sdk.CoreTests;
import com.sydelix.lcm.sdk.user.IdBean;
import com.sydelix.lcm.sdk.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class LCMAuthorizationTaskTest {

    private LCMAuthorizationTask task;

    @SuppressWarnings("unchecked")
    private List<IdBean> list() {
        final AtomicReference<Object> result = new AtomicReference<>();
        task.getAllUserIds(new LCMAuthorizationTask.GetAllUserIdsListener() {
            @Override
            public void onSuccess(List<IdBean> idBeanList) {
                result.set(idBeanList);
            }

            @Override
            public void onError(HttpError error) {
                result.set(error);
            }
        });
        CoreTests.await(() -> result.get() != null);
        return (List<IdBean>) result.get();
    }

    /** The users before and after, or the HttpError; the new token becomes current. */
    private Object[] moved(String switchTo) {
        final AtomicReference<Object[]> result = new AtomicReference<>();
        LCMAuthorizationTask.SwitchUserListener listener = new LCMAuthorizationTask.SwitchUserListener() {
            @Override
            public void onSuccess(User userBefore, User userAfter, String accessToken) {
                Session.getInstance().setLcmAccessToken(accessToken);
                result.set(new Object[]{userBefore, userAfter});
            }

            @Override
            public void onError(HttpError error) {
                result.set(new Object[]{error});
            }
        };
        if (switchTo == null) {
            task.resetUser(new LCMAuthorizationTask.ResetUserListener() {
                @Override
                public void onSuccess(User userBefore, User userAfter, String accessToken) {
                    listener.onSuccess(userBefore, userAfter, accessToken);
                }

                @Override
                public void onError(HttpError error) {
                    listener.onError(error);
                }
            });
        } else {
            task.switchUser(switchTo, listener);
        }
        CoreTests.await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void listResetAndSwitchTheUserIdsOfTheStoreAccount() {
        Activity activity = CoreTests.setUp();
        task = LCMAuthorizationTask.getInstance(activity);
        long first = CoreTests.login("player-ids-" + System.nanoTime()).optJSONObject("userInfo").optLong("userId");
        List<IdBean> ids = list();
        assertEquals(1, ids.size());
        assertEquals(first, ids.get(0).getUserId());

        Object[] reset = moved(null);
        assertEquals(first, ((User) reset[0]).getUserId());
        long second = ((User) reset[1]).getUserId();
        assertNotEquals(first, second);
        ids = list();
        assertEquals(2, ids.size());
        assertTrue(ids.get(1).isCurrent());

        Object[] switched = moved(String.valueOf(first));
        assertEquals(second, ((User) switched[0]).getUserId());
        assertEquals(first, ((User) switched[1]).getUserId());

        assertEquals(404, ((HttpError) moved("123")[0]).networkCode());
    }
}
