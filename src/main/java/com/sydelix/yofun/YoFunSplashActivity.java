/*
 * Runs the external splash screen and then opens the game's own activity, whose class name is read
 * in onCreate from the manifest meta-data key game_activity. When onSplashEnd is called, the name
 * is loaded by reflection and started with FLAG_ACTIVITY_CLEAR_TOP before this activity finishes.
 * The back key is swallowed, so the splash cannot be left that way.
 */
package com.sydelix.yofun;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.sydelix.alliance.utils.AllianceMLog;
import com.netease.yofun.external.BaseSplashActivity;

public class YoFunSplashActivity extends BaseSplashActivity{
	private static final String TAG = "YoFunSplashActivity";

    /**
     * Empty until onCreate reads it; it becomes null if the meta-data has no game_activity key,
     * since Bundle.getString returns null for an absent key.
     */
    private String gameActivity = "";
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ApplicationInfo appInfo = null;
		Bundle bundle = null;
		try {
			appInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(),
			                                                      PackageManager.GET_META_DATA);
			bundle = appInfo.metaData;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			AllianceMLog.e(TAG, e.toString());
		}

		if (bundle != null) {
			try {
				gameActivity = bundle.getString("game_activity");
			} catch (Exception e) {
				AllianceMLog.e(TAG, e.toString());
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onSplashEnd() {
		AllianceMLog.d(TAG, "Splash stop");
		Class<?> clazz = null;
		try {
			clazz = Class.forName(gameActivity, false, getClass().getClassLoader());
		} catch (Exception e) {
			AllianceMLog.e(TAG, e.toString());
			e.printStackTrace();
		}

		// If the class could not be loaded because the name was empty, null or unknown, the splash
		// stays on screen and nothing is started.
		if (clazz == null) {
			AllianceMLog.d(TAG, "intent to " + clazz);
		} else {
			AllianceMLog.d(TAG, "intent to " + clazz);
			Intent intent = new Intent(YoFunSplashActivity.this, clazz);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

}
