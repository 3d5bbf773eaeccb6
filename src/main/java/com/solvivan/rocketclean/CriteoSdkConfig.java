package com.solvivan.rocketclean;

/**
 * The Criteo settings read by ConfigLoader from the JSON config files. Values stay as the files
 * give them (periods and counts as text); an absent key is null or false.
 */
public final class CriteoSdkConfig {
    /**
     * request.endpoint
     */
    public String endpoint;
    /**
     * filter.enabled, filter.try_max_requests and filter.unknown_pause_period
     */
    public boolean filterEnabled;
    public String tryMaxRequests;
    public String unknownPausePeriod;
    /**
     * cache.raw_creative_cache.cache_period
     */
    public String cachePeriod;
    /**
     * banner.autorefresh and banner.autorefresh_period
     */
    public boolean bannerAutorefresh;
    public String autorefreshPeriod;
    /**
     * syncsdk.enabled and syncsdk.integrationid
     */
    public boolean syncSdkEnabled;
    public String integrationId;
    /**
     * config_expires: seconds the downloaded files stay valid (see ConfigExpiry).
     */
    public String configExpires;
}
