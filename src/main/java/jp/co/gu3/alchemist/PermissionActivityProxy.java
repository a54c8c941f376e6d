/*
 * Static relay that passes activity lifecycle and result callbacks to a single registered
 * PermissionActivityListener. Each forwarder does nothing while no listener is set, and
 * setListener replaces any earlier listener.
 */
package jp.co.gu3.alchemist;

import android.content.Intent;

public class PermissionActivityProxy
{
	private static PermissionActivityListener m_Listener;
	public static void setListener(PermissionActivityListener listener)
	{
		m_Listener = listener;
	}

	public static void onRestart()
	{
		if(m_Listener != null) m_Listener.onRestart();
	}

	public static void onStart()
	{
		if(m_Listener != null) m_Listener.onStart();
	}

	public static void onResume()
	{
		if(m_Listener != null) m_Listener.onResume();
	}

	public static void onPause()
	{
		if(m_Listener != null) m_Listener.onPause();
	}

	public static void onStop()
	{
		if(m_Listener != null) m_Listener.onStop();
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(m_Listener != null) m_Listener.onActivityResult(requestCode, resultCode, data);
	}

	public static void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults )
	{
		// The result object is built before the null check, so the rationale flags are queried
		// even when no listener is registered.
		PermissionActivityListener.PermissionResultData result = new PermissionActivityListener.PermissionResultData( requestCode, permissions, grantResults );
		if(m_Listener != null) m_Listener.onRequestPermissionsResult(result);
	}
}
