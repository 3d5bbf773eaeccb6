package com.solvivan.rocketclean;

/**
 * Placement item that supplies a PlacementCard while it may be shown.
 */
public interface PlacementCardProvider extends PlacementItem {
    PlacementCard getPlacementCard();

    boolean isAvailable();
}
