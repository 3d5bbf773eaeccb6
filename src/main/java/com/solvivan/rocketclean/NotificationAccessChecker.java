/*
 * Reports notification-listener access by looking up this app's package name in the set of
 * packages whose listeners the user has enabled.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

/**
 * Tells whether the user granted this app notification-listener access.
 */
public final class NotificationAccessChecker {

    private NotificationAccessChecker() {
    }

    public static boolean isNotificationAccessGranted(Context context) {
        // A null context counts as no access.
        if (context == null) {
            return false;
        }
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }
}
