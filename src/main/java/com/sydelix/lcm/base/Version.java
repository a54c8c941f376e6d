/*
 * Holds the SDK version label as a compile-time string constant.
 */
package com.sydelix.lcm.base;

public class Version {

    public final static String SDK_VERSION = "RC9.6.3";


}
