/*
 * Holds the process-wide country code and works it out from the phone's SIM or network. The last
 * non-empty result is kept in shared preferences under "region.countrycode". The instance exists
 * from class loading, while callers fill in context, telephonyManager and countryCode, and
 * RegionSessionListener runs detection at each session start.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public final class RegionManager {
    private static RegionManager INSTANCE = new RegionManager();
    CountryLocator locationFetcher;
    public volatile String countryCode;
    public Context context;
    public TelephonyManager telephonyManager;

    public static String getSavedCountryCode() {
        return AppRuntime.getPrefs().getString("region.countrycode", "");
    }

    static void saveCountryCode(String countryCode) {
        // An empty code is not written, so a previously saved code survives a failed detection;
        // commit writes synchronously.
        if (!TextUtils.isEmpty(countryCode)) {
            SharedPreferences.Editor edit = AppRuntime.getPrefs().edit();
            edit.putString("region.countrycode", countryCode);
            edit.commit();
        }
    }

    public static synchronized RegionManager getInstance() {
        RegionManager regionManager;
        synchronized (RegionManager.class) {
            regionManager = INSTANCE;
        }
        return regionManager;
    }

    private RegionManager() {
    }

    public final String detectCountryCode() {
        String countryCode = "";
        // The SIM's country comes first. The network's country is used only when the SIM reports
        // none, and the result is "" when there is no telephony manager.
        if (this.telephonyManager != null) {
            String simCountryIso = this.telephonyManager.getSimCountryIso();
            if (!TextUtils.isEmpty(simCountryIso)) {
                countryCode = simCountryIso.trim();
            } else {
                String networkCountryIso = this.telephonyManager.getNetworkCountryIso();
                if (!TextUtils.isEmpty(networkCountryIso)) {
                    countryCode = networkCountryIso.trim();
                }
            }
        }
        saveCountryCode(countryCode);
        return countryCode;
    }
}
