package com.solvivan.rocketclean;

/**
 * Keeps the last newly installed app (see RecentEventListener), the candidate for a security scan
 * of new apps.
 */
public final class InstallScanner extends RecentEventListener
        implements AppInstallRegistry.Listener {

    @Override
    public void onAppInstalled(String packageName) {
        record("AppInstalled:" + packageName);
    }
}
