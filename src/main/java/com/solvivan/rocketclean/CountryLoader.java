package com.solvivan.rocketclean;

import android.content.Context;
import android.text.TextUtils;

/**
 * Looks the country up from the network (CountryLocator), stores a found code as the IP locale and
 * reports whether one was found.
 */
public final class CountryLoader {
    public final Context context;
    private final CountryCallback callback;
    private CountryLocator locator;

    public interface CountryCallback {
        void onResult(boolean isSuccess, CountryLoader loader);
    }

    public CountryLoader(Context context, CountryCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Needs a Looper thread; the result comes back on it. A running lookup is replaced.
     */
    public void start() {
        fetchCountry(callback);
    }

    /**
     * Like start, reporting to resultCallback instead of the constructor's callback.
     */
    public void fetchCountry(final CountryCallback resultCallback) {
        if (locator != null) {
            locator.listener = null;
        }
        locator = new CountryLocator(new CountryLocator.CountryCodeListener() {
            @Override
            public void onCountryCode(String countryCode) {
                boolean found = !TextUtils.isEmpty(countryCode);
                if (found) {
                    AutoPilotPrefs.setIpLocale(context, countryCode);
                }
                resultCallback.onResult(found, CountryLoader.this);
            }
        });
        locator.start();
    }
}
