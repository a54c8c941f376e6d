/*
 * Copies BuildInfo's Tinker ID into its own field when this class initializes.
 */
package com.sydelix.lcm.application.app;

public class BaseBuildInfo {
    public static String TEST_MESSAGE = "I won't change with tinker patch!";
    public static String BASE_TINKER_ID = BuildInfo.TINKER_ID;
}
