package com.solvivan.rocketclean;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Remote switch of the app-lock themes and their ad placements in this process. While enabled,
 * the lock screen loads the selected theme; each change is passed to the listener, which the
 * ":work" process sets to re-pick the AppLocker ad placement.
 */
public final class ThemeSettings {

    public interface ConfigChangeListener {
        /**
         * The switch went off; what depended on it must be turned off.
         */
        void onConfigCleared();

        /**
         * The switch went on, or its settings changed while on.
         */
        void onConfigChanged();
    }

    private static volatile ThemeSettings instance;

    public final AtomicBoolean enabled = new AtomicBoolean(false);

    /**
     * Set at most once per process; null means nobody listens.
     */
    public volatile ConfigChangeListener listener;

    private ThemeSettings() {
    }

    public static ThemeSettings getInstance() {
        if (instance == null) {
            synchronized (ThemeSettings.class) {
                if (instance == null) {
                    instance = new ThemeSettings();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the switch and tells the listener: onConfigChanged when on, onConfigCleared when it
     * turns off.
     */
    public void setEnabled(boolean isEnabled) {
        boolean wasEnabled = enabled.getAndSet(isEnabled);
        ConfigChangeListener current = listener;
        if (current == null) {
            return;
        }
        if (isEnabled) {
            current.onConfigChanged();
        } else if (wasEnabled) {
            current.onConfigCleared();
        }
    }
}
