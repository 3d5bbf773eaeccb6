package com.solvivan.rocketclean;

import java.util.Map;

/**
 * Lookups by key path in nested maps, as read by ConfigFileParser.
 */
public final class MapUtils {

    private MapUtils() {
    }

    /**
     * The text at path, or defaultValue when a step is missing or the value is not text.
     */
    public static String getString(Map<String, ?> map, String defaultValue, String... path) {
        Object node = map;
        for (String key : path) {
            if (!(node instanceof Map)) {
                return defaultValue;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node instanceof String ? (String) node : defaultValue;
    }
}
