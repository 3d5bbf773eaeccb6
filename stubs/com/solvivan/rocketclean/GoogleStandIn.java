// Stand-in for the Google Mobile Ads SDK (AdMob / DFP / AdX), under the name the app code uses: GoogleStandIn.
// only the members the app calls. Loads answer on the main thread with a plain ad built from the
// ad unit id, or fail with error code 3 (no fill) for an empty id or one containing "invalid".
package com.solvivan.rocketclean;

import adstandin.StandIn;

/**
 * Shared answer of the Google stand-ins.
 */
final class GoogleStandIn {
    static final int ERROR_CODE_NO_FILL = 3;

    private GoogleStandIn() {
    }

    /**
     * Calls onLoaded then listener.onAdLoaded, or listener.onAdFailedToLoad(3), on the main thread.
     */
    static void answer(final String adUnitId, final AdmobListener listener, final Runnable onLoaded) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (StandIn.isValidId(adUnitId)) {
                    if (onLoaded != null) {
                        onLoaded.run();
                    }
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                } else if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
