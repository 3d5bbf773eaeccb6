// Stand-in for the Criteo Publisher SDK, under the name the app code uses (other parts of the SDK
// are in the app tree, e.g. ConfigLoader with its listener): only the members the app calls. A
// banner load answers on the main thread: fetched for a zone id above 0, failed otherwise. No
// network.
package com.solvivan.rocketclean;

import android.content.Context;

/**
 * Applies Criteo publisher settings.
 */
public final class CriteoSettingsApplier {
    private static CriteoSettings applied;

    private CriteoSettingsApplier() {
    }

    public static synchronized void apply(Context context, CriteoSettings settings) {
        applied = settings;
    }
}
