package com.solvivan.rocketclean;

/**
 * The "Boost" content for screens outside the app. It is on when config enables it
 * (Application/ContentRecommendRule/Content/Boost/Enable, default off) and no memory boost result
 * is valid in this session.
 */
public final class BoostContent implements ExternalContentRegistry.Content {

    @Override
    public String getName() {
        return "Boost";
    }

    @Override
    public boolean isEnabled() {
        return ConfigReader.getBoolean(false,
                new String[]{"Application", "ContentRecommendRule", "Content", "Boost", "Enable"})
                && !RocketCleanPrefs.isCleanValidInCurrentSession();
    }
}
