// Stand-in for the Google Mobile Ads SDK start (com.google.android.gms.ads.MobileAds): only the
// members the app calls. Initialization succeeds at once; there is no network.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private static volatile boolean initialized;

    private MobileAds() {
    }

    public static void initialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
