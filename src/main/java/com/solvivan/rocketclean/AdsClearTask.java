/*
 * Releases the underlying native ad of each NativeAdWrapper in the list given at construction.
 */
package com.solvivan.rocketclean;

import java.util.List;

public final class AdsClearTask implements Runnable {
    final AppLockAdPagerAdapter adapter;
    final List items;

    public AdsClearTask(AppLockAdPagerAdapter adapter, List items) {
        this.adapter = adapter;
        this.items = items;
    }

    @Override
    public void run() {
        // The raw list is cast per element, so any entry that is not a NativeAdWrapper throws
        // ClassCastException.
        for (NativeAdWrapper nativeAd : (List<NativeAdWrapper>) items) {
            nativeAd.nativeAd.release();
        }
    }
}
