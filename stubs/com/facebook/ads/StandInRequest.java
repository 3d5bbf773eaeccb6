// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): only the members the app calls.
// Loads answer on the main thread with a plain ad built from the placement id, or with
// AdError.NO_FILL for an empty id or one containing "invalid". No network.
package com.facebook.ads;

import adstandin.StandIn;

/**
 * Resolves a load of the stand-in: a bid payload names its placement ("bid:" + id).
 */
final class StandInRequest {
    private StandInRequest() {
    }

    static String placementOf(String placementIdOrPayload) {
        if (placementIdOrPayload != null && placementIdOrPayload.startsWith("bid:")) {
            return placementIdOrPayload.substring(4);
        }
        return placementIdOrPayload;
    }

    /**
     * Calls onAdLoaded or onError for ad on the main thread.
     */
    static void answer(final Ad ad, final String placementId, final AdListener listener, final Runnable onLoaded) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (StandIn.isValidId(placementId)) {
                    if (onLoaded != null) {
                        onLoaded.run();
                    }
                    listener.onAdLoaded(ad);
                } else {
                    listener.onError(ad, AdError.NO_FILL);
                }
            }
        });
    }
}
