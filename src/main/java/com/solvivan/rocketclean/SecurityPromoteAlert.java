package com.solvivan.rocketclean;

import android.content.Intent;

public final class SecurityPromoteAlert implements RuleListener, LaunchRule {
    @Override
    public String getKey() {
        return "SecurityPromote";
    }

    @Override
    public boolean shouldShow() {
        return shouldShow(null);
    }

    /**
     * The origin is ignored, so both overloads give the same answer.
     */
    @Override
    public boolean shouldShow(String origin) {
        return SecurityPromoteRules.shouldShowSecurityPromote();
    }

    @Override
    public void onRuleReady(ToolbarBaseActivity activity) {
        launchFromApp(activity);
    }

    /**
     * Records the show right after starting the alert. SecurityPromoteRules reads this count and
     * time for its display limit and interval.
     */
    @Override
    public void launchFromApp(ToolbarBaseActivity activity) {
        Intent intent = new Intent(activity, SecurityPromoteAlertActivity.class);
        intent.putExtra("EXTRA_KEY_PLACEMENT", "AppLaunch");
        activity.startActivity(intent);

        PreferenceStore2 prefs = PreferenceStore2.openStore(activity, "optimizer_security_promote_alert");
        int shownCount = prefs.getInt("PREF_KEY_ALERT_SHOWN_COUNT", 0);
        prefs.put("PREF_KEY_ALERT_SHOWN_COUNT", shownCount + 1);
        prefs.put("PREF_KEY_ALERT_LAST_SHOWN_TIME", System.currentTimeMillis());
    }
}
