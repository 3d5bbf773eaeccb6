package com.solvivan.rocketclean;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects, per app, when it was last brought to the foreground and when it was last unlocked
 * through app lock, for the ":work" features that rank apps by recent use.
 */
public final class UsageCollector implements UsageRegistry.Listener, AppLockRegistry.Listener {
    private final Map<String, Long> lastUsed = new HashMap<>();
    private final Map<String, Long> lastUnlocked = new HashMap<>();

    @Override
    public void onAppUsed(String packageName, long time) {
        synchronized (lastUsed) {
            lastUsed.put(packageName, time);
        }
    }

    @Override
    public void onAppLocked(String packageName) {
        // Locking says nothing about use; only the unlock that follows does.
    }

    @Override
    public void onAppUnlocked(String packageName) {
        synchronized (lastUnlocked) {
            lastUnlocked.put(packageName, System.currentTimeMillis());
        }
    }
}
