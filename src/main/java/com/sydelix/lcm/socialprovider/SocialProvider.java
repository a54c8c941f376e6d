package com.sydelix.lcm.socialprovider;

import android.app.Activity;
import android.content.Intent;

/**
 * A social SDK wrapper, held in SDKApplication's map, that follows the host activity's
 * lifecycle.
 */
public interface SocialProvider {

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
