/*
 * onCreate inflates the lcm_tools layout through LCMResource, finds its views by resource name,
 * and fills them from the env, sandbox flag and appVersion in force. The Save button writes all
 * three back through LCMToolsSpUtil. envs and envIds are parallel arrays, so index i links a radio
 * button to an env value when the screen is filled and again when it is saved. A static reference
 * to the open screen is set in onCreate and cleared in onDestroy.
 */
package com.sydelix.lcm.sdk.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.sydelix.lcm.base.utils.LCMAppInfoUtils;
import com.sydelix.lcm.base.utils.LCMResource;
import com.sydelix.lcm.base.utils.ToastUtils;

/**
 * The debug screen opened by copying "lcmsdktools": it shows the env, sandbox and appVersion in
 * force and saves new ones where LCMAppInfoUtils and LCMSDK read them on the next start.
 */
public class LCMTools extends Activity {

    @SuppressLint("StaticFieldLeak")
    private static Activity activity;

    private LCMToolsSpUtil spUtil;
    private RadioGroup envGroup;
    private CheckBox sandbox;
    private EditText appVersion;
    private int[] envIds;
    /**
     * The order must match envIds in onCreate: live, stage, dev.
     */
    private final String[] envs = {LCMAppInfoUtils.ENV_LIVE, LCMAppInfoUtils.ENV_STAGE, LCMAppInfoUtils.ENV_DEV};

    /**
     * The screen while it is open; null otherwise.
     */
    public static Activity getActivity() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        final LCMResource res = LCMResource.getInstance(this);
        setContentView(res.getLayoutForView("lcm_tools"));
        spUtil = new LCMToolsSpUtil(this);
        envGroup = findViewById(res.getId("lcm_tools_env"));
        sandbox = findViewById(res.getId("lcm_tools_sandbox"));
        appVersion = findViewById(res.getId("lcm_tools_app_version"));
        envIds = new int[]{res.getId("lcm_tools_env_live"), res.getId("lcm_tools_env_stage"), res.getId("lcm_tools_env_dev")};

        String env = LCMAppInfoUtils.getEnv(this);
        for (int i = 0; i < envs.length; i++) {
            if (envs[i].equals(env)) {
                // No radio button is checked when the env matches none of the three values.
                envGroup.check(envIds[i]);
            }
        }
        sandbox.setChecked(LCMAppInfoUtils.getSandbox(this));
        String version = spUtil.getCommonString(LCMAppInfoUtils.ChangeEnvSpUtils.CONFIG_APP_VERSION);
        // Shows the saved override when there is one, even an empty string saved earlier;
        // otherwise it shows the app info's appVersion.
        appVersion.setText(version != null ? version : LCMAppInfoUtils.loadAppInfo(this).get("appVersion"));

        findViewById(res.getId("lcm_tools_save")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
                ToastUtils.showLongToast(LCMTools.this, res.getString("lcm_tools_saved"));
            }
        });
    }

    private void save() {
        for (int i = 0; i < envs.length; i++) {
            // When no radio button is checked, the id matches no envIds entry, so no env is
            // written and the stored value stays.
            if (envGroup.getCheckedRadioButtonId() == envIds[i]) {
                spUtil.setCommonString(LCMAppInfoUtils.ChangeEnvSpUtils.CONFIG_ENV, envs[i]);
            }
        }
        spUtil.setCommonString(LCMAppInfoUtils.ChangeEnvSpUtils.CONFIG_SANDBOX, String.valueOf(sandbox.isChecked()));
        // The text is trimmed before saving, so "  1.2.0 " is stored as "1.2.0". An empty field is
        // stored as "" rather than removed, and onCreate will then show it as the override.
        spUtil.setCommonString(LCMAppInfoUtils.ChangeEnvSpUtils.CONFIG_APP_VERSION, appVersion.getText().toString().trim());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the field only if it still points at this screen, so a newer screen's reference
        // survives an older one's onDestroy.
        if (activity == this) {
            activity = null;
        }
    }
}
