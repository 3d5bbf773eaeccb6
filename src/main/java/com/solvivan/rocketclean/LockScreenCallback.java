/*
 * Forwards lock-screen events to the processor. Locks go straight to its listener, while unlocks
 * go through onAppUnlocked, which also increments the stored unlock-success count.
 */
package com.solvivan.rocketclean;

public final class LockScreenCallback implements LockScreen.Callback {
    final AppLockProcessor processor;

    public LockScreenCallback(AppLockProcessor processor) {
        this.processor = processor;
    }

    @Override
    public void onAppLocked(String packageName) {
        processor.listener.onAppLocked(packageName);
    }

    @Override
    public void onAppUnlocked(String packageName) {
        processor.onAppUnlocked(packageName);
    }
}
