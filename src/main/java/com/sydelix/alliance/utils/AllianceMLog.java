package com.sydelix.alliance.utils;

import com.sydelix.lcm.base.utils.LCMLog;

/**
 * The channel layer's log; it writes through LCMLog, so one setting switches both.
 */
public class AllianceMLog {

	public static void d(String tag, String msg) {
		LCMLog.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		LCMLog.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		LCMLog.w(tag, msg, null);
	}

	public static void e(String tag, String msg) {
		LCMLog.e(tag, msg);
	}
}
