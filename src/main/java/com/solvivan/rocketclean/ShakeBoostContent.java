package com.solvivan.rocketclean;

/**
 * The "ShakeBoost" content for screens outside the app. It is on when config enables it
 * (Application/ContentRecommendRule/Content/ShakeBoost/Enable, default off) and the device has an
 * accelerometer and shake boost is still off.
 */
public final class ShakeBoostContent implements ExternalContentRegistry.Content {

    @Override
    public String getName() {
        return "ShakeBoost";
    }

    @Override
    public boolean isEnabled() {
        return ConfigReader.getBoolean(false,
                new String[]{"Application", "ContentRecommendRule", "Content", "ShakeBoost", "Enable"})
                && ShakeBoostPrefs.hasSensor() && !PreferenceSwitchProvider.isShakeBoostOn(AppContext.getContext());
    }
}
