package com.solvivan.rocketclean;

import android.app.Notification;
import android.content.Context;
import android.os.Bundle;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

/**
 * The app's notification listener, active once the user grants notification access. Every posted
 * and removed notification goes to NotificationHub. While the organizer is on, a clearable
 * notification of another app that is not on the organizer whitelist is taken off the status bar
 * and kept in NotificationOrganizerProvider, the blocked list.
 * While the lock screen's vital notifications are on, other apps' notifications are also kept
 * in VitalNotificationProvider for its list.
 */
public class NotificationMonitorService extends NotificationListenerService {

    @Override
    public void onNotificationPosted(StatusBarNotification notification) {
        NotificationHub.getInstance().dispatchPosted(notification);
        if (SmartLockerPrefs.isVitalNotificationEnabled() && !getPackageName().equals(notification.getPackageName())) {
            Bundle extras = new Bundle();
            extras.putParcelable(VitalNotificationProvider.EXTRA_KEY_STATUS_BAR_NOTIFICATION, notification);
            ContentProviderCaller.callProvider(this, VitalNotificationProvider.getUri(), VitalNotificationProvider.METHOD_ADD_NOTIFICATION, null, extras);
            getContentResolver().notifyChange(BarChangedUri.getUri(), null);
        }
        if (shouldOrganize(this, notification)) {
            cancelNotification(notification.getKey());
            NotificationOrganizerProvider.addNotification(toRecord(notification));
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification notification) {
        NotificationHub.getInstance().dispatchRemoved(notification);
    }

    /**
     * Ongoing notifications (music, downloads, the app's own toggle bar), group summaries and this
     * app's notifications always stay.
     */
    static boolean shouldOrganize(Context context, StatusBarNotification notification) {
        if (!NotificationUtils.isFeatureEnabled()) {
            return false;
        }
        if (context.getPackageName().equals(notification.getPackageName())) {
            return false;
        }
        if (!notification.isClearable() || notification.isOngoing()) {
            return false;
        }
        if ((notification.getNotification().flags & Notification.FLAG_GROUP_SUMMARY) != 0) {
            return false;
        }
        return !AuthorizationFlag.getWhitelist().contains(notification.getPackageName());
    }

    static NotificationRecord toRecord(StatusBarNotification notification) {
        Notification n = notification.getNotification();
        Bundle extras = n.extras;
        CharSequence title = extras == null ? null : extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = extras == null ? null : extras.getCharSequence(Notification.EXTRA_TEXT);
        return new NotificationRecord(notification.getPackageName(), title == null ? null : title.toString(),
                text == null ? null : text.toString(), notification.getPostTime(), n.contentIntent);
    }
}
