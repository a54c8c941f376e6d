/*
 * An Activity whose onReq and onResp handlers for the WeChat SDK's request and response types are
 * empty, so it does nothing with them.
 */
package com.sydelix.lcm.lib.wechat;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WeChatAuthActivity extends Activity {
    public void onReq(BaseReq baseReq) {
    }

    public void onResp(BaseResp baseResp) {
    }
}
