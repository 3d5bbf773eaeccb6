package com.solvivan.rocketclean;

/**
 * Done-page card kind "GameBoost" for CardFactory. This version of the app has no game boost screens, so
 * there is nothing the card could open and createCard gives no card; the kind stays registered so
 * its configured weight is known.
 */
public final class GameBoostDoneCard implements AdPlacementFactory {

    @Override
    public String getName() {
        return "GameBoost";
    }

    @Override
    public AdPlacement createCard() {
        return null;
    }
}
