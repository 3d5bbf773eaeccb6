package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The ad library's config: the placements of each ad format (under AdFormat keys such as
 * "nativeAds"), the network settings under "adAdapter" and "vendorTypes". It starts from the
 * "libAds" section of the app config; update merges newer sections in (e.g. from the ad config
 * service) and tells the listeners. track keeps values the app sets at run time, e.g. the
 * placements in use ("CONFIG_PLACEMENTS").
 */
public final class ConfigTracker {
    static final String APP_CONFIG_SECTION = "libAds";

    private static Map<String, Object> config;
    private static final Map<String, Object> tracked = new HashMap<String, Object>();
    private static final List<ConfigListener> listeners = new ArrayList<ConfigListener>();

    private ConfigTracker() {
    }

    private static synchronized Map<String, Object> config() {
        if (config == null) {
            config = new HashMap<String, Object>();
            Map<String, ?> section = ConfigReader.getMap(APP_CONFIG_SECTION);
            if (section != null) {
                config.putAll(section);
            }
        }
        return config;
    }

    public static synchronized int getInt(int defaultValue, String... path) {
        return ConfigValues.getInt(config(), defaultValue, path);
    }

    public static synchronized boolean getBoolean(boolean defaultValue, String... path) {
        return ConfigValues.getBoolean(config(), defaultValue, path);
    }

    public static synchronized float getFloat(float defaultValue, String... path) {
        return ConfigValues.getFloat(config(), defaultValue, path);
    }

    public static synchronized String getString(String defaultValue, String... path) {
        return ConfigValues.getString(config(), defaultValue, path);
    }

    /**
     * The text at path, or null.
     */
    public static String getValue(String... path) {
        return getString(null, path);
    }

    /**
     * Null when nothing is at path.
     */
    public static synchronized Map<String, Object> getMap(String... path) {
        Object value = ConfigValues.get(config(), path);
        if (!(value instanceof Map)) {
            return null;
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> map = (Map<String, Object>) value;
        return map;
    }

    /**
     * Ad network (lower case) to the kind of ad it serves, for analytics; "other" covers the rest.
     * Null when the config has none.
     */
    public static synchronized Map<String, String> getVendorTypes() {
        Map<String, Object> map = getMap("vendorTypes");
        if (map == null) {
            return null;
        }
        Map<String, String> types = new HashMap<String, String>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            types.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return types;
    }

    /**
     * Each top-level section of sections replaces the one held; listeners are told afterwards.
     */
    public static void update(Map<String, ?> sections) {
        List<ConfigListener> notified;
        synchronized (ConfigTracker.class) {
            if (sections != null) {
                config().putAll(sections);
            }
            notified = new ArrayList<ConfigListener>(listeners);
        }
        for (ConfigListener listener : notified) {
            listener.onConfigUpdated();
        }
    }

    /**
     * A listener is added once.
     */
    public static synchronized void addListener(ConfigListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void track(String key, Object value) {
        tracked.put(key, value);
    }
}
