package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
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
        volatile boolean shownInSession;

        public abstract String getName();

        protected abstract boolean isEnabled();

        public final boolean canShow() {
            return sessionActive && !shownInSession && isEnabled();
        }

        public final void markShown() {
            shownInSession = true;
        }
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

    public synchronized Alert getAlert(String name) {
        return alerts.get(name);
    }

    public synchronized void onSessionStart() {
        sessionStarted = true;
        for (Alert alert : alerts.values()) {
            alert.sessionActive = true;
            alert.shownInSession = false;
        }
    }

    /**
     * Names of the alerts that may show now, in registration order.
     */
    public synchronized List<String> getShowableAlerts() {
        List<String> names = new ArrayList<>();
        for (Alert alert : alerts.values()) {
            if (alert.canShow()) {
                names.add(alert.getName());
            }
        }
        return names;
    }
}
