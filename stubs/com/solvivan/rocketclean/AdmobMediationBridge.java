// Stand-in for the Google Mobile Ads SDK (AdMob / DFP / AdX), under the name the app code uses: AdmobMediationBridge.
// only the members the app calls. Loads answer on the main thread with a plain ad built from the
// ad unit id, or fail with error code 3 (no fill) for an empty id or one containing "invalid".
package com.solvivan.rocketclean;

/**
 * Google's mediation bridge class; the app only checks that it is present.
 */
public class AdmobMediationBridge {
}
