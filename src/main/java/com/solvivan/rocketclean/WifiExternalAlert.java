package com.solvivan.rocketclean;

/**
 * The "Wifi" reminder outside the app; on while the user's Wi-Fi notification switch is on.
 */
public final class WifiExternalAlert implements ExternalAlertRegistry.ExternalAlert {

    @Override
    public String getName() {
        return "Wifi";
    }

    @Override
    public boolean isEnabled() {
        return PreferenceSwitchProvider.isNotificationWifiBoostOn(AppContext.getContext());
    }
}
