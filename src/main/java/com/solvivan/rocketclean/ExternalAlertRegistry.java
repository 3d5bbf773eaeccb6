package com.solvivan.rocketclean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The reminder notifications the ":work" process may post outside the app, by name. Each is on
 * only while the user's reminder switch for it is on.
 */
public final class ExternalAlertRegistry {

    public interface ExternalAlert {
        String getName();

        boolean isEnabled();
    }

    private static final ExternalAlertRegistry INSTANCE = new ExternalAlertRegistry();

    private final Map<String, ExternalAlert> alerts = new LinkedHashMap<>();

    private ExternalAlertRegistry() {
    }

    public static ExternalAlertRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * A second alert with the same name replaces the first.
     */
    public synchronized void register(ExternalAlert alert) {
        alerts.put(alert.getName(), alert);
    }
}
