/*
 * Defines the callbacks an activity forwards for lifecycle events and permission-request results,
 * plus the data object passed to the permission callback. PermissionResultData keeps the request
 * code and arrays it is given. On construction it asks the current Unity activity, for each
 * permission, whether a rationale should be shown.
 */
package jp.co.gu3.alchemist;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

public interface PermissionActivityListener
{
	public void onRestart();
	public void onStart();
	public void onResume();
	public void onPause();
	public void onStop();
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	public void onRequestPermissionsResult( PermissionResultData resultData );

	class PermissionResultData
	{
		public int m_RequestCode;
		public String[] m_Permissions;
		public int[] m_GrantResults;
		/**
		 * Holds one entry per grant result. An entry is true where
		 * shouldShowRequestPermissionRationale returned false for that permission, and every entry
		 * stays false below API 23.
		 */
		public boolean[] m_IsCheckedHideDialog;

		public PermissionResultData( int requestCode, String[] permissions, int[] grantResults )
		{
			m_RequestCode = requestCode;
			m_Permissions = permissions;
			m_GrantResults = grantResults;
			m_IsCheckedHideDialog = new boolean[m_GrantResults.length];
			UpdateDialogHideFlag();
		}

		void UpdateDialogHideFlag()
		{
			Activity activity = UnityPlayer.currentActivity;
			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
			{
				for( int i = 0; i < m_IsCheckedHideDialog.length; i++ )
				{
					boolean is_need_show_dialog = activity.shouldShowRequestPermissionRationale( m_Permissions[i] );
					m_IsCheckedHideDialog[i] = !is_need_show_dialog;
				}
			}
		}
	}
}
