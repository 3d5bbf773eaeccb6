package com.solvivan.rocketclean;

import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Main-process notification listener: keeps the notifications currently shown, by key and in
 * posting order, for the screens that list them.
 */
public final class NotificationListenerImp implements NotificationHub.Listener {
    private final Map<String, StatusBarNotification> active = new LinkedHashMap<>();

    @Override
    public void onNotificationPosted(StatusBarNotification notification) {
        synchronized (active) {
            // Re-posting moves the notification to the end, as the newest.
            active.remove(notification.getKey());
            active.put(notification.getKey(), notification);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification notification) {
        synchronized (active) {
            active.remove(notification.getKey());
        }
    }

    /**
     * A copy of the notifications shown now, oldest first.
     */
    public List<StatusBarNotification> getNotifications() {
        synchronized (active) {
            return new ArrayList<>(active.values());
        }
    }
}
