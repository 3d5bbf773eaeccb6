// Stand-in for the InMobi SDK, under the name the app code uses (the app inlines parts of the SDK):
// only the members the app calls. A native load answers on the main thread with a plain ad built
// from the placement id, or fails with NO_FILL for a placement id of 0 or less. No network.
package com.solvivan.rocketclean;

/**
 * InMobi's monetization contexts: the ad is shown from an Activity or from elsewhere.
 */
public final class ContextTypes {
    public enum MonetizationContext {
        MONETIZATION_CONTEXT_ACTIVITY, MONETIZATION_CONTEXT_OTHER
    }

    private ContextTypes() {
    }
}
