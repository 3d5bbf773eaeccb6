/*
 * On each session start, works out the country code on the TaskDispatcher handler. When the phone
 * gives none, it asks the server through a new CountryLocator. A later answer may replace
 * regionManager.countryCode, but a local SIM or network code still takes priority, and the final
 * value is saved.
 */
package com.solvivan.rocketclean;

import android.text.TextUtils;

public final class RegionSessionListener implements SessionManager2.SessionListener {
    final RegionManager regionManager;

    public RegionSessionListener(RegionManager regionManager) {
        this.regionManager = regionManager;
    }

    public final void onSessionStart() {
        TaskDispatcher.instance.handler.post(new Runnable() {
            public final void run() {
                RegionSessionListener.this.regionManager.countryCode = RegionSessionListener.this.regionManager.detectCountryCode();
                if (TextUtils.isEmpty(RegionSessionListener.this.regionManager.countryCode)) {
                    final RegionManager regionManager = RegionSessionListener.this.regionManager;
                    // Detaching the old locator's listener makes any late answer from an earlier
                    // session do nothing.
                    if (regionManager.locationFetcher != null) {
                        regionManager.locationFetcher.listener = null;
                    }
                    regionManager.locationFetcher = new CountryLocator(new CountryLocator.CountryCodeListener() {
                        public final void onCountryCode(String countryCode) {
                            if (!TextUtils.isEmpty(countryCode)) {
                                // An answer equal to the current code returns early without
                                // saving.
                                if (TextUtils.isEmpty(countryCode) || TextUtils.equals(countryCode, regionManager.countryCode)) {
                                    return;
                                }
                                regionManager.countryCode = countryCode.toUpperCase();
                                // Example: locally "" and server "us" gives "US"; if the SIM now
                                // reports "fr", that code replaces it before saving.
                                String detectCountryCode = regionManager.detectCountryCode();
                                if (!TextUtils.isEmpty(detectCountryCode)) {
                                    regionManager.countryCode = detectCountryCode;
                                }
                            }
                            // An empty answer also reaches this save with countryCode unchanged,
                            // and saveCountryCode skips it while that code is empty.
                            RegionManager.saveCountryCode(regionManager.countryCode);
                        }
                    });
                    regionManager.locationFetcher.start();
                }
            }
        });
    }
}
