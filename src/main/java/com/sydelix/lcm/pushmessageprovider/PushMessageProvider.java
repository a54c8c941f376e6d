package com.sydelix.lcm.pushmessageprovider;

import android.app.Activity;

import com.sydelix.lcm.base.utils.LCMLog;

/**
 * A push service of one type. The implementation of type "google" is the class
 * com.sydelix.lcm.pushmessageprovider.google.GooglePushMessageProvider (public, no-argument
 * constructor); it stores notifications that arrive while nobody listens in LCMDBHelper and puts
 * the int extra "notificationId" into the launch intent.
 */
public abstract class PushMessageProvider {

    private static final String TAG = PushMessageProvider.class.getSimpleName();

    public interface PushMessageListener {
        void onMessageReceived(String from, String message, String extras);

        void onDeletedMessages();

        void onMessageSent(String msgId);

        void onSendError(String msgId, String error);

        void onDeviceTokenRefresh(String token);
    }

    /**
     * Null when the app holds no implementation of the type.
     */
    public static PushMessageProvider getInstance(Activity activity, String type) {
        if (type == null || type.length() == 0) {
            return null;
        }
        String className = PushMessageProvider.class.getPackage().getName() + "." + type.toLowerCase()
                + "." + Character.toUpperCase(type.charAt(0)) + type.substring(1).toLowerCase() + "PushMessageProvider";
        try {
            return (PushMessageProvider) activity.getClassLoader().loadClass(className).newInstance();
        } catch (Exception e) {
            LCMLog.w(TAG, "No push provider " + className + ": " + e);
            return null;
        }
    }

    public abstract void onCreate(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void initPushNotification(Activity activity, PushMessageListener listener);

    public abstract void stopWork(Activity activity);
}
