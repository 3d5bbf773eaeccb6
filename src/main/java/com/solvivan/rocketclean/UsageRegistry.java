package com.solvivan.rocketclean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fan-out of app-usage events in the ":work" process: whoever learns that an app came to the
 * foreground (the top-app monitor) dispatches it here, and the listeners are told on the caller's
 * thread.
 */
public final class UsageRegistry {

    public interface Listener {
        void onAppUsed(String packageName, long time);
    }

    private static final UsageRegistry INSTANCE = new UsageRegistry();

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    private UsageRegistry() {
    }

    public static UsageRegistry getInstance() {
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

    public void dispatchAppUsed(String packageName) {
        long now = System.currentTimeMillis();
        for (Listener listener : listeners) {
            listener.onAppUsed(packageName, now);
        }
    }
}
