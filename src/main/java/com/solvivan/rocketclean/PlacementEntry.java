package com.solvivan.rocketclean;

/**
 * Placement item of the residual-junk alert: it builds the content the alert shows in place of an
 * ad.
 */
public interface PlacementEntry extends PlacementItem {
    /**
     * Null when the item has nothing valid to show now.
     */
    DynamicCard createValidContent();
}
