package com.solvivan.rocketclean;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * System permission states the guides depend on.
 */
public final class AccessibilityStateChecker {

    private AccessibilityStateChecker() {
    }

    /**
     * True when an accessibility service of this app is turned on.
     */
    public static boolean isEnabled() {
        Context context = AppContext.getContext();
        try {
            if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED) != 1) {
                return false;
            }
        } catch (Settings.SettingNotFoundException e) {
            return false;
        }
        String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(services)) {
            return false;
        }
        for (String service : services.split(":")) {
            if (service.startsWith(context.getPackageName() + "/")) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when this app may draw over other apps; always true before API 23.
     */
    public static boolean isOverlayAllowed() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return Settings.canDrawOverlays(AppContext.getContext());
    }
}
