package com.sydelix.alliance;

import android.app.Activity;
import android.content.Intent;

/**
 * A channel's adapter, loaded by name through its static getInstance(). logout and quit return
 * true when the channel reports the result itself, later, through MobageAlliance's listeners.
 */
public interface IMobageUtility extends IMobageAllianceInitial {
	boolean logout(Activity activity);

	boolean quit(Activity activity);

	void onCreate(Activity activity);

	void onResume(Activity activity);

	void onPause(Activity activity);

	void onStop(Activity activity);

	void onRestart(Activity activity);

	void onDestroy(Activity activity);

	void onNewIntent(Intent intent);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent);
}
