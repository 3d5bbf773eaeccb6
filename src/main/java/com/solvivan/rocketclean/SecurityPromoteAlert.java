/*
 * Provides a launch-time alert that opens InternalSecurityPromoteContentActivity with placement
 * AppLaunch whenever SecurityPromoteRules allows it. Each show increments the shown count and
 * stamps the last shown time, and the rules read both values back.
 */
package com.solvivan.rocketclean;

import android.content.Intent;

import com.bridazo.test.module.security.recommendrule.InternalSecurityPromoteContentActivity;

public final class SecurityPromoteAlert implements RuleListener, LaunchRule, AlertContent {
    @Override
    public String getContentName() {
        return "SecurityPromote";
    }

    @Override
    public String getName() {
        return getContentName();
    }

    @Override
    public boolean isValid() {
        // The origin is ignored, so validity is the same as applicability with no origin.
        return isApplicable(null);
    }

    @Override
    public boolean isApplicable(String origin) {
        return SecurityPromoteRules.shouldShowSecurityPromote();
    }

    @Override
    public void onRuleReady(ToolbarBaseActivity activity) {
        show(activity);
    }

    @Override
    public void show(ToolbarBaseActivity activity) {
        Intent intent = new Intent(activity, InternalSecurityPromoteContentActivity.class);
        intent.putExtra("EXTRA_KEY_PLACEMENT", "AppLaunch");
        activity.startActivity(intent);

        // These keys and this store are shared with SecurityPromoteBackLauncher, so shows from
        // both paths count toward one display limit.
        PreferenceStore2 prefs = PreferenceStore2.openStore(activity, "optimizer_security_promote_alert");
        int shownCount = prefs.getInt("PREF_KEY_ALERT_SHOWN_COUNT", 0);
        prefs.put("PREF_KEY_ALERT_SHOWN_COUNT", shownCount + 1);
        prefs.put("PREF_KEY_ALERT_LAST_SHOWN_TIME", System.currentTimeMillis());
    }
}
