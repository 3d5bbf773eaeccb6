/*
 * Ordered list of JSON values that writes itself as compact text, copies deeply and compares
 * element by element, so two arrays are equal only with the same elements in the same order.
 */
package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A JSON array. Null elements are stored as JsonNull.
 */
public final class JsonArray extends AutopilotJsonElement implements Iterable<AutopilotJsonElement> {
    private final ArrayList<AutopilotJsonElement> elements = new ArrayList<>();

    public void add(AutopilotJsonElement element) {
        elements.add(element == null ? JsonNull.INSTANCE : element);
    }

    public void add(String value) {
        add(value == null ? null : new JsonPrimitive(value));
    }

    public void addAll(JsonArray array) {
        // Adds the other array's element objects themselves, so later changes to a shared JsonMap
        // or JsonArray element show in both arrays.
        elements.addAll(array.elements);
    }

    public AutopilotJsonElement get(int index) {
        return elements.get(index);
    }

    public int size() {
        return elements.size();
    }

    public boolean contains(AutopilotJsonElement element) {
        return elements.contains(element);
    }

    @Override
    public Iterator<AutopilotJsonElement> iterator() {
        return elements.iterator();
    }

    @Override
    public JsonArray deepCopy() {
        JsonArray copy = new JsonArray();
        for (AutopilotJsonElement element : elements) {
            // Each element copies itself; primitives and JsonNull return the same instance.
            copy.elements.add(element.deepCopy());
        }
        return copy;
    }

    @Override
    void write(StringBuilder out) {
        out.append('[');
        // A comma goes before every element but the first, so 1, "a" and JsonNull write
        // [1,"a",null].
        for (int i = 0; i < elements.size(); i++) {
            if (i > 0) {
                out.append(',');
            }
            elements.get(i).write(out);
        }
        out.append(']');
    }

    @Override
    public boolean equals(Object other) {
        return other == this || (other instanceof JsonArray && ((JsonArray) other).elements.equals(elements));
    }

    @Override
    public int hashCode() {
        return elements.hashCode();
    }
}
