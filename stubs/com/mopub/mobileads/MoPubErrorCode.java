// Stand-in for the MoPub SDK: only the members the app calls. Loads answer on the main thread with a
// plain ad built from the ad unit id, or fail with NO_FILL for an empty id or one containing
// "invalid". No network.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NO_FILL, NETWORK_TIMEOUT, INTERNAL_ERROR
}
