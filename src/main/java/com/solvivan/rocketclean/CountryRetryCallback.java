/*
 * On each session start, retries the fallback country lookup while the detector still has no
 * country code. Once a code is set, it does nothing.
 */
package com.solvivan.rocketclean;

import android.text.TextUtils;

public final class CountryRetryCallback implements SessionManager.SessionStartListener {
    final CountryDetector detector;

    public CountryRetryCallback(CountryDetector detector) {
        this.detector = detector;
    }

    @Override
    public final void onSessionStart() {
        if (TextUtils.isEmpty(this.detector.countryCode)) {
            this.detector.fallbackResolver.fetchCountry(this.detector.resultListener);
        }
    }
}
