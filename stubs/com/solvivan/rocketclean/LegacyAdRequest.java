// Stand-in for the Google Mobile Ads SDK mediation API, under the name the app code uses: only the
// members the app code calls.
package com.solvivan.rocketclean;

/**
 * Google's old (deprecated) AdRequest: only its error codes.
 */
@Deprecated
public final class LegacyAdRequest {
    public enum ErrorCode {
        INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
    }

    private LegacyAdRequest() {
    }
}
