/*
 * Declares an interface for configuration values, with typed getters that take defaults, change
 * listeners, direct puts and a reset.
 */
package com.solvivan.rocketclean;

import java.util.Map;

public interface ConfigSource {
    String getString(String def, String... keys );
    int getInt(int defaultValue, String... keys);
    float getFloat(String... keys);
    boolean getBoolean( boolean defaultValue, String... keys );
    Map< String, ? > getMap(final String ... keys);

    void addListener(final ConfigListener listener);

    void putValue(final String key, final Object value);
    void reset();
}
