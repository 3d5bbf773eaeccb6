/*
 * Decides, for a given package, whether to pop the app-lock suggestion overlay, and reports the
 * outcome through the callback. check requires the config flag (default true), app lock being
 * enabled and no pending authorization; otherwise it reports false. It then looks for the package
 * among the suggested-lock configs. On a match it inflates PrivacyRiskView and attaches it to the
 * window when overlays are allowed. Every path ends with exactly one onResult call.
 */
package com.solvivan.rocketclean;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.bridazo.test.module.appprotect.privacyrisk.PrivacyRiskView;

import java.util.List;
import java.util.Map;

public final class PrivacyRiskChecker implements AppModuleInterface {

    @Override
    public final String getName() {
        return "PrivacyRisk";
    }

    @Override
    public final void check(String packageName, RiskChecker.RiskCheckCallback callback) {
        if (!ConfigReader.getBoolean(true, new String[]{"Application", "Modules", "SystemEventMonitor", "ShouldPopNewInstalledAppLockAlert"})
                || !AppLockPrefs.isAppLockEnabled()
                || SystemStateChecker.needsAuthorization()) {
            callback.onResult(false);
            return;
        }

        // An empty list, or no entry whose PackageName equals the argument, ends the check with
        // false before any view is inflated.
        List<Map<String, String>> riskyApps = AccountHelper.getSuggestLockConfigs();
        boolean shouldShowView = false;
        for (Map<String, String> map : riskyApps) {
            String riskyAppPackageName = ConfigUtils.getString(map, "", new String[]{"PackageName"});
            if (TextUtils.equals(riskyAppPackageName, packageName)) {
                shouldShowView = true;
                break;
            }
        }

        if (!shouldShowView) {
            callback.onResult(false);
            return;
        }

        PrivacyRiskView privacyRiskView = (PrivacyRiskView) LayoutInflater.from(AppContext.getContext()).inflate(R.layout.ck, null);
        privacyRiskView.setPackageName(packageName);
        try {
            // The view is added only when overlays are allowed and it is not already showing. It
            // is then marked as showing and listens for close-system-dialogs broadcasts.
            // Exceptions are printed and do not change the result.
            if (AccessibilityStateChecker.isOverlayAllowed() && !privacyRiskView.showing) {
                try {
                    privacyRiskView.windowManager.addView(privacyRiskView, privacyRiskView.layoutParams);
                    privacyRiskView.showing = true;
                    IntentFilter filter = new IntentFilter();
                    filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                    privacyRiskView.getContext().registerReceiver(privacyRiskView.closeReceiver, filter);
                    EventTracker.logEvent("SystemEvent_ApplockAlert_Viewed");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        EventTracker.logEventWithParamArray("Security_InstallAppSuccessfully", new String[]{"Type", "AppLock"});
        // True is reported for any matched package, whether or not the overlay was actually added.
        callback.onResult(true);
    }
}
