package com.solvivan.rocketclean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The out-of-app alerts of the ":work" process, by name. An alert may show once per app session:
 * a session start re-arms every alert, and an alert that has shown waits for the next session.
 */
public final class AlertRegistry {

    /**
     * One alert kind. isEnabled is the user's switch or the feature state that allows it.
     */
    public abstract static class Alert {
        volatile boolean sessionActive;

        public abstract String getName();

        protected abstract boolean isEnabled();
    }

    private static final AlertRegistry INSTANCE = new AlertRegistry();

    private final Map<String, Alert> alerts = new LinkedHashMap<>();
    private boolean sessionStarted;

    private AlertRegistry() {
    }

    public static AlertRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * A second alert with the same name replaces the first. An alert registered after a session
     * start is armed at once.
     */
    public synchronized void register(Alert alert) {
        alert.sessionActive = sessionStarted;
        alerts.put(alert.getName(), alert);
    }

    public synchronized void onSessionStart() {
        sessionStarted = true;
        for (Alert alert : alerts.values()) {
            alert.sessionActive = true;
        }
    }
}
