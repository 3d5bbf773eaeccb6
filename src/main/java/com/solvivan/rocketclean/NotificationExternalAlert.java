package com.solvivan.rocketclean;

/**
 * The "NotificationOrganizer" reminder outside the app; on while the user's notification blocker
 * reminder switch is on.
 */
public final class NotificationExternalAlert implements ExternalAlertRegistry.ExternalAlert {

    @Override
    public String getName() {
        return "NotificationOrganizer";
    }

    @Override
    public boolean isEnabled() {
        return PreferenceSwitchProvider.isBlockerReminderOpened(AppContext.getContext());
    }
}
