/*
 * Clears the SDK's static state between tests by reflection. resetSingletons nulls the named
 * static instance fields, sets ZipFileUtils.isInit back to false and empties its static map. A
 * renamed field makes getDeclaredField throw NoSuchFieldException, so these names must follow the
 * SDK classes.
 */
package com.sydelix.lcm.base;

import com.sydelix.lcm.base.utils.DenaBaseSpUtil;
import com.sydelix.lcm.base.utils.LCMAppInfoUtils;
import com.sydelix.lcm.base.utils.LCMBaseApi;
import com.sydelix.lcm.base.utils.LCMResource;
import com.sydelix.lcm.base.utils.ZipFileUtils;

import java.lang.reflect.Field;

/**
 * Test support: the SDK keeps process-wide singletons, which would carry one test's application
 * into the next.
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
        // The map is emptied in place, so the same object stays and only its entries go; resetting
        // isInit alone would keep the old entries.
        Field strings = ZipFileUtils.class.getDeclaredField("mHashMap");
        strings.setAccessible(true);
        ((java.util.Map<?, ?>) strings.get(null)).clear();
    }

    public static void set(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        // Passing null as the target works only for static fields; on an instance field, set
        // throws NullPointerException.
        field.set(null, value);
    }
}
