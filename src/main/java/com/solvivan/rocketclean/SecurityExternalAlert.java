package com.solvivan.rocketclean;

/**
 * The "Security" reminder outside the app; on while the user's security notification switch is on.
 */
public final class SecurityExternalAlert implements ExternalAlertRegistry.ExternalAlert {

    @Override
    public String getName() {
        return "Security";
    }

    @Override
    public boolean isEnabled() {
        return PreferenceSwitchProvider.isNotificationSecurityOn(AppContext.getContext());
    }
}
