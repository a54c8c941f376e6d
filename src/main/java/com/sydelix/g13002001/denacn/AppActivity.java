/*
 * Hosts the Unity player as the whole screen and passes each Android lifecycle step, activity
 * result, permission answer, new intent, configuration change and key press to the player and the
 * SDK modules. The player is built in onCreate, and every later callback relies on it being there.
 * Most callbacks call super first and then the modules in a fixed order. onDestroy instead
 * releases the SDK and the player before calling super.
 */
package com.sydelix.g13002001.denacn;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.brirario.urlscheme.UrlScheme;
import com.sydelix.lcm.sdk.LCMSDK;
import com.unity3d.player.UnityPlayer;

import jp.co.gu3.alchemist.PermissionActivityProxy;
import jp.co.gu3.devicekit.ActivityManager;
import jp.co.gu3.devicekit.ActivityProxy;

/**
 * The game's activity: it hosts the Unity player and hands its lifecycle to the player, the
 * SDK (LCMSDK), the game's permission listener (PermissionActivityProxy) and the deep-link
 * helper (UrlScheme). The game itself calls LCMSDK.init with this activity once it has loaded.
 */
public class AppActivity extends Activity {

	/**
	 * Log tag. In this class it is used only for the warning about a missing native back-key
	 * handler.
	 */
	public static final String TAG = "Unity";

	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUnityPlayer = new UnityPlayer(this);
		// Makes this activity the device kit's current activity as soon as it is created, before
		// any view exists.
		ActivityManager.setCurrentActivity(this);
		setContentView(mUnityPlayer);
		// The player takes focus so that key events reach it without a tap first.
		mUnityPlayer.requestFocus();
	}

	@Override
	protected void onStart() {
		super.onStart();
		UrlScheme.onStart();
		PermissionActivityProxy.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		PermissionActivityProxy.onRestart();
		LCMSDK.onRestart(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The player resumes before the permission proxy and the SDK are told. onPause keeps the
		// same order, with the player paused first.
		mUnityPlayer.resume();
		PermissionActivityProxy.onResume();
		LCMSDK.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mUnityPlayer.pause();
		PermissionActivityProxy.onPause();
		LCMSDK.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		PermissionActivityProxy.onStop();
		LCMSDK.onStop(this);
	}

	@Override
	protected void onDestroy() {
		// The SDK is told while the player still exists. super runs last, so both modules are
		// released before the activity itself goes.
		LCMSDK.onDestroy(this);
		mUnityPlayer.destroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PermissionActivityProxy.onActivityResult(requestCode, resultCode, data);
		LCMSDK.onActivityResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		PermissionActivityProxy.onRequestPermissionsResult(requestCode, permissions, grantResults);
		LCMSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
		LCMSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The SDK receives the new intent before the player does.
		LCMSDK.onNewIntent(this, intent);
		mUnityPlayer.newIntent(intent);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
		LCMSDK.onConfigurationChanged(this, newConfig);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		mUnityPlayer.lowMemory();
	}

	/**
	 * Back goes to the game's native handler. Without that native library, or when it does not
	 * take the key, the key goes to the player.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			if (ActivityProxy.onKeyDown(keyCode, event)) {
				return true;
			}
		} catch (UnsatisfiedLinkError e) {
			Log.w(TAG, "no native back key handler: " + e.getMessage());
		}
		// Reached when the native handler returns false or its library is not loaded. The player's
		// answer becomes the answer of this method.
		return mUnityPlayer.injectEvent(event);
	}
}
