package com.sydelix.lcm.localnotification.entity;

/**
 * One scheduled local notification, keyed by the request code of its alarm. The fields are the
 * alarm's extras: code, title, text, icon, interval and repeat.
 */
public class LocalNotificationEntity {
    private final int requestCode;
    private final String title;
    private final String text;
    private final int icon;
    private final long interval;
    private final boolean repeat;

    public LocalNotificationEntity(int requestCode, String title, String text, int icon,
            long interval, boolean repeat) {
        this.requestCode = requestCode;
        this.title = title;
        this.text = text;
        this.icon = icon;
        this.interval = interval;
        this.repeat = repeat;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public boolean getRepeat() {
        return repeat;
    }
}
