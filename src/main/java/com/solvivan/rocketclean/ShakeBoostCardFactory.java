package com.solvivan.rocketclean;

public final class ShakeBoostCardFactory implements AdPlacementFactory {
    /**
     * Same name as ShakeBoostCard.getPlacementName.
     */
    @Override public String getPlacementName() {
        return "ShakeBoost";
    }

    @Override public AdPlacement createPlacement() {
        return new ShakeBoostCard();
    }
}
