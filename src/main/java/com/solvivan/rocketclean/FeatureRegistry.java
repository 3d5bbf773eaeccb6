package com.solvivan.rocketclean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners, on the main thread, each time one of the main features finishes a real
 * run. It watches the time each feature stores when it finishes: memory boost, junk clean,
 * battery saver and CPU cooler.
 */
public final class FeatureRegistry {
    public static final String FEATURE_BOOST = "Boost";
    public static final String FEATURE_JUNK_CLEAN = "JunkClean";
    public static final String FEATURE_BATTERY_SAVER = "BatterySaver";
    public static final String FEATURE_CPU_COOLER = "CpuCooler";

    public interface Listener {
        void onFeatureDone(String feature);
    }

    private static final FeatureRegistry INSTANCE = new FeatureRegistry();

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private boolean observing;

    private FeatureRegistry() {
    }

    public static FeatureRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * A listener registered twice is told once.
     */
    public synchronized void register(Listener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
        if (!observing && AppContext.getContext() != null) {
            observing = true;
            observe("rocket_clean_phone_boost", "PREF_KEY_REAL_CLEAN_TIME", FEATURE_BOOST);
            observe("rocket_clean_junk_clean", "PREF_REAL_CLEAN_TIME", FEATURE_JUNK_CLEAN);
            observe("rocket_clean_battery_saver", "PREF_KEY_REAL_CLEAN_TIME", FEATURE_BATTERY_SAVER);
            observe("rocket_clean_cpu_cooler", "PREF_KEY_LAST_COOL_TIME", FEATURE_CPU_COOLER);
        }
    }

    private void observe(String fileName, String key, final String feature) {
        StoreKeyObserver.observe(fileName, key, new Runnable() {
            @Override
            public void run() {
                dispatch(feature);
            }
        });
    }

    public void dispatch(String feature) {
        for (Listener listener : listeners) {
            listener.onFeatureDone(feature);
        }
    }
}
