// Stand-in for the Google Mobile Ads SDK mediation API, under the name the app code uses: only the
// members the app code calls.
package com.solvivan.rocketclean;

/**
 * Google's base of the server parameters a mediation adapter receives (old API).
 */
public abstract class AdapterExtras {
}
