package com.sydelix.lcm.sdk.push;

/**
 * One received push notification as LCMDBHelper stores it: its row id, the id it was shown
 * under in the status bar, its message and its extras (JSON text).
 */
public class NotificationBean {

    private final int id;
    private final int notificationId;
    private final String message;
    private final String extras;

    public NotificationBean(int id, int notificationId, String message, String extras) {
        this.id = id;
        this.notificationId = notificationId;
        this.message = message;
        this.extras = extras;
    }

    public int getId() {
        return id;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getMessage() {
        return message;
    }

    public String getExtras() {
        return extras;
    }
}
