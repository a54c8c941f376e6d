/*
 * Checks that MobageAllianceApplication, the application of the test run, brings up HTTP and the
 * channel SDK when a process starts. The test clears HttpHelper's private processor by reflection,
 * builds a second instance on the host's base context and runs onCreate. It then checks that the
 * processor was recreated and that the applicationLike field two superclasses up holds an
 * SDKApplication.
 */
package com.sydelix.allianceutils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.sydelix.lcm.http.HttpHelper;
import com.sydelix.lcm.http.processor.OkHttpProcessor;
import com.sydelix.lcm.sdk.SDKApplication;
import com.sydelix.yofun.YoFunUtility;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MobageAllianceApplicationTest {

    @Test
    public void processStartRunsChannelSdkAndTinkerChains() throws Exception {
        Application host = RuntimeEnvironment.getApplication();
        assertTrue(host instanceof MobageAllianceApplication);

        Field processor = HttpHelper.class.getDeclaredField("processor");
        processor.setAccessible(true);
        // Nulling the field first makes the later instanceof check prove that this onCreate set
        // it, not an earlier start.
        processor.set(HttpHelper.obtain(), null);
        MobageAllianceApplication app = new MobageAllianceApplication();
        app.attachBaseContext(host.getBaseContext());
        app.onCreate();
        // Tinker's shell made the SDKApplication delegate, whose BaseApplication.onCreate set up HTTP.
        assertTrue(processor.get(HttpHelper.obtain()) instanceof OkHttpProcessor);
        // applicationLike is declared two levels up the hierarchy, so this lookup breaks if the
        // superclass chain changes.
        Field like = app.getClass().getSuperclass().getSuperclass().getDeclaredField("applicationLike");
        like.setAccessible(true);
        assertTrue(like.get(app) instanceof SDKApplication);

        // The channel SDK was attached and created with the application, so its init succeeds.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YoFunUtility utility = YoFunUtility.getInstance();
        utility.onCreate(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // isInit is private; reading true after idling the main looper shows YoFunUtility's init
        // completed.
        Field isInit = YoFunUtility.class.getDeclaredField("isInit");
        isInit.setAccessible(true);
        assertTrue((Boolean) isInit.get(utility));
        utility.onDestroy(activity);
    }
}
