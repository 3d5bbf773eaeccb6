package com.solvivan.rocketclean;

/**
 * The "Wifi" out-of-app alert; allowed by the Wi-Fi notification switch.
 */
public final class WifiAlert extends AlertRegistry.Alert {

    @Override
    public String getName() {
        return "Wifi";
    }

    @Override
    protected boolean isEnabled() {
        return PreferenceSwitchProvider.isNotificationWifiBoostOn(AppContext.getContext());
    }
}
