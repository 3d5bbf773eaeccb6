package com.solvivan.rocketclean;

import java.util.Map;

/**
 * Reads values out of a config map, walking nested maps along the path, with a default for a
 * missing or mistyped value. The forms without a map read the app config (ConfigReader).
 */
public final class ConfigUtils {

    private ConfigUtils() {
    }

    private static Object find(Map<String, ?> map, String... path) {
        Object current = map;
        for (String key : path) {
            if (!(current instanceof Map)) {
                return null;
            }
            current = ((Map<?, ?>) current).get(key);
        }
        return current;
    }

    public static int getInt(Map<String, ?> map, int defaultValue, String... path) {
        Object value = find(map, path);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                return Integer.parseInt(value.toString().trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static String getString(Map<String, ?> map, String defaultValue, String... path) {
        Object value = find(map, path);
        return value == null ? defaultValue : value.toString();
    }

    public static int getInt(int defaultValue, String... path) {
        return ConfigReader.getInt(defaultValue, path);
    }
}
