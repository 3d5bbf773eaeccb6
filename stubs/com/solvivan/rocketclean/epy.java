/*
 * Stand-in for eu.davidea FlexibleUtils under its obfuscated name epy: p(Object) = getClassName.
 */
package com.solvivan.rocketclean;

public final class epy {
    private epy() {
    }

    public static String p(Object object) {
        return object == null ? "null" : object.getClass().getSimpleName();
    }
}
