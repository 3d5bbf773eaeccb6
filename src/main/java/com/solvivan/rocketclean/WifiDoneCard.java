package com.solvivan.rocketclean;

/**
 * Done-page card kind "Wifi" for CardFactory. This version of the app has no Wi-Fi boost screens, so
 * there is nothing the card could open and createCard gives no card; the kind stays registered so
 * its configured weight is known.
 */
public final class WifiDoneCard implements AdPlacementFactory {

    @Override
    public String getName() {
        return "Wifi";
    }

    @Override
    public AdPlacement createCard() {
        return null;
    }
}
