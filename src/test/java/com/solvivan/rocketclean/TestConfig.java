package com.solvivan.rocketclean;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/**
 * Test-only: sets a value in the loaded app config (ConfigReader keeps it as nested maps) and
 * reloads the file afterwards.
 */
final class TestConfig {
    private static final java.util.TimeZone ZONE = java.util.TimeZone.getDefault();

    private TestConfig() {
    }

    @SuppressWarnings("unchecked")
    static void put(Object value, String... path) {
        Map<String, Object> node = (Map<String, Object>) ConfigReader.getMap();
        for (int i = 0; i < path.length - 1; i++) {
            Object child = node.get(path[i]);
            if (!(child instanceof Map)) {
                child = new HashMap<String, Object>();
                node.put(path[i], child);
            }
            node = (Map<String, Object>) child;
        }
        node.put(path[path.length - 1], value);
    }

    /**
     * Puts this JVM's local time at about noon, inside the shipped hour windows, by the default
     * time zone; restore() takes the zone back.
     */
    static void middayHere() {
        int utcHour = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour();
        java.util.TimeZone.setDefault(new java.util.SimpleTimeZone((12 - utcHour) * 3600000, "Midday"));
    }

    static void restore() {
        java.util.TimeZone.setDefault(ZONE);
        AppContext app = AppContext.getInstance();
        ConfigReader.load(RuntimeEnvironment.getApplication(), app.getConfigFileName());
    }
}
