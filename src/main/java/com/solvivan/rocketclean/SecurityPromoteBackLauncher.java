/*
 * Opens either PromoteContentActivity or InternalSecurityPromoteContentActivity, depending on a
 * remote config switch, whenever SecurityPromoteRules allows it. The custom path passes a binder
 * that lets the opened screen finish the calling activity. Each show updates the same count and
 * time as SecurityPromoteAlert.
 */
package com.solvivan.rocketclean;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.BundleCompat;

import com.bridazo.test.module.security.recommendrule.InternalSecurityPromoteContentActivity;

import java.lang.ref.WeakReference;

public final class SecurityPromoteBackLauncher implements CardRule {
    @Override
    public String getContentName() {
        return "SecurityPromote";
    }

    @Override
    public boolean isValid() {
        return SecurityPromoteRules.shouldShowSecurityPromote();
    }

    @Override
    public void show(final ToolbarBaseActivity activity) {
        final Intent originIntent = activity.getIntent();
        // Tags the calling activity's own intent with the origin "MainAlert" before either screen
        // opens.
        originIntent.putExtra("EXTRA_ORIGIN_NAME", "MainAlert");

        // Show custom UI
        if (AutopilotConfig.getBoolean("topic-1539263082989-739", "if_open", true)) {
            // A weak reference keeps the binder stub from holding the calling activity alive.
            // closeLauncher finishes that activity only if it is still referenced.
            final WeakReference<ToolbarBaseActivity> reference = new WeakReference<>(activity);
            MainBackLauncherCloseInterface.MainBackLauncherCloseStub closeStub = new MainBackLauncherCloseInterface.MainBackLauncherCloseStub() {

                @Override
                public void closeLauncher() {
                    if (reference.get() != null) {
                        reference.get().finish();
                    }
                }
            };

            Intent customAlertIntent = new Intent(activity, PromoteContentActivity.class);
            customAlertIntent.putExtra(PromoteContentActivity.KEY_PLACEMENT, "MainBackLauncher");
            Bundle bundle = new Bundle();
            // The binder travels inside a Bundle under the key that PromoteContentActivity reads
            // back on exit.
            BundleCompat.putBinder(bundle, "EXTRA_KEY_BINDER_CLOSE_MAIN_ACTIVITY", closeStub);
            customAlertIntent.putExtra("EXTRA_CLOSE_MAIN_ACTIVITY", bundle);
            activity.startActivity(customAlertIntent);
            activity.overridePendingTransition(0, 0);
        } else {
            // The fallback screen gets the same placement, a shakable flag, and custom enter and
            // exit animations.
            Intent intent = new Intent(activity, InternalSecurityPromoteContentActivity.class);
            intent.putExtra("EXTRA_KEY_PLACEMENT", "MainBackLauncher");
            intent.putExtra("EXTRA_KEY_SHAKABLE", true);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.at, R.anim.y);
        }

        PreferenceStore2 prefs = PreferenceStore2.openStore(activity, "optimizer_security_promote_alert");
        int shownCount = prefs.getInt("PREF_KEY_ALERT_SHOWN_COUNT", 0);
        prefs.put("PREF_KEY_ALERT_SHOWN_COUNT", shownCount + 1);
        prefs.put("PREF_KEY_ALERT_LAST_SHOWN_TIME", System.currentTimeMillis());
    }
}
