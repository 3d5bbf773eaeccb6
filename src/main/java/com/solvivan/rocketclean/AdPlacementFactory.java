package com.solvivan.rocketclean;

/**
 * Creates one kind of done-page card. getName is the card's key in the card-list weight config.
 */
public interface AdPlacementFactory {
    String getName();

    /**
     * Returns a new card, or null when this kind cannot be shown now.
     */
    AdPlacement createCard();
}
