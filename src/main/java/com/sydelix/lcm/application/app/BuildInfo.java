/*
 * Public mutable static build settings: debug flag, version name and code, message, Tinker ID,
 * platform.
 */
package com.sydelix.lcm.application.app;

public class BuildInfo {
    public static boolean DEBUG = false;
    public static String VERSION_NAME = "";
    public static int VERSION_CODE = -1;
    public static String MESSAGE = "I am the base apk";
    public static String TINKER_ID = "f555432";
    public static String PLATFORM = "all";
}
