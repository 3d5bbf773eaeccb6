package com.solvivan.rocketclean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners, on the main thread, each time a memory boost finishes for real: it
 * watches the clean time RocketCleanPrefs saves.
 */
public final class MemoryScanRegistry {

    public interface Listener {
        void onMemoryBoosted();
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private boolean observing;

    private MemoryScanRegistry() {
    }

    /**
     * A listener registered twice is told once. The first registration starts watching the
     * store.
     */
    public synchronized void register(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (!observing && AppContext.getContext() != null) {
            observing = true;
            StoreKeyObserver.observe("rocket_clean_phone_boost", "PREF_KEY_REAL_CLEAN_TIME", new Runnable() {
                @Override
                public void run() {
                    dispatch();
                }
            });
        }
    }

    public void dispatch() {
        for (Listener listener : listeners) {
            listener.onMemoryBoosted();
        }
    }

    public static final class Holder {
        private static final MemoryScanRegistry INSTANCE = new MemoryScanRegistry();

        public static MemoryScanRegistry getInstance() {
            return INSTANCE;
        }
    }
}
