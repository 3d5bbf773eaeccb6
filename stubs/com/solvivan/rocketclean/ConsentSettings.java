// Stand-in for the AppLovin SDK, under the name the app code uses: only the members the app calls.
// Loads answer on the main thread with a plain ad built from the zone id, or fail with 204
// (no fill) for an empty zone id or one containing "invalid". No network.
package com.solvivan.rocketclean;

import android.content.Context;

/**
 * AppLovin's AppLovinPrivacySettings.
 */
public final class ConsentSettings {
    private static volatile boolean hasUserConsent;

    private ConsentSettings() {
    }

    public static void setHasUserConsent(boolean consent, Context context) {
        hasUserConsent = consent;
    }

    public static boolean hasUserConsent(Context context) {
        return hasUserConsent;
    }
}
