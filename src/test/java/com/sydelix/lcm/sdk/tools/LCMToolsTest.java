/*
 * Drives the LCMTools settings screen: it picks stage, sandbox and an app version, presses save,
 * and checks the values in LCMToolsSpUtil's common strings and in a fresh load by LCMAppInfoUtils.
 * The static reference returned by LCMTools.getActivity must point at the screen while it lives
 * and be null once it is destroyed. The saved preferences and the cached appinfo map outlive the
 * test, so the test writes live and false back and empties the cache at the end.
 */
package com.sydelix.lcm.sdk.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.sydelix.g13002001.denacn.R;
import com.sydelix.lcm.base.utils.LCMAppInfoUtils;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LCMToolsTest {

    @Test
    public void screenSavesEnvSandboxAndAppVersionForTheNextStart() throws Exception {
        ActivityController<LCMTools> controller = Robolectric.buildActivity(LCMTools.class).setup();
        LCMTools tools = controller.get();
        // The screen is expected to register itself as the static activity once it is set up.
        assertSame(tools, LCMTools.getActivity());
        ((RadioButton) tools.findViewById(R.id.lcm_tools_env_stage)).setChecked(true);
        ((CheckBox) tools.findViewById(R.id.lcm_tools_sandbox)).setChecked(true);
        ((EditText) tools.findViewById(R.id.lcm_tools_app_version)).setText("2.5");
        tools.findViewById(R.id.lcm_tools_save).performClick();

        // As LCMSDK.changeAppEnvironment reads them on the next start ...
        LCMToolsSpUtil spUtil = new LCMToolsSpUtil(tools);
        assertEquals("stage", spUtil.getCommonString("CONFIG_ENV"));
        assertEquals("true", spUtil.getCommonString("CONFIG_SANDBOX"));
        assertEquals("2.5", spUtil.getCommonString("CONFIG_APP_VERSION"));
        // ... and as LCMAppInfoUtils loads the app info afresh in a new process.
        Field cache = LCMAppInfoUtils.class.getDeclaredField("appinfo");
        cache.setAccessible(true);
        cache.set(null, null);
        Map<String, String> appInfo = LCMAppInfoUtils.loadAppInfo(tools);
        assertEquals("stage", appInfo.get("env"));
        assertEquals("true", appInfo.get("sandbox"));

        // Destroying the screen is expected to clear the static reference that getActivity
        // returns.
        controller.destroy();
        assertNull(LCMTools.getActivity());
        // Resets environment and sandbox to live and false and clears the cache again, so later
        // tests do not load the stage settings saved here.
        spUtil.setCommonString("CONFIG_ENV", "live");
        spUtil.setCommonString("CONFIG_SANDBOX", "false");
        cache.set(null, null);
    }
}
