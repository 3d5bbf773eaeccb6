package com.solvivan.rocketclean;

/**
 * Keeps the last newly installed app (see RecentEventListener); getEventCount counts the installs
 * seen by this process.
 */
public final class InstallTracker extends RecentEventListener
        implements AppInstallRegistry.Listener {

    @Override
    public void onAppInstalled(String packageName) {
        record("AppInstalled:" + packageName);
    }
}
