package com.solvivan.rocketclean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;

/**
 * Turns maps and JSON elements to JSON text and reads JSON elements back.
 */
public final class Gson {
    public boolean lenient = false;

    /**
     * Elements, maps (string keys), strings, numbers, booleans and null are written; anything else
     * is written as its quoted toString.
     */
    public String toJson(Object value) {
        StringBuilder out = new StringBuilder();
        write(value, out);
        return out.toString();
    }

    private static void write(Object value, StringBuilder out) {
        if (value == null) {
            out.append("null");
        } else if (value instanceof AutopilotJsonElement) {
            ((AutopilotJsonElement) value).write(out);
        } else if (value instanceof Map) {
            out.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!first) {
                    out.append(',');
                }
                first = false;
                out.append(JSONObject.quote(String.valueOf(entry.getKey()))).append(':');
                write(entry.getValue(), out);
            }
            out.append('}');
        } else if (value instanceof Number || value instanceof Boolean) {
            out.append(value);
        } else {
            out.append(JSONObject.quote(value.toString()));
        }
    }

    /**
     * Reads the next value as an element of the given type; a value of another shape throws
     * JsonParseException. An empty document gives null.
     */
    public <T> T fromJson(JsonReader reader, Class<T> type) {
        try {
            if (reader.tokener().nextClean() == 0) {
                return null;
            }
            reader.tokener().back();
            AutopilotJsonElement element = JsonParser.next(reader.tokener());
            if (!type.isInstance(element)) {
                throw new JsonParseException("Expected " + type.getSimpleName() + " but was " + element);
            }
            return type.cast(element);
        } catch (IOException | JSONException e) {
            throw new JsonParseException(e.getMessage(), e);
        }
    }

    /**
     * Throws when text other than white space follows the value read.
     */
    public static void assertFullConsumption(Object value, JsonReader reader) {
        try {
            if (value != null && reader.tokener().nextClean() != 0) {
                throw new JsonParseException("JSON document was not fully consumed.");
            }
        } catch (IOException | JSONException e) {
            throw new JsonParseException(e.getMessage(), e);
        }
    }
}
