package com.solvivan.rocketclean;

/**
 * The "AppLock" out-of-app alert; allowed by app lock being enabled.
 */
public final class AppLockAlert extends AlertRegistry.Alert {

    @Override
    public String getName() {
        return "AppLock";
    }

    @Override
    protected boolean isEnabled() {
        return AppLockPrefs.isAppLockEnabled();
    }
}
