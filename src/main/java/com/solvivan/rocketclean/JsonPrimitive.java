/*
 * Holds one JSON string, number or boolean, with readers that convert between these kinds and an
 * equality that compares numbers by value whatever their Java type.
 */
package com.solvivan.rocketclean;

import org.json.JSONObject;

/**
 * A JSON string, number or boolean. Numbers and booleans read as strings give their text; numeric
 * strings read as numbers are parsed.
 */
public final class JsonPrimitive extends AutopilotJsonElement {
    private final Object value;

    public JsonPrimitive(String value) {
        this.value = value;
    }

    public JsonPrimitive(Number value) {
        this.value = value;
    }

    public JsonPrimitive(Boolean value) {
        this.value = value;
    }

    @Override
    public String asString() {
        return value.toString();
    }

    @Override
    public double asDouble() {
        // Double.parseDouble tolerates surrounding whitespace itself, so only the long and int
        // readers trim; a boolean here throws NumberFormatException.
        return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(asString());
    }

    @Override
    public long asLong() {
        // A Number is truncated, so 3.9 gives 3; a string such as " 42 " gives 42 after trimming.
        return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(asString().trim());
    }

    @Override
    public int asInt() {
        return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(asString().trim());
    }

    @Override
    public boolean asBoolean() {
        // A non-boolean value reads true only when its text is "true" in any case, so the number 1
        // reads false.
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(asString());
    }

    @Override
    public AutopilotJsonElement deepCopy() {
        // The value field is final, so a copy can share this instance.
        return this;
    }

    @Override
    void write(StringBuilder out) {
        if (value instanceof String) {
            // Strings are quoted and escaped; numbers and booleans are written as their toString
            // text, such as 2.5 or true.
            out.append(JSONObject.quote((String) value));
        } else {
            out.append(value);
        }
    }

    /**
     * Integral numbers compare by long value, other numbers by double value, so 5 equals 5L.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof JsonPrimitive)) {
            return false;
        }
        Object otherValue = ((JsonPrimitive) other).value;
        if (value instanceof Number && otherValue instanceof Number) {
            if (isIntegral(value) && isIntegral(otherValue)) {
                return ((Number) value).longValue() == ((Number) otherValue).longValue();
            }
            // Mixed or fractional numbers, such as 5 and 5.0, compare by double value and are
            // equal.
            return Double.compare(((Number) value).doubleValue(), ((Number) otherValue).doubleValue()) == 0;
        }
        return value.equals(otherValue);
    }

    @Override
    public int hashCode() {
        if (value instanceof Number) {
            // Hashing by double value gives 5, 5L and 5.0 the same hash, matching equals.
            return Double.valueOf(((Number) value).doubleValue()).hashCode();
        }
        return value.hashCode();
    }

    private static boolean isIntegral(Object number) {
        return number instanceof Integer || number instanceof Long || number instanceof Short || number instanceof Byte;
    }
}
