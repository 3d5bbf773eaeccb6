/*
 * Stand-in for eu.davidea FlexibleAdapter's IHeader (the code calls it ExpandableCallbacks), part
 * of the ExpandableAdapter replacement.
 */
package com.solvivan.rocketclean;

/**
 * Marks a row that can head a section of ExpandableItem rows.
 */
public interface ExpandableCallbacks {
}
