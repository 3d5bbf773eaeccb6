package com.solvivan.rocketclean;

/**
 * Keeps the last newly installed app (see RecentEventListener) for the install notifications.
 */
public final class InstallNotifier extends RecentEventListener
        implements AppInstallRegistry.Listener {

    @Override
    public void onAppInstalled(String packageName) {
        record("AppInstalled:" + packageName);
    }
}
