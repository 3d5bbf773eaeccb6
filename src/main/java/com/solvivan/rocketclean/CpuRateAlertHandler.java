/*
 * Decides whether the CPU rate prompt applies to a placement and shows it as a RateAlertDialog.
 */
package com.solvivan.rocketclean;

/**
 * Rate prompt shown at most once after CPU cooling. Once show sets the showed flag, it
 * stays off.
 */
public final class CpuRateAlertHandler implements LaunchRule {
    /**
     * The RateAlert CPU config value (read with 2 as fallback) is both the on switch and the
     * threshold. With 3, the prompt applies once getCoolCount() reaches 3. With 0, it is off. The
     * && chain stops at the first failing check.
     */
    @Override
    public final boolean isApplicable(String placementName) {
        return "CpuCooler".equals(placementName)
                && ConfigReader.getInt(2, new String[]{"Application", "Modules", "RateAlert", "CPU"}) != 0
                && !PreferenceStore2.getInstance(AppContext.getContext(), "optimizer_rate_alert")
                .getBoolean("PREF_KEY_CPU_COOLER_RATE_ALERT_SHOWED", false)
                && AppLockReporter.canShow()
                && CpuCoolerState.getCoolCount() > 0
                && CpuCoolerState.getCoolCount() >= ConfigReader.getInt(2, new String[]{"Application", "Modules", "RateAlert", "CPU"});
    }

    @Override
    public final String getName() {
        return "CpuRateAlert";
    }

    @Override
    public final void show(ToolbarBaseActivity activity) {
        // The flags are stored before the dialog is shown, so the prompt stays off even if the
        // dialog is closed at once.
        PreferenceStore2.getInstance(AppContext.getContext(), "optimizer_rate_alert").putBoolean("PREF_KEY_CPU_COOLER_RATE_ALERT_SHOWED", true);
        AppLockReporter.markShown();
        String title = activity.getString(R.string.iv);
        activity.getString(R.string.ij, activity.getString(R.string.a_7));
        String reason = "CPU";
        activity.showDialog(new RateAlertDialog(activity, title, reason));
    }
}
