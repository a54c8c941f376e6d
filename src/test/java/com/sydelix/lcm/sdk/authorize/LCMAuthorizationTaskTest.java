package com.sydelix.lcm.sdk.authorize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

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

    /** Takes the users before and after (or the HttpError) and makes the new token current. */
    private static class Moved implements LCMAuthorizationTask.ResetUserListener, LCMAuthorizationTask.SwitchUserListener {
        final AtomicReference<Object[]> result = new AtomicReference<>();

        @Override
        public void onSuccess(User userBefore, User userAfter, String accessToken) {
            Session.getInstance().setLcmAccessToken(accessToken);
            result.set(new Object[]{userBefore.getUserId(), userAfter.getUserId()});
        }

        @Override
        public void onError(HttpError error) {
            result.set(new Object[]{error});
        }

        Object[] await() {
            CoreTests.await(() -> result.get() != null);
            return result.get();
        }
    }

    private List<IdBean> list() {
        final AtomicReference<List<IdBean>> result = new AtomicReference<>();
        task.getAllUserIds(new LCMAuthorizationTask.GetAllUserIdsListener() {
            @Override
            public void onSuccess(List<IdBean> idBeanList) {
                result.set(idBeanList);
            }

            @Override
            public void onError(HttpError error) {
                throw new AssertionError(error);
            }
        });
        CoreTests.await(() -> result.get() != null);
        return result.get();
    }

    @Test
    public void listResetAndSwitchTheUserIdsOfTheStoreAccount() {
        task = LCMAuthorizationTask.getInstance(CoreTests.setUp());
        long first = CoreTests.login("player-ids-" + System.nanoTime()).optJSONObject("userInfo").optLong("userId");
        List<IdBean> ids = list();
        assertEquals(1, ids.size());
        assertEquals(first, ids.get(0).getUserId());

        Moved reset = new Moved();
        task.resetUser(reset);
        Object[] users = reset.await();
        assertEquals(first, users[0]);
        assertNotEquals(first, users[1]);
        ids = list();
        assertEquals(2, ids.size());
        assertTrue(ids.get(1).isCurrent());

        Moved switched = new Moved();
        task.switchUser(String.valueOf(first), switched);
        assertEquals(first, switched.await()[1]);

        Moved unknown = new Moved();
        task.switchUser("123", unknown);
        assertEquals(404, ((HttpError) unknown.await()[0]).networkCode());
    }
}
