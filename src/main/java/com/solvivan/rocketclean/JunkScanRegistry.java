package com.solvivan.rocketclean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners, on the main thread, each time a junk clean finishes for real: it watches
 * the clean time JunkCleanStore saves.
 */
public final class JunkScanRegistry {

    public interface Listener {
        void onJunkCleaned();
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private boolean observing;

    private JunkScanRegistry() {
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
            StoreKeyObserver.observe("rocket_clean_junk_clean", "PREF_REAL_CLEAN_TIME", new Runnable() {
                @Override
                public void run() {
                    dispatch();
                }
            });
        }
    }

    public void dispatch() {
        for (Listener listener : listeners) {
            listener.onJunkCleaned();
        }
    }

    public static final class Holder {
        private static final JunkScanRegistry INSTANCE = new JunkScanRegistry();

        public static JunkScanRegistry getInstance() {
            return INSTANCE;
        }
    }
}
