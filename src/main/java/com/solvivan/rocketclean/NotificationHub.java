package com.solvivan.rocketclean;

import android.service.notification.StatusBarNotification;

/**
 * Hands the events of the app's notification listener service to the listeners of this process:
 * the one the main process sets after consent and, in ":work", the organizer listener.
 */
public final class NotificationHub {

    /**
     * Receives notification events; both calls come on the listener service's thread.
     */
    public interface Listener {
        void onNotificationPosted(StatusBarNotification notification);

        void onNotificationRemoved(StatusBarNotification notification);
    }

    private static final NotificationHub INSTANCE = new NotificationHub();

    /**
     * Set by the main process once consent is given; null until then, and events are dropped.
     */
    public volatile Listener notificationListener;

    private NotificationHub() {
    }

    public static NotificationHub getInstance() {
        return INSTANCE;
    }

    public void dispatchPosted(StatusBarNotification notification) {
        Listener listener = notificationListener;
        if (listener != null) {
            listener.onNotificationPosted(notification);
        }
        NotificationOrganizerListener organizer = NotificationOrganizerListener.instance;
        if (organizer != null) {
            organizer.onNotificationPosted(notification);
        }
    }

    public void dispatchRemoved(StatusBarNotification notification) {
        Listener listener = notificationListener;
        if (listener != null) {
            listener.onNotificationRemoved(notification);
        }
        NotificationOrganizerListener organizer = NotificationOrganizerListener.instance;
        if (organizer != null) {
            organizer.onNotificationRemoved(notification);
        }
    }
}
