package com.solvivan.rocketclean;

import android.os.Build;

/**
 * The "NotificationOrganizer" content for screens outside the app. It is on when config enables it
 * (Application/ContentRecommendRule/Content/NotificationOrganizer/Enable, default off) and
 * notification access exists (API 18) and is not granted yet.
 */
public final class OrganizerExternalContent implements ExternalContentRegistry.Content {

    @Override
    public String getName() {
        return "NotificationOrganizer";
    }

    @Override
    public boolean isEnabled() {
        return ConfigReader.getBoolean(false,
                new String[]{"Application", "ContentRecommendRule", "Content", "NotificationOrganizer", "Enable"})
                && Build.VERSION.SDK_INT >= 18
                && !NotificationAccessChecker.isNotificationAccessGranted(AppContext.getContext());
    }
}
