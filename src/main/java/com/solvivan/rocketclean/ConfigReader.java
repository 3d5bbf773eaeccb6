package com.solvivan.rocketclean;

import android.content.Context;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the app config, a JSON-form YAML file in assets, and answers lookups by key path such as
 * {"Application", "Modules", "Toggle", "CPUAlarm"}. A missing path or a value of the wrong kind
 * gives the caller's default (null for maps, lists and weights).
 */
public final class ConfigReader {

    private static volatile Map<String, Object> root;

    private ConfigReader() {
    }

    /**
     * Parses the assets file; a missing or broken file leaves an empty config.
     */
    public static synchronized void load(Context context, String fileName) {
        Map<String, Object> parsed = new HashMap<>();
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            Map<String, Object> map = ConfigFileParser.parse(in);
            if (map != null) {
                parsed = map;
            }
        } catch (Exception e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        root = parsed;
    }

    /**
     * Loads on first use from the file the Application names, when load has not run yet.
     */
    private static Map<String, Object> getRoot() {
        if (root == null) {
            AppContext app = AppContext.getInstance();
            if (app == null) {
                return new HashMap<>();
            }
            load(app, app.getConfigFileName());
        }
        return root;
    }

    /**
     * Value at path, or null when a step is missing or not a map.
     */
    private static Object get(String... path) {
        Object node = getRoot();
        for (String key : path) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(key);
        }
        return node;
    }

    public static int getInt(int defaultValue, String... path) {
        Object value = get(path);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return defaultValue;
    }

    public static float getFloat(float defaultValue, String... path) {
        Object value = get(path);
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        if (value instanceof String) {
            try {
                return Float.parseFloat(((String) value).trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return defaultValue;
    }

    public static boolean getBoolean(boolean defaultValue, String... path) {
        Object value = get(path);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if ("true".equalsIgnoreCase(String.valueOf(value))) {
            return true;
        }
        if ("false".equalsIgnoreCase(String.valueOf(value))) {
            return false;
        }
        return defaultValue;
    }

    public static String getString(String defaultValue, String... path) {
        Object value = get(path);
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        return defaultValue;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, ?> getMap(String... path) {
        Object value = get(path);
        return value instanceof Map ? (Map<String, ?>) value : null;
    }

    public static List<?> getList(String... path) {
        Object value = get(path);
        return value instanceof List ? (List<?>) value : null;
    }

    /**
     * The map at path with its number values as ints, e.g. content name to priority; entries
     * that are not numbers are left out.
     */
    public static Map<String, Integer> readWeights(String... path) {
        Map<String, ?> map = getMap(path);
        if (map == null) {
            return null;
        }
        Map<String, Integer> weights = new HashMap<>();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Number) {
                weights.put(entry.getKey(), ((Number) value).intValue());
            } else if (value instanceof String) {
                try {
                    weights.put(entry.getKey(), Integer.parseInt(((String) value).trim()));
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return weights;
    }
}
