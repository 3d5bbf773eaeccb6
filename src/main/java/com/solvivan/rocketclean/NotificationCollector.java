/*
 * Reads the lock screen's kept notifications from VitalNotificationProvider through a provider
 * call, then unpacks the returned Bundle into StatusBarNotification objects and skips any other
 * entries.
 */
package com.solvivan.rocketclean;

import android.os.Bundle;
import android.os.Parcelable;
import android.service.notification.StatusBarNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * The notifications kept for the lock screen by VitalNotificationProvider, read across processes.
 */
public final class NotificationCollector {

    private NotificationCollector() {
    }

    /**
     * Oldest first; empty when the provider cannot be reached or keeps none.
     */
    public static List<StatusBarNotification> getNotifications() {
        List<StatusBarNotification> notifications = new ArrayList<>();
        Bundle result = ContentProviderCaller.callProvider(AppContext.getContext(), VitalNotificationProvider.getUri(),
                VitalNotificationProvider.METHOD_GET_NOTIFICATIONS, "", null);
        if (result == null) {
            return notifications;
        }
        // The class loader must be set before reading the parcelables, or the Bundle cannot
        // unmarshal StatusBarNotification entries that came across the process boundary.
        result.setClassLoader(StatusBarNotification.class.getClassLoader());
        ArrayList<Parcelable> list = result.getParcelableArrayList(VitalNotificationProvider.EXTRA_KEY_NOTIFICATIONS);
        if (list != null) {
            for (Parcelable item : list) {
                // Entries of any other Parcelable type are dropped, so the list holds only
                // notifications; a missing key also leaves it empty.
                if (item instanceof StatusBarNotification) {
                    notifications.add((StatusBarNotification) item);
                }
            }
        }
        return notifications;
    }
}
