/*
 * Checks the process start and user state under Robolectric. The running application is
 * LCMApplication, whose Tinker delegate is built on it and makes HTTP usable. SDKApplication's
 * user drives BaseApplication's lid, and clear resets the lid together with the user.
 */
package com.sydelix.lcm.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sydelix.lcm.LCMApplication;
import com.sydelix.lcm.application.util.TinkerApplicationContext;
import com.sydelix.lcm.base.BaseApplication;
import com.sydelix.lcm.sdk.user.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SDKApplicationTest {

    @Test
    public void processStartCreatesSdkApplicationWhoseOnCreateSetsUpHttp() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof LCMApplication);
        // The Tinker shell built its delegate, SDKApplication, on this application.
        assertSame(app, TinkerApplicationContext.application);
        // BaseApplication.onCreate gave HttpHelper its processor: a session request goes through.
        CoreTests.setUp();
        assertTrue(CoreTests.login("player-start").has("userInfo"));
    }

    @Test
    public void theUserSetsAndClearsTheLidCustomerServiceSends() {
        // The user's numeric userId comes back from getLid as its decimal string, so 123456789
        // reads "123456789".
        SDKApplication.setUser(User.parseFromJson("{\"userId\":123456789}"));
        assertEquals("123456789", BaseApplication.getLid());
        // clear must reset both the user and the lid, or BaseApplication.getLid would still return
        // the old value.
        SDKApplication.clear(RuntimeEnvironment.getApplication());
        assertNull(SDKApplication.getUser());
        assertNull(BaseApplication.getLid());
    }
}
