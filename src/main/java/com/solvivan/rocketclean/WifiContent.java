package com.solvivan.rocketclean;

/**
 * The "Wifi" content for screens outside the app. It is on when config enables it
 * (Application/ContentRecommendRule/Content/Wifi/Enable, default off) and the Wi-Fi notification
 * switch is on.
 */
public final class WifiContent implements ExternalContentRegistry.Content {

    @Override
    public String getName() {
        return "Wifi";
    }

    @Override
    public boolean isEnabled() {
        return ConfigReader.getBoolean(false,
                new String[]{"Application", "ContentRecommendRule", "Content", "Wifi", "Enable"})
                && PreferenceSwitchProvider.isNotificationWifiBoostOn(AppContext.getContext());
    }
}
