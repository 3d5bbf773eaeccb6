/*
 * Makes a new ShakeBoostCard for each createCard call, under the placement name "ShakeBoost".
 */
package com.solvivan.rocketclean;

public final class ShakeBoostCardFactory implements AdPlacementFactory {
    /**
     * Same name as ShakeBoostCard.getName.
     */
    @Override public String getName() {
        return "ShakeBoost";
    }

    @Override public AdPlacement createCard() {
        return new ShakeBoostCard();
    }
}
