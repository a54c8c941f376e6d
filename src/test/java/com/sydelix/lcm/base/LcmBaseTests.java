package com.sydelix.lcm.base;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sydelix.lcm.base.utils.DenaBaseSpUtil;
import com.sydelix.lcm.base.utils.LCMAppInfoUtils;
import com.sydelix.lcm.base.utils.LCMBaseApi;
import com.sydelix.lcm.base.utils.LCMResource;
import com.sydelix.lcm.base.utils.ZipFileUtils;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Test support: the SDK keeps process-wide singletons, which would carry one test's application
 * into the next; and async HTTP answers arrive on the main looper.
 */
public final class LcmBaseTests {

    private LcmBaseTests() {
    }

    public static void resetSingletons() throws Exception {
        set(LCMResource.class, "instance", null);
        set(DenaBaseSpUtil.class, "instance", null);
        set(LCMAppInfoUtils.class, "appinfo", null);
        set(LCMAppInfoUtils.ChangeEnvSpUtils.class, "instance", null);
        set(LCMBaseApi.class, "mInstance", null);
        set(ZipFileUtils.class, "isInit", false);
        Field strings = ZipFileUtils.class.getDeclaredField("mHashMap");
        strings.setAccessible(true);
        ((java.util.Map<?, ?>) strings.get(null)).clear();
    }

    public static void set(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds (at most ten seconds). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
