/*
 * Payload for a config fetch: the base app and device identifiers plus a tracking status code,
 * collection and test-mode flags, and a timeout in seconds, filled by
 * ConfigLoader2.buildConfigRequest.
 */
package com.solvivan.rocketclean;

final class ConfigRequest extends RequestBase {
    int trackingStatus;
    boolean collectionEnabled;
    boolean testMode;
    int timeoutSeconds;

    ConfigRequest(String appId, String installId, String platform, String osVersion, String sdkVersion, String advertisingId, int trackingStatus, boolean collectionEnabled, boolean testMode, int timeoutSeconds) {
        super(appId, installId, platform, osVersion, sdkVersion, advertisingId);
        this.trackingStatus = trackingStatus;
        this.collectionEnabled = collectionEnabled;
        this.testMode = testMode;
        this.timeoutSeconds = timeoutSeconds;
    }
};
