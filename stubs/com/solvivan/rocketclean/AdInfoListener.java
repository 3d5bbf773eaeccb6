// Stand-in for the Google Mobile Ads SDK mediation API, under the name the app code uses: only the
// members the app code calls.
package com.solvivan.rocketclean;

/**
 * Google's listener that passes a loaded ad's info on to the mediation adapter.
 */
public abstract class AdInfoListener {
    public abstract void forwardAdInfo();
}
