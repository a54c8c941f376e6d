/*
 * Declares sharing for a store integration, with ShareObject as the parameter holder passed to
 * share, plus configuration and permission forwarding.
 */
package com.sydelix.lcm.base.interfaces;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;

import com.sydelix.lcm.base.callback.OnShare;

public interface ShareInterface extends BaseInterface {
    /**
     * Public fields with no checks: type and scene have defaults, and the rest start null or 0. An
     * image can be given as a path or as a Bitmap.
     */
    public class ShareObject {
        public String type = "wechat";
        public int scene = 0;
        public int shareType;
        public String title;
        public String description;
        public String imagePath;
        public Bitmap imageBitmap;
        public String transaction;
        public String webUrl;
    }
    void share(Activity activity, ShareObject shareParam, OnShare shareListener);
    void onConfigurationChanged(final Activity activity, Configuration newConfig);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
