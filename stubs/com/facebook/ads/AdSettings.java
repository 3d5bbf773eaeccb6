// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): only the members the app calls.
// Loads answer on the main thread with a plain ad built from the placement id, or with
// AdError.NO_FILL for an empty id or one containing "invalid". No network.
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public class AdSettings {
    private static final Set<String> testDevices = new HashSet<>();

    public static void addTestDevice(String deviceIdHash) {
        testDevices.add(deviceIdHash);
    }
}
