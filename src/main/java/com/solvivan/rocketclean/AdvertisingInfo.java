/*
 * Pairs an advertising identifier with a limit-ad-tracking flag, which is exposed only as a
 * TrackingStatus code.
 */
package com.solvivan.rocketclean;

final class AdvertisingInfo {
    final String advertisingId;
    private final boolean limitAdTracking;

    public AdvertisingInfo(String advertisingId, boolean limitAdTracking) {
        this.advertisingId = advertisingId;
        this.limitAdTracking = limitAdTracking;
    }

    /**
     * A true flag maps to LIMITED and a false flag to NOT_LIMITED.
     */
    public final int getTrackingStatus() {
        return limitAdTracking ? TrackingStatus.LIMITED : TrackingStatus.NOT_LIMITED;
    }
}
