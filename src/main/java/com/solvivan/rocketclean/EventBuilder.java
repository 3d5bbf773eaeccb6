package com.solvivan.rocketclean;

import android.os.Bundle;

/**
 * One analytics event with string parameters, for EventReporter.
 */
public final class EventBuilder {
    final String name;
    final Bundle params = new Bundle();

    public EventBuilder(String name) {
        this.name = name;
    }

    public EventBuilder putParam(String key, String value) {
        params.putString(key, value);
        return this;
    }
}
