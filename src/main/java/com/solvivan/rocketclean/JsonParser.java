package com.solvivan.rocketclean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.Iterator;

/**
 * Parses JSON text with org.json and converts the result to AutopilotJsonElement values.
 */
public final class JsonParser {

    /**
     * Empty or blank text gives JsonNull. Malformed text, or text with more after the first value,
     * throws JsonParseException.
     */
    public static AutopilotJsonElement parse(String json) {
        if (json == null || json.trim().isEmpty()) {
            return JsonNull.INSTANCE;
        }
        JSONTokener tokener = new JSONTokener(json);
        AutopilotJsonElement element = next(tokener);
        try {
            if (tokener.nextClean() != 0) {
                throw new JsonParseException("Did not consume the entire document.");
            }
        } catch (JSONException e) {
            throw new JsonParseException(e.getMessage(), e);
        }
        return element;
    }

    /**
     * Reads the next value from the tokener.
     */
    static AutopilotJsonElement next(JSONTokener tokener) {
        try {
            return wrap(tokener.nextValue());
        } catch (JSONException e) {
            throw new JsonParseException(e.getMessage(), e);
        }
    }

    /**
     * Converts an org.json value (JSONObject, JSONArray, String, Number, Boolean or NULL).
     */
    static AutopilotJsonElement wrap(Object value) throws JSONException {
        if (value == null || value == JSONObject.NULL) {
            return JsonNull.INSTANCE;
        } else if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            JsonMap map = new JsonMap();
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, wrap(object.get(key)));
            }
            return map;
        } else if (value instanceof JSONArray) {
            JSONArray source = (JSONArray) value;
            JsonArray array = new JsonArray();
            for (int i = 0; i < source.length(); i++) {
                array.add(wrap(source.get(i)));
            }
            return array;
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        return new JsonPrimitive(value.toString());
    }
}
