package com.solvivan.rocketclean;

/**
 * The "Security" out-of-app alert; allowed by the security notification switch.
 */
public final class SecurityAlert extends AlertRegistry.Alert {

    @Override
    public String getName() {
        return "Security";
    }

    @Override
    protected boolean isEnabled() {
        return PreferenceSwitchProvider.isNotificationSecurityOn(AppContext.getContext());
    }
}
