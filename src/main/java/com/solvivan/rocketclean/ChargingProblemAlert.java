package com.solvivan.rocketclean;

/**
 * The "ChargingProblem" reminder outside the app; on while the user's charging report switch is
 * on.
 */
public final class ChargingProblemAlert implements ExternalAlertRegistry.ExternalAlert {

    @Override
    public String getName() {
        return "ChargingProblem";
    }

    @Override
    public boolean isEnabled() {
        return PreferenceSwitchProvider.isChargingReportOn(AppContext.getContext());
    }
}
