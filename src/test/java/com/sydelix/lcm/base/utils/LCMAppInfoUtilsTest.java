/*
 * Checks how LCMAppInfoUtils reads the packaged appinfo and stored overrides, and how
 * LCMBaseApi.init turns those values into the SDK and store base URLs. Each test starts from reset
 * singletons, and some replace the static appinfo field of LCMAppInfoUtils through
 * LcmBaseTests.set to reach other branches of init. The expected URLs show the rules: the SDK base
 * is StandInServer.BASE when an encrypted prod, sand or test URL applies, and otherwise a host
 * built from region and env. The store base is always derived from sandbox, region and env.
 */
package com.sydelix.lcm.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sydelix.lcm.base.LcmBaseTests;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LCMAppInfoUtilsTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        // Clears state an earlier test built, such as a replaced appinfo map or an initialized
        // LCMBaseApi, so each test reads its own setup.
        LcmBaseTests.resetSingletons();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void appinfoIsReadAndItsUrlsDecryptToTheStandIn() {
        assertEquals("cn", LCMAppInfoUtils.getRegion(context));
        assertEquals("LCM_A_CN", LCMAppInfoUtils.getStoreType(context));
        assertEquals("live", LCMAppInfoUtils.getEnv(context));
        assertFalse(LCMAppInfoUtils.getSandbox(context));
        assertEquals("g13002001", LCMAppInfoUtils.getProductId(context));
        assertEquals(StandInServer.BASE, LCMAppInfoUtils.getProdUrl(context));
        assertEquals(StandInServer.BASE, LCMAppInfoUtils.getSandUrl(context));
        assertEquals(StandInServer.BASE, LCMAppInfoUtils.getTestUrl(context));

        // init reads the same appinfo, so with env live and sandbox false the store host takes
        // prod, cn and live as its parts.
        LCMBaseApi.getInstance().init(context);
        assertEquals(StandInServer.BASE, LCMBaseApi.getInstance().getSdkBaseApi());
        assertEquals("https://store-prod-cn-live.platform-cn.example/cn", LCMBaseApi.getInstance().getStoreBaseApi());
    }

    @Test
    public void absentMetaDataGivesTheDefault() {
        // A key absent from the manifest metadata yields the default passed in, for both the
        // boolean and the integer getter.
        assertTrue(LCMAppInfoUtils.getMetaDataBoolean(context, "no_such_key", true));
        assertEquals(7, LCMAppInfoUtils.getMetaDataInteger(context, "no_such_key", 7));
    }

    @Test
    public void storedEnvAndSandboxOverrideAppinfo() {
        LCMAppInfoUtils.ChangeEnvSpUtils sp = LCMAppInfoUtils.ChangeEnvSpUtils.getInstance(context);
        // The stored values are written in mixed case on purpose: getEnv returns them lower-cased
        // and getSandbox accepts "TRUE", and both take precedence over appinfo.
        sp.setCommonString(LCMAppInfoUtils.ChangeEnvSpUtils.CONFIG_ENV, "Stage");
        sp.setCommonString(LCMAppInfoUtils.ChangeEnvSpUtils.CONFIG_SANDBOX, "TRUE");

        assertEquals("stage", LCMAppInfoUtils.getEnv(context));
        assertTrue(LCMAppInfoUtils.getSandbox(context));
        LCMBaseApi.getInstance().init(context);
        // a non-live env takes the test URL, sandbox or not
        assertEquals(StandInServer.BASE, LCMBaseApi.getInstance().getSdkBaseApi());
        // With sandbox on, the store host switches its first part from prod to sand, while env
        // stage replaces live.
        assertEquals("https://store-sand-cn-stage.platform-cn.example/cn", LCMBaseApi.getInstance().getStoreBaseApi());
    }

    @Test
    public void withoutUrlsTheBaseApiIsDerived() throws Exception {
        HashMap<String, String> info = new HashMap<>();
        info.put("region", "AP");
        info.put("env", "nonsense");
        info.put("storeType", "ONESTORE");
        // Replaces appinfo with a map that holds no URLs. Region "AP" appears lower-cased in the
        // host, the unknown env falls back to live, sandbox is absent so prod is used, and
        // storeType ONESTORE gives the "/kr" suffix on the store base.
        LcmBaseTests.set(LCMAppInfoUtils.class, "appinfo", info);

        LCMBaseApi.getInstance().init(context);
        assertEquals("https://lcm-prod-ap-live.platform-tw.example", LCMBaseApi.getInstance().getSdkBaseApi());
        assertEquals("https://store-prod-ap-live.platform-tw.example/kr", LCMBaseApi.getInstance().getStoreBaseApi());
    }

    @Test
    public void liveSandboxTakesTheSandboxUrl() throws Exception {
        HashMap<String, String> info = new HashMap<>();
        info.put("sandbox", "true");
        // Only sandURL is copied from the packaged appinfo, so a match with StandInServer.BASE can
        // come only from that URL; env is absent and is treated as live.
        info.put("sandURL", LCMAppInfoUtils.loadAppInfo(context).get("sandURL"));
        LcmBaseTests.set(LCMAppInfoUtils.class, "appinfo", info);

        LCMBaseApi.getInstance().init(context);
        assertEquals(StandInServer.BASE, LCMBaseApi.getInstance().getSdkBaseApi());
    }
}
