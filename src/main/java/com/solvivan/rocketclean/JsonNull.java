package com.solvivan.rocketclean;

/**
 * The JSON null value. Reading it as a string or number throws.
 */
public final class JsonNull extends AutopilotJsonElement {
    public static final JsonNull INSTANCE = new JsonNull();

    private JsonNull() {
    }

    @Override
    public AutopilotJsonElement deepCopy() {
        return INSTANCE;
    }

    @Override
    void write(StringBuilder out) {
        out.append("null");
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof JsonNull;
    }

    @Override
    public int hashCode() {
        return JsonNull.class.hashCode();
    }
}
