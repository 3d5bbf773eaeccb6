/*
 * Declares a single query for whether an implementing item is currently checked.
 */
package com.solvivan.rocketclean;

public interface Checkable {
    boolean isChecked();
}
