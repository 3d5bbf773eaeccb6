package com.solvivan.rocketclean;

/**
 * The "BatterySaver" content for screens outside the app. It is on when config enables it
 * (Application/ContentRecommendRule/Content/BatterySaver/Enable, default off) and no battery-saver
 * result is valid in this session.
 */
public final class BatteryContent implements ExternalContentRegistry.Content {

    @Override
    public String getName() {
        return "BatterySaver";
    }

    @Override
    public boolean isEnabled() {
        return ConfigReader.getBoolean(false,
                new String[]{"Application", "ContentRecommendRule", "Content", "BatterySaver", "Enable"})
                && !BatterySaverPrefs.isCleanValidInSession();
    }
}
