package com.sydelix.lcm.logservice.aliyun.utils;

import com.sydelix.lcm.base.utils.LCMLog;

/**
 * The log service's logger: the SDK's log, so the SDK's debug switch governs it too.
 */
public class Logz extends LCMLog {
}
