package com.solvivan.rocketclean;

import java.util.Map;

/**
 * Reads typed values from a nested config map (maps of maps, as parsed from the config files) by a
 * key path. A missing key, a null map or a value of another type gives the default.
 */
public final class ConfigValues {

    /**
     * The value at the path, or null when a key is missing or an inner step is not a map.
     */
    static Object get(Map<String, ?> map, String... path) {
        Object value = map;
        for (String key : path) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    /**
     * Null when nothing is at the path; a value there that is not a map throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getMap(Map<String, ?> map, String... path) {
        return (Map<String, Object>) get(map, path);
    }

    /**
     * Accepts a Boolean or the strings "true"/"false" in any case.
     */
    public static boolean getBoolean(Map<String, ?> map, boolean defaultValue, String... path) {
        Object value = get(map, path);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof String) {
            if ("true".equalsIgnoreCase((String) value)) {
                return true;
            }
            if ("false".equalsIgnoreCase((String) value)) {
                return false;
            }
        }
        return defaultValue;
    }

    public static int getInt(Map<String, ?> map, int defaultValue, String... path) {
        Object value = get(map, path);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static float getFloat(Map<String, ?> map, float defaultValue, String... path) {
        Object value = get(map, path);
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value instanceof String) {
            try {
                return Float.parseFloat(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    /**
     * A number or boolean at the path is returned as its text.
     */
    public static String getString(Map<String, ?> map, String defaultValue, String... path) {
        Object value = get(map, path);
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        return defaultValue;
    }

    private ConfigValues() {
    }
}
