package com.solvivan.rocketclean;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/**
 * Test-only: puts a value into the loaded config-r.ya, as a remote or shipped config would hold
 * it; restore() reloads the shipped file.
 */
final class TestConfig {
    private TestConfig() {
    }

    @SuppressWarnings("unchecked")
    static void put(Object value, String... path) throws Exception {
        ConfigReader.getString("", "Application");
        Field root = ConfigReader.class.getDeclaredField("root");
        root.setAccessible(true);
        Map<String, Object> node = (Map<String, Object>) root.get(null);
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

    static void restore() {
        ConfigReader.load(RuntimeEnvironment.getApplication(), "config-r.ya");
    }
}
