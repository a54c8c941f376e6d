package com.obbedex.services.util;

/** Usage events of the SDK's screens; they go to the SDK's log. */
public class Analytics {

    public static void logEvent(String event) {
        Logger.info("event: " + event);
    }

    public static void onEvent(String event) {
        logEvent(event);
    }
}
