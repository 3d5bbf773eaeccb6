/*
 * A launch rule that offers a rate alert after junk cleaning. isApplicable accepts only the
 * "JunkClean" key, and only when the configured Clean threshold is nonzero, the alert was never
 * shown before, AppLockReporter allows showing and at least one clean has happened. show records
 * the alert as shown, then opens a RateAlertDialog whose message holds the formatted size of the
 * last clean.
 */
package com.solvivan.rocketclean;

public final class JunkRateAlertHandler implements LaunchRule {
    @Override
    public final String getName() {
        return "JunkRateAlert";
    }

    @Override
    public final boolean isApplicable(String key) {
        boolean availEnough;
        boolean shouldShow = false;
        if ("JunkClean".equals(key) && ConfigReader.getInt(2, new String[]{"Application", "Modules", "RateAlert", "Clean"}) != 0 && !PreferenceStore2.getInstance(AppContext.getContext(), "optimizer_rate_alert").getBoolean("PREF_KEY_JUNK_CLEAN_RATE_ALERT_SHOWED", false) && AppLockReporter.canShow() && JunkCleanStore.getCleanCount() > 0) {
            // 20971520 equals 20 × 1024 × 1024, compared directly against the last clean's junk
            // size.
            if (JunkCleanStore.getLastCleanJunkSize() >= 20971520L) {
                availEnough = true;
            } else {
                availEnough = false;
            }
            // With the default threshold of 2, a second clean whose last size is at least 20971520
            // makes this true. A configured 0 was already rejected above.
            if (((double) JunkCleanStore.getCleanCount()) >= ((double) ConfigReader.getInt(2, new String[]{"Application", "Modules", "RateAlert", "Clean"})) && availEnough) {
                shouldShow = true;
            }
        }
        return shouldShow;
    }

    @Override
    public final void show(ToolbarBaseActivity toolbarBaseActivity) {
        // The flag is set before the alert is shown, so later isApplicable calls return
        // false.
        PreferenceStore2.getInstance(AppContext.getContext(), "optimizer_rate_alert").putBoolean("PREF_KEY_JUNK_CLEAN_RATE_ALERT_SHOWED", true);
        AppLockReporter.markShown();
        // The stored last-clean size is formatted through FormattedSize and inserted into the
        // dialog message.
        String message = toolbarBaseActivity.getString(R.string.im, new FormattedSize(JunkCleanStore.getLastCleanJunkSize()).text);
        toolbarBaseActivity.getString(R.string.ij, toolbarBaseActivity.getString(R.string.a_7));
        toolbarBaseActivity.showDialog(new RateAlertDialog(toolbarBaseActivity, message, "Junk"));
    }
}
