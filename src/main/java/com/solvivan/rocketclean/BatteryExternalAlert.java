package com.solvivan.rocketclean;

/**
 * The "Battery" reminder outside the app; on while the user's battery reminder switch is on. It
 * also hears clipboard changes, a sign that the user is busy on the device, and holds the reminder
 * back for a minute after one. The time is shared by all instances, as the registries each get
 * their own.
 */
public final class BatteryExternalAlert
        implements ExternalAlertRegistry.ExternalAlert, ClipboardRegistry.Listener {
    static final long QUIET_AFTER_ACTIVITY_MS = 60 * 1000L;

    private static volatile long lastUserActivityTime;

    @Override
    public String getName() {
        return "Battery";
    }

    @Override
    public boolean isEnabled() {
        return PreferenceSwitchProvider.isBatteryReminderOn(AppContext.getContext())
                && System.currentTimeMillis() - lastUserActivityTime >= QUIET_AFTER_ACTIVITY_MS;
    }

    @Override
    public void onClipboardChanged() {
        lastUserActivityTime = System.currentTimeMillis();
    }
}
