package com.solvivan.rocketclean;

/**
 * Placement item that supplies an AlertCard.
 */
public interface AlertCardProvider extends PlacementItem {
    AlertCard getAlertCard();
}
