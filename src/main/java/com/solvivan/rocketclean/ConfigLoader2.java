/*
 * Builds the collection configuration from values cached in shared preferences. When refresh is
 * allowed and the cached copy has expired, it fetches a new one, persists it and returns it. The
 * fetch request carries the app and install ids, OS version, advertising id and tracking status. A
 * failed or empty fetch falls back to the cached configuration.
 */
package com.solvivan.rocketclean;

import android.content.SharedPreferences;
import android.os.Build;

import java.util.Date;

final class ConfigLoader2 {
    private static final String DEFAULT_CSM_ENDPOINT = "https://csm.fr.eu.criteo.net/sdm";

    static CollectionConfig loadConfig(RequestContext requestContext, boolean isRefreshEnabled) {
        PreferenceStore preferenceStore = requestContext.preferenceStore;
        SharedPreferences preferences = preferenceStore.getPreferences();
        // A missing expiry defaults to 0, the epoch, so on a first run the cache counts as expired
        // and a refresh happens if enabled. A missing period defaults to 86400000 ms, which is one
        // day.
        long expires = preferences.getLong("configuration_expires", 0L);
        long periodMillis = preferences.getLong("collection_period", 86400000L);
        CollectionConfig cachedConfig = new CollectionConfig(preferences.getString("collection_endpoint", ""), preferences.getBoolean("collection_active", false), new PeriodPolicy(periodMillis), new Date(expires), preferences.getFloat("csm_sampling", 100.0f), preferences.getString("csm_endpoint", DEFAULT_CSM_ENDPOINT));
        if (isRefreshEnabled && cachedConfig.expires.getTime() < System.currentTimeMillis()) {
            try {
                // A system property overrides the config endpoint. When it is null, the built-in
                // endpoint is used.
                String endpoint = System.getProperty("FORCE_CRITEOSYNC_CONFIG_ENDPOINT");
                return refreshConfig(requestContext, preferenceStore, cachedConfig,
                        new ConfigFetcher((endpoint == null) ? "https://gum.criteo.com/sdm/config" : endpoint, cachedConfig));
            } catch (Exception e) {
            }
        }
        // Reached when refresh is disabled, the cache has not expired, or the refresh threw an
        // exception.
        return cachedConfig;
    }

    private static CollectionConfig refreshConfig(RequestContext requestContext, PreferenceStore preferenceStore, CollectionConfig cachedConfig, ConfigFetcher fetcher) {
        ConfigRequest request = buildConfigRequest(requestContext, cachedConfig);
        CollectionConfig remoteConfig = fetcher.fetch(request);
        // A null fetch result leaves preferences untouched, so the old expiry stays in place and
        // the next call tries again.
        if (remoteConfig != null) {
            storeUpdatedConfig(preferenceStore, remoteConfig);
            return remoteConfig;
        } else {
            return cachedConfig;
        }
    }

    private static void storeUpdatedConfig(PreferenceStore prefs, CollectionConfig updatedConfig) {
        // The keys written here must match the ones read in loadConfig, or the next load falls
        // back to defaults.
        SharedPreferences.Editor editor = prefs.getPreferences().edit();
        editor.putString("collection_endpoint", updatedConfig.endpoint);
        editor.putBoolean("collection_active", updatedConfig.active);
        editor.putLong("collection_period", updatedConfig.period.periodMillis);
        editor.putLong("configuration_expires", updatedConfig.expires.getTime());
        editor.putFloat("csm_sampling", updatedConfig.samplingRate);
        editor.putString("csm_endpoint", updatedConfig.csmEndpoint);
        editor.apply();
    }

    private static ConfigRequest buildConfigRequest(RequestContext requestContext, CollectionConfig cachedConfig) {
        AdvertisingInfo advertisingInfo = AdvertisingInfoProvider.getAdvertisingInfo(requestContext.context);
        String advertisingId = advertisingInfo != null ? advertisingInfo.advertisingId : null;
        // Without advertising info, the request sends a null id and the UNKNOWN status.
        int limitAdTracking = advertisingInfo != null ? advertisingInfo.getTrackingStatus() : TrackingStatus.UNKNOWN;
        return new ConfigRequest(requestContext.appId, requestContext.installId, "Android", Build.VERSION.RELEASE, "0.2.1", advertisingId, limitAdTracking, requestContext.isCollectionEnabled(), requestContext.testMode, requestContext.timeoutSeconds);
    }
}
