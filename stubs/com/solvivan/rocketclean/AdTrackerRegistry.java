// Stand-in for the InMobi SDK, under the name the app code uses (the app inlines parts of the SDK):
// only the members the app calls. A native load answers on the main thread with a plain ad built
// from the placement id, or fails with NO_FILL for a placement id of 0 or less. No network.
package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * InMobi's per-ad-type record of the requests made.
 */
public final class AdTrackerRegistry {
    private static final Map<String, AdTrackerRegistry> trackers = new HashMap<>();

    private final List<InmobiAdRequest> requests = new ArrayList<>();

    public static synchronized AdTrackerRegistry get(String adType) {
        AdTrackerRegistry tracker = trackers.get(adType);
        if (tracker == null) {
            tracker = new AdTrackerRegistry();
            trackers.put(adType, tracker);
        }
        return tracker;
    }

    public synchronized void trackRequest(InmobiAdRequest request) {
        requests.add(request);
    }
}
