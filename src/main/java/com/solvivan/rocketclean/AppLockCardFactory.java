/*
 * Decides whether the "AppLock" safe card appears and supplies the AppLockCardBinder that draws
 * it.
 */
package com.solvivan.rocketclean;

public final class AppLockCardFactory implements SafeCardProvider {
    @Override
    public final boolean isAvailable() {
        // Either danger condition hides the safe card, so it shows only when neither holds and at
        // least one app is locked.
        if (SecurityIssueStore.shouldShowRealTimeAlert() || SecurityIssueStore.hasUnauthorizedApps()) {
            return false;
        }
        return AppLockPrefs.getLockedAppCount() > 0;
    }

    @Override
    public final String getName() {
        return "AppLock";
    }

    @Override
    public final SafeCardFactory createCardFactory() {
        return new AppLockCardBinder();
    }
}
