package com.solvivan.rocketclean;

import android.content.Context;

import java.util.List;

/**
 * Security scan state and settings used by the security screens and scans.
 */
public final class AppLockHelper {
    private AppLockHelper() {
    }

    /**
     * True once the scan intro (VirusIntroActivity) has started a scan on this install.
     */
    public static boolean isIntroDone(Context context) {
        return SecurityIssueStore.getPrefs().getBoolean("PREF_KEY_HAS_SCANNED", false);
    }

    /**
     * True once a full scan has been recorded by the security engine's store.
     */
    public static boolean hasScanned(Context context) {
        return IgnoreListManager.hasScanned(context);
    }

    /**
     * Packages the user asked security scans to skip.
     */
    public static List<String> getAppFilter(Context context) {
        return IgnoreListManager.getIgnoreList(context);
    }

    /**
     * A paying user: one who bought a remove-ads product that is verified.
     */
    public static boolean isPremium(Context context) {
        return AdConfig.hasRemovedAds();
    }
}
