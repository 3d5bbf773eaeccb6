package com.solvivan.rocketclean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fan-out of app-lock events in the ":work" process: the lock screen dispatches here when it
 * locks an app and when the user unlocks it, and the listeners are told on the caller's thread.
 */
public final class AppLockRegistry {

    public interface Listener {
        void onAppLocked(String packageName);

        void onAppUnlocked(String packageName);
    }

    private static final AppLockRegistry INSTANCE = new AppLockRegistry();

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private AppLockRegistry() {
    }

    public static AppLockRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * A listener registered twice is told once.
     */
    public void register(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void dispatchLocked(String packageName) {
        for (Listener listener : listeners) {
            listener.onAppLocked(packageName);
        }
    }

    public void dispatchUnlocked(String packageName) {
        for (Listener listener : listeners) {
            listener.onAppUnlocked(packageName);
        }
    }
}
