package com.solvivan.rocketclean;

/**
 * Payload passed with item changes of an ExpandableAdapter (FlexibleAdapter's Payload).
 */
public enum ItemChangeType {
    CHANGE
}
