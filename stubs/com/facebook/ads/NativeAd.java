// Stand-in for the Facebook Audience Network SDK (com.facebook.ads): only the members the app calls.
// Loads answer on the main thread with a plain ad built from the placement id, or with
// AdError.NO_FILL for an empty id or one containing "invalid". No network.
package com.facebook.ads;

import android.content.Context;

public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }
}
