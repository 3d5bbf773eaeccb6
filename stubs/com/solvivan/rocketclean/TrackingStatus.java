// Stand-in for the Criteo Publisher SDK, under the name the app code uses (other parts of the SDK
// are in the app tree, e.g. AdvertisingInfo): only the members the app calls.
package com.solvivan.rocketclean;

/**
 * Criteo's limit-ad-tracking states of the advertising id.
 */
public final class TrackingStatus {
    public static final int UNKNOWN = -1;
    public static final int NOT_LIMITED = 0;
    public static final int LIMITED = 1;

    private TrackingStatus() {
    }
}
