/*
 * Base class that wraps a JSONObject and can render it back as JSON text.
 */
package com.solvivan.rocketclean;

import org.json.JSONObject;

public class JsonWrapper {
    protected final JSONObject json;

    public JsonWrapper(JSONObject jsonObject) {
        json = jsonObject;
    }

    protected final String toJsonString() {
        return json.toString();
    }
}
