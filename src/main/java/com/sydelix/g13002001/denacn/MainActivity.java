/*
 * A launch screen that asks LCMSDK to register five permissions, then opens AppActivity and closes
 * itself once the SDK's listener fires. The listener logs each string it receives before starting
 * AppActivity, so the next screen opens whatever comes back. Permission results and new intents
 * reaching this activity are handed on to LCMSDK.
 */
package com.sydelix.g13002001.denacn;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sydelix.lcm.sdk.LCMSDK;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends Activity {

	public static final String TAG = "Unity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Map<String, Boolean> permissionMap = new HashMap<>();
		permissionMap.put(Manifest.permission.READ_PHONE_STATE, true);
		permissionMap.put(Manifest.permission.READ_EXTERNAL_STORAGE, true);
		permissionMap.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
		permissionMap.put(Manifest.permission.READ_SMS, true);
		permissionMap.put(Manifest.permission.SEND_SMS, true);
		LCMSDK.registerPermissions(this, permissionMap, new LCMSDK.OnRegisterPermissionListener() {
			@Override
			public void onRegisterPermissionsComplete(String... unPermssions) {
				if(unPermssions != null) {
					for(String str : unPermssions) {
						Log.i(TAG, "str:" + str);
					}
				}
				StartMainActivity();
			}
		});
	}

	private void StartMainActivity(){
		Intent intent = new Intent(this, AppActivity.class);
		startActivity(intent);
		// finish() drops this activity from the back stack, so pressing back in AppActivity does
		// not return here.
		finish();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The system delivers permission answers to this activity, so they are passed here for
		// LCMSDK to see.
		LCMSDK.onRequestPermissionsResult(requestCode,permissions,grantResults);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		Log.d(TAG,"onnewintent");
		super.onNewIntent(intent);
		LCMSDK.onNewIntent(this,intent);
	}
}
