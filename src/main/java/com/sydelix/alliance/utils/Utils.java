/*
 * Static helpers for the channel layer. They read the channel name and version from manifest
 * meta-data and decode and scale drawables. They also call MobageAlliance's registered quit and
 * logout listeners, skipping the call when none is registered.
 */
package com.sydelix.alliance.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sydelix.alliance.MobageAlliance;
import com.sydelix.alliance.MobageAllianceLogoutCompleteListener;
import com.sydelix.alliance.MobageAllianceQuitCompleteListener;
import com.sydelix.alliance.data.MobageAllianceConstants;
import com.sydelix.lcm.base.utils.LCMAppInfoUtils;
import com.sydelix.lcm.store.alliance.utils.MobageClassMap;

import java.util.HashMap;

public class Utils {

	/**
	 * The manifest's channel_name meta-data, or null when it is absent.
	 */
	public static String getChannelName(Context context) {
		return new MobageClassMap().getChannelName(context);
	}

	public static String getChannelVersion(Context context) {
		// Unlike getChannelName, reads the meta-data key directly through LCMAppInfoUtils.
		return LCMAppInfoUtils.getMetaDataString(context, MobageAllianceConstants.CHANNEL_VERSION);
	}

	/**
	 * The drawable scaled to targetWidth, keeping its aspect; null when resId is 0 or it does not
	 * decode.
	 */
	public static Bitmap getImageFromRes(Context context, int resId, int targetWidth) {
		if (resId == 0) {
			return null;
		}
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		// A non-positive targetWidth returns the decoded bitmap unscaled.
		if (bitmap == null || targetWidth <= 0) {
			return bitmap;
		}
		// The height keeps the aspect ratio in integer math: a 200x100 bitmap scaled to width 50
		// gives 100*50/200 = 25. The minimum of 1 stops createScaledBitmap from getting a zero
		// height, which it rejects.
		int height = Math.max(1, bitmap.getHeight() * targetWidth / bitmap.getWidth());
		return Bitmap.createScaledBitmap(bitmap, targetWidth, height, true);
	}

	public static void callQuitListener() {
		MobageAllianceQuitCompleteListener listener = MobageAlliance.getInstance().getMobageAllianceQuitCompleteListener();
		// Without a registered listener, the quit result is silently dropped.
		if (listener != null) {
			listener.onQuitComplete();
		}
	}

	public static void callLogoutListener(boolean isFinish, HashMap<String, String> params) {
		MobageAllianceLogoutCompleteListener listener = MobageAlliance.getInstance().getMobageAllianceLogoutCompleteListener();
		if (listener != null) {
			listener.onLogoutComplete(isFinish, params);
		}
	}
}
