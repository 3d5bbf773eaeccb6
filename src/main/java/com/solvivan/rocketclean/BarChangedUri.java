package com.solvivan.rocketclean;

import android.net.Uri;

/**
 * URI notified when a notification is posted that the lock screen should count (observed by the
 * lock screens for their unread dot).
 */
public final class BarChangedUri {

    private BarChangedUri() {
    }

    public static Uri getUri() {
        return Uri.parse("content://" + AppContext.getContext().getPackageName() + ".vital_notification_posted/");
    }
}
