// Stand-in for the InMobi SDK, under the name the app code uses (the app inlines parts of the SDK):
// only the members the app calls. A native load answers on the main thread with a plain ad built
// from the placement id, or fails with NO_FILL for a placement id of 0 or less. No network.
package com.solvivan.rocketclean;

/**
 * InMobi's InMobiNative.InmobiNativeListener: every callback does nothing unless overridden.
 */
public abstract class InmobiNativeListener {
    public void onAdLoadSucceeded(InmobiNative ad) {
    }

    public void onAdLoadFailed(InmobiNative ad, NativeError error) {
    }

    public void onAdClicked(InmobiNative ad) {
    }

    public void onAdImpressed(InmobiNative ad) {
    }
}
