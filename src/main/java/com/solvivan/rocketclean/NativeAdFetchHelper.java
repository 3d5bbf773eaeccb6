/*
 * Static helpers shared by the fetch code: a NativeAdFetcher factory, a direct fetch through
 * AdProvider, and pendingAds, where ads that arrive after a cancel are parked for a later load3
 * call.
 */
package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.List;

final class NativeAdFetchHelper {

    /**
     * Shared by all fetchers, whatever their ad placement.
     */
    static List<NativeAdInstance> pendingAds = new ArrayList();

    static NativeAdFetcher createFetcher(String adPlacement) {
        return new NativeAdFetcher(adPlacement);
    }

    static List<NativeAdInstance> fetchAds(final String adPlacement) {
        return AdProvider.getInstance().fetchAds(adPlacement);
    }


}
