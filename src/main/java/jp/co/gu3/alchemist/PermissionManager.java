/*
 * Checks and requests runtime permissions, and opens the app's system settings page, all through
 * the current Unity activity. requestPermission only asks when hasPermission reports the
 * permission missing. Below API 23 hasPermission reports every permission as granted, so no
 * request is made there.
 */
package jp.co.gu3.alchemist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

public class PermissionManager
{
	public static void requestPermission( String permission )
	{
		Activity activity = UnityPlayer.currentActivity;
		if( !hasPermission( permission ) )
		{
			// Request code 0 is the requestCode that onRequestPermissionsResult later receives for
			// these requests.
			activity.requestPermissions( new String[]{ permission }, 0 );
		}
	}
	public static boolean hasPermission( String permission )
	{
		Activity activity = UnityPlayer.currentActivity;
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
		{
			Context context = activity.getApplicationContext();
			return context.checkCallingOrSelfPermission( permission ) == PackageManager.PERMISSION_GRANTED;
		}
		return true;
	}

	public static void openApplicationConfig()
	{
		Activity activity = UnityPlayer.currentActivity;
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
		{
			Intent intent = new Intent();
			intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			// The package: URI names this app, so the settings screen opens on its own details
			// page.
			intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
			activity.startActivity(intent);
		}
	}
}
