/*
 * Creates the done-page ad card. It returns null when ads are disabled, so callers must handle
 * null.
 */
package com.solvivan.rocketclean;

public final class DoneCardAdFactory implements AdPlacementFactory {
    @Override
    public final String getName() {
        return "Ad";
    }

    @Override
    public final AdPlacement createCard() {
        AdConfig.load();
        if (AdConfig.isAdDisabled()) {
            return null;
        }
        return new DoneCardAd();
    }
}
