package com.sydelix.alliance.utils;

import com.sydelix.lcm.base.utils.LCMLog;

/**
 * The channel layer's log is LCMLog, so one setting switches both.
 */
public class AllianceMLog extends LCMLog {
}
