/*
 * Runs the detector's telephony lookup on a separate thread. If that lookup finds no country code,
 * it asks fallbackResolver to fetch one, with the detector's resultListener as the callback.
 */
package com.solvivan.rocketclean;

import android.text.TextUtils;

public final class CountryDetectThread extends Thread {
    final CountryDetector detector;

    public CountryDetectThread(CountryDetector detector) {
        this.detector = detector;
    }

    @Override
    public final void run() {
        this.detector.countryCode = this.detector.detectCountry();
        if(TextUtils.isEmpty(this.detector.countryCode)) {
            this.detector.fallbackResolver.fetchCountry(this.detector.resultListener);
        }
    }
}
