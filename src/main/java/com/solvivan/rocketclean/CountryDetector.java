/*
 * A process-wide singleton that finds a country code from the SIM, then from the network ISO of
 * telephonyManager, and saves any non-empty result to prefs. context, fallbackResolver and
 * telephonyManager are public fields that callers must assign before detection runs. While
 * telephonyManager is null, detection always yields "". getCountryCode falls back to the default
 * locale's country. resultListener can replace the code with the IP-based country read from prefs.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

public final class CountryDetector {
    private static CountryDetector instance = new CountryDetector();

    public Context context;

    public CountryLoader fallbackResolver;

    /**
     * This field is volatile because it is written from background threads (CountryDetectThread
     * and the listener's thread) and read from other threads.
     */
    public volatile String countryCode;

    public TelephonyManager telephonyManager;

    private CountryDetector() {
    }

    public static synchronized CountryDetector getInstance() {
        return instance;
    }

    private void saveCountry(String countryCode) {
        if (!TextUtils.isEmpty(countryCode)) {
            AutoPilotPrefs.setCountryCode(this.context, countryCode);
        }
    }

    /**
     * Returns "" when neither source has a value. saveCountry ignores "", so the previously stored
     * code stays in prefs.
     */
    final String detectCountry() {
        String countryCode = "";
        if (this.telephonyManager != null) {
            if (!TextUtils.isEmpty(this.telephonyManager.getSimCountryIso())) {
                countryCode = this.telephonyManager.getSimCountryIso().trim();
            } else if (!TextUtils.isEmpty(this.telephonyManager.getNetworkCountryIso())) {
                countryCode = this.telephonyManager.getNetworkCountryIso().trim();
            }
        }
        saveCountry(countryCode);
        return countryCode;
    }

    final String getCountryCode() {
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = detectCountry();
        }
        // The locale fallback is not stored in countryCode, so the next call tries detection
        // again. The result is uppercased, so a SIM value of "us" comes back as "US".
        return (TextUtils.isEmpty(countryCode) ? Locale.getDefault().getCountry().trim() : countryCode)
                .toUpperCase();
    }

    CountryLoader.CountryCallback resultListener = new CountryLoader.CountryCallback() {

        @Override
        public void onResult(boolean isSuccess, CountryLoader locationLoader) {
            if (isSuccess) {
                // A new thread reads prefs and telephony, so the resolver's callback thread is not
                // blocked.
                new Thread() {
                    @Override
                    public void run() {

                        String ipCountry = AutoPilotPrefs
                                .getIpLocale(locationLoader.context);
                        if (!TextUtils.isEmpty(ipCountry) && !TextUtils.equals(ipCountry, countryCode)) {

                            // The IP country is used only when it differs from the current code. A
                            // non-empty telephony result then overrides it, so the IP value
                            // survives only when both SIM and network are empty. The telephony
                            // value is not uppercased here.
                            countryCode = ipCountry
                                    .toUpperCase();
                            String tempCode = detectCountry();
                            if (!TextUtils.isEmpty(tempCode)) {
                                countryCode = tempCode;
                            }
                            saveCountry(countryCode);
                        }
                    }

                }.start();

            }

        }
    };

}
