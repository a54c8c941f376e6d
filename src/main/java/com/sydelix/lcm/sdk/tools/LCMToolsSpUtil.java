package com.sydelix.lcm.sdk.tools;

import android.content.Context;

import com.sydelix.lcm.base.utils.LCMAppInfoUtils;

/**
 * The debug tools' settings (CONFIG_ENV, CONFIG_SANDBOX, CONFIG_APP_VERSION). They live in
 * LCMAppInfoUtils.ChangeEnvSpUtils' file, whose stored env and sandbox loadAppInfo applies.
 */
public class LCMToolsSpUtil {

    private final LCMAppInfoUtils.ChangeEnvSpUtils spUtils;

    public LCMToolsSpUtil(Context context) {
        spUtils = LCMAppInfoUtils.ChangeEnvSpUtils.getInstance(context);
    }

    /**
     * Null when absent.
     */
    public String getCommonString(String name) {
        return spUtils.getCommonString(name);
    }

    public void setCommonString(String name, String value) {
        spUtils.setCommonString(name, value);
    }
}
