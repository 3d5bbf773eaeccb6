/*
 * wrap checks the class against each primitive in turn, for example int.class gives Integer.class,
 * while String.class or Integer.class come back unchanged.
 */
package com.solvivan.rocketclean;

/**
 * Maps primitive classes to their wrapper classes so the result can cast boxed values.
 */
public final class TypeUtils {

    /**
     * The unchecked cast holds because a primitive's Class object is typed with its wrapper, as
     * int.class is a Class<Integer>.
     */
    @SuppressWarnings("unchecked")
    public static <T> Class<T> wrap(Class<T> type) {
        if (type == int.class) {
            return (Class<T>) Integer.class;
        } else if (type == long.class) {
            return (Class<T>) Long.class;
        } else if (type == double.class) {
            return (Class<T>) Double.class;
        } else if (type == float.class) {
            return (Class<T>) Float.class;
        } else if (type == boolean.class) {
            return (Class<T>) Boolean.class;
        } else if (type == short.class) {
            return (Class<T>) Short.class;
        } else if (type == byte.class) {
            return (Class<T>) Byte.class;
        } else if (type == char.class) {
            return (Class<T>) Character.class;
        } else if (type == void.class) {
            // void has no value to box, but Void is still its reflective wrapper.
            return (Class<T>) Void.class;
        }
        // Reference types, arrays and wrapper classes fall through and need no mapping.
        return type;
    }
}
