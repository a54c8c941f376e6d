package com.sydelix.lcm.sdk.activation;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.sydelix.lcm.base.utils.LCMResource;
import com.sydelix.lcm.sdk.LCMDialog;
import com.sydelix.lcm.sdk.LCMSDK;

/**
 * What the host gets in onActivation when the server wants an activation code before it creates
 * the session. show() asks the player for the code, which goes to LCMSDK.setAuthCode before
 * login runs again.
 */
public class LCMActivation {

    private final Activity activity;
    private final String layoutJson;

    public LCMActivation(Activity activity, String layoutJson) {
        this.activity = activity;
        this.layoutJson = layoutJson;
    }

    /**
     * Shows the title and message of layoutJson (text that is not JSON is shown as the message)
     * above a code entry. An empty entry keeps the dialog open.
     */
    public void show() {
        LCMResource res = LCMResource.getInstance(activity);
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = res.getLayoutForView("lcm_activation_dialog");
        String[] layout = LCMDialog.titleAndMessage(layoutJson);
        ((TextView) view.findViewById(res.getId("lcm_activation_title")))
                .setText(layout[0] != null ? layout[0] : res.getString("lcm_activation_title"));
        ((TextView) view.findViewById(res.getId("lcm_activation_message"))).setText(layout[1]);
        final EditText code = view.findViewById(res.getId("lcm_activation_code"));
        view.findViewById(res.getId("lcm_activation_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String authCode = code.getText().toString().trim();
                if (TextUtils.isEmpty(authCode)) {
                    return;
                }
                dialog.dismiss();
                LCMSDK.setAuthCode(authCode);
                LCMSDK.login();
            }
        });
        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
    }
}
