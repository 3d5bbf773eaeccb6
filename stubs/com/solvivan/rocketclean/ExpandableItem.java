/*
 * Stand-in for eu.davidea FlexibleAdapter's ISectionable (the code calls it ExpandableItem), part
 * of the ExpandableAdapter replacement.
 */
package com.solvivan.rocketclean;

/**
 * A row that belongs to a header row.
 */
public interface ExpandableItem {
    ExpandableCallbacks getHeader();

    void setHeader(ExpandableCallbacks header);
}
