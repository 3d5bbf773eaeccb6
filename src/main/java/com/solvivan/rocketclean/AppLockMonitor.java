package com.solvivan.rocketclean;

/**
 * Keeps the last app-lock event (see RecentEventListener): which app was locked or unlocked last.
 */
public final class AppLockMonitor extends RecentEventListener
        implements AppLockRegistry.Listener {

    @Override
    public void onAppLocked(String packageName) {
        record("AppLocked:" + packageName);
    }

    @Override
    public void onAppUnlocked(String packageName) {
        record("AppUnlocked:" + packageName);
    }
}
