package com.solvivan.rocketclean;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A JSON object keeping insertion order. map, members and values are the same map under the
 * names the callers use; get, add and the getAs... readers are the Gson names of getElement, put
 * and getObject/getArray.
 */
public final class JsonMap extends AutopilotJsonElement {
    public final LinkedHashMap<String, AutopilotJsonElement> map = new LinkedHashMap<>();
    public final Map<String, AutopilotJsonElement> members = map;
    public final Map<String, AutopilotJsonElement> values = map;

    /**
     * A null value is stored as JsonNull.
     */
    public void put(String key, AutopilotJsonElement value) {
        map.put(key, value == null ? JsonNull.INSTANCE : value);
    }

    public void put(String key, String value) {
        put(key, value == null ? null : new JsonPrimitive(value));
    }

    public void put(String key, Number value) {
        put(key, value == null ? null : new JsonPrimitive(value));
    }

    public void put(String key, Boolean value) {
        put(key, value == null ? null : new JsonPrimitive(value));
    }

    public void add(String key, AutopilotJsonElement value) {
        put(key, value);
    }

    public void add(String key, String value) {
        put(key, value);
    }

    public void add(String key, Number value) {
        put(key, value);
    }

    public void add(String key, Boolean value) {
        put(key, value);
    }

    public AutopilotJsonElement remove(String key) {
        return map.remove(key);
    }

    public boolean has(String key) {
        return map.containsKey(key);
    }

    public boolean hasKey(String key) {
        return has(key);
    }

    /**
     * null when the key is absent; a stored JSON null comes back as JsonNull.
     */
    public AutopilotJsonElement getElement(String key) {
        return map.get(key);
    }

    public AutopilotJsonElement get(String key) {
        return getElement(key);
    }

    /**
     * null when the key is absent or holds JSON null; any other non-object value throws
     * ClassCastException.
     */
    public JsonMap getObject(String key) {
        AutopilotJsonElement element = map.get(key);
        return element instanceof JsonNull ? null : (JsonMap) element;
    }

    public JsonMap getMap(String key) {
        return getObject(key);
    }

    public JsonMap getJsonMap(String key) {
        return getObject(key);
    }

    public JsonMap getAsJsonMap(String key) {
        return getObject(key);
    }

    /**
     * Like getObject, for arrays.
     */
    public JsonArray getArray(String key) {
        AutopilotJsonElement element = map.get(key);
        return element instanceof JsonNull ? null : (JsonArray) element;
    }

    public JsonArray getAsJsonArray(String key) {
        return getArray(key);
    }

    @Override
    public JsonMap deepCopy() {
        JsonMap copy = new JsonMap();
        for (Map.Entry<String, AutopilotJsonElement> entry : map.entrySet()) {
            copy.map.put(entry.getKey(), entry.getValue().deepCopy());
        }
        return copy;
    }

    @Override
    void write(StringBuilder out) {
        out.append('{');
        boolean first = true;
        for (Map.Entry<String, AutopilotJsonElement> entry : map.entrySet()) {
            if (!first) {
                out.append(',');
            }
            first = false;
            out.append(JSONObject.quote(entry.getKey())).append(':');
            entry.getValue().write(out);
        }
        out.append('}');
    }

    @Override
    public boolean equals(Object other) {
        return other == this || (other instanceof JsonMap && ((JsonMap) other).map.equals(map));
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }
}
