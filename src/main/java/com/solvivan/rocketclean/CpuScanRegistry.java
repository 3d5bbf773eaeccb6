package com.solvivan.rocketclean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners, on the main thread, each time the CPU cooler finishes a real cooling: it
 * watches the cooling time CpuCoolerState saves in "rocket_clean_cpu_cooler".
 */
public final class CpuScanRegistry {

    public interface Listener {
        void onCpuCooled();
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private boolean observing;

    private CpuScanRegistry() {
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
            StoreKeyObserver.observe("rocket_clean_cpu_cooler", "PREF_KEY_LAST_COOL_TIME", new Runnable() {
                @Override
                public void run() {
                    dispatch();
                }
            });
        }
    }

    public void dispatch() {
        for (Listener listener : listeners) {
            listener.onCpuCooled();
        }
    }

    public static final class Holder {
        private static final CpuScanRegistry INSTANCE = new CpuScanRegistry();

        public static CpuScanRegistry getInstance() {
            return INSTANCE;
        }
    }
}
