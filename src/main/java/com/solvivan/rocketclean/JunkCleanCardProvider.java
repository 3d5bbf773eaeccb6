/*
 * Factory named "JunkClean" whose createCard returns a new JunkCleanCard on every call.
 */
package com.solvivan.rocketclean;

public final class JunkCleanCardProvider implements AdPlacementFactory {
    @Override
    public final String getName() {
        return "JunkClean";
    }

    @Override
    public final AdPlacement createCard() {
        return new JunkCleanCard();
    }
}
