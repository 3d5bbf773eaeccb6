// Stand-in for the InMobi SDK, under the name the app code uses (the app inlines parts of the SDK):
// only the members the app calls. A native load answers on the main thread with a plain ad built
// from the placement id, or fails with NO_FILL for a placement id of 0 or less. No network.
package com.solvivan.rocketclean;

import java.util.Map;

/**
 * InMobi's ad request for one placement.
 */
public class InmobiAdRequest {
    public final long placementId;
    public final Map<String, String> extras;
    public final String adType;
    public final String keywords;
    public ContextTypes.MonetizationContext monetizationContext;

    InmobiAdRequest(long placementId, Map<String, String> extras, String adType, String keywords) {
        this.placementId = placementId;
        this.extras = extras;
        this.adType = adType;
        this.keywords = keywords;
    }

    public static InmobiAdRequest create(long placementId, Map<String, String> extras, String adType, String keywords) {
        return new InmobiAdRequest(placementId, extras, adType, keywords);
    }
}
