// Stand-in for the InMobi SDK, under the name the app code uses (the app inlines parts of the SDK):
// only the members the app calls. A native load answers on the main thread with a plain ad built
// from the placement id, or fails with NO_FILL for a placement id of 0 or less. No network.
package com.solvivan.rocketclean;

import android.content.Context;

/**
 * InMobi's SDK state: init starts the SDK with the account id, isInitialized tells whether it ran.
 */
public final class SdkState {
    private static volatile boolean initialized;
    private static volatile boolean gdprConsent;

    private SdkState() {
    }

    public static void init(Context context, String accountId, boolean consent) {
        gdprConsent = consent;
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void updateGdprConsent(boolean consent) {
        gdprConsent = consent;
    }

    public static boolean hasGdprConsent() {
        return gdprConsent;
    }
}
