package com.solvivan.rocketclean;

/**
 * A JSON value: JsonMap, JsonArray, JsonPrimitive or JsonNull. The as... readers throw
 * IllegalStateException or UnsupportedOperationException when the value has another shape; the
 * getAs... names are the same readers under their Gson names.
 */
public abstract class AutopilotJsonElement {

    public JsonMap asObject() {
        if (this instanceof JsonMap) {
            return (JsonMap) this;
        }
        throw new IllegalStateException("Not a JSON Object: " + this);
    }

    public JsonArray asArray() {
        if (this instanceof JsonArray) {
            return (JsonArray) this;
        }
        throw new IllegalStateException("Not a JSON Array: " + this);
    }

    public String asString() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    public double asDouble() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    public float asFloat() {
        return (float) asDouble();
    }

    public long asLong() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    public int asInt() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    public boolean asBoolean() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    public final JsonMap asMap() {
        return asObject();
    }

    public final JsonMap getAsJsonMap() {
        return asObject();
    }

    public final JsonArray getAsJsonArray() {
        return asArray();
    }

    public final String getAsString() {
        return asString();
    }

    public final long getAsLong() {
        return asLong();
    }

    public final int getAsInt() {
        return asInt();
    }

    /**
     * A copy that shares nothing mutable with this value.
     */
    public abstract AutopilotJsonElement deepCopy();

    abstract void write(StringBuilder out);

    /**
     * The compact JSON text of this value.
     */
    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        write(out);
        return out.toString();
    }
}
