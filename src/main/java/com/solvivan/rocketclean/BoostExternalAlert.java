package com.solvivan.rocketclean;

/**
 * The "Boost" reminder outside the app; on while the user's boost reminder switch is on.
 */
public final class BoostExternalAlert implements ExternalAlertRegistry.ExternalAlert {

    @Override
    public String getName() {
        return "Boost";
    }

    @Override
    public boolean isEnabled() {
        return PreferenceSwitchProvider.isBoostReminderOn(AppContext.getContext());
    }
}
