package com.sydelix.lcm.customerserviceprovider;

import com.sydelix.lcm.base.utils.LCMLog;

/**
 * Customer service's log: the SDK's log, switched by the same debug setting.
 */
public class CSLog extends LCMLog {
}
