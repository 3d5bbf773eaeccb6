/*
 * Static accessors over one SharedPreferences file, "PREFS_AUTO_PILOT", opened with mode 0
 * (private), holding install, session, region, publisher, consent and config state. Most getters
 * return a fixed default when their key is absent. Setters write through apply(), which updates
 * the in-memory map at once and writes to disk in the background. Several pairs store a
 * local-midnight timestamp built with the Date(year, month, day) constructor, so a "today" check
 * is plain equality. The only process state is the cached server time offset that the three
 * server-time methods share.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import java.util.Date;
import java.util.UUID;

public final class AutoPilotPrefs {
    /**
     * Uses the exact install time written by recordInstallDay. Before that runs the stored value
     * is 0, so the result is seconds since the epoch. Example: 90,500 ms after install gives 90.5.
     */
    public static double getSecondsSinceInstall(Context context) {
        long installTime = context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getLong("prefs_key_install_day_time", 0);
        return ((double) (System.currentTimeMillis() - installTime)) / 1000.0d;
    }

    /**
     * Region strings default to "" when they were never written.
     */
    public static void setIpLocale(Context context, String value) {
        context.getSharedPreferences("PREFS_AUTO_PILOT", 0).edit().putString("region.iplocale", value).apply();
    }

    public static String getIpLocale(Context context) {
        return context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getString("region.iplocale", "");
    }

    public static String getCountryCode(Context context) {
        return context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getString("region.countrycode", "");
    }

    public static void setCountryCode(Context context, String value) {
        context.getSharedPreferences("PREFS_AUTO_PILOT", 0).edit().putString("region.countrycode", value).apply();
    }

    /**
     * Lazily loads the stored offset into the static cache. 0 also means not loaded, so a true
     * offset of 0 is read from prefs again on each call.
     */
    public static long getServerTimeOffset(Context context) {
        if (serverTimeOffset == 0) {
            serverTimeOffset = context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getLong("prefs_key_server_time_offset", 0);
        }
        return serverTimeOffset;
    }

    /**
     * The offset is the local clock minus the server clock, and non-positive server times are
     * ignored. Example: local 10,000 and server 9,000 give an offset of 1,000.
     */
    public static void setServerTimeOffset(Context context, long currentServerTime) {
        if (currentServerTime > 0) {
            serverTimeOffset = System.currentTimeMillis() - currentServerTime;
            context.getSharedPreferences("PREFS_AUTO_PILOT", 0).edit().putLong("prefs_key_server_time_offset", serverTimeOffset).apply();
        }
    }

    /**
     * Subtracts the offset from the local clock. With an offset of 1,000, a local 12,000 gives a
     * server time of 11,000. With no stored offset it returns the local clock.
     */
    public static long getServerTime(Context context) {
        if (serverTimeOffset == 0) {
            serverTimeOffset = getServerTimeOffset(context);
        }
        return System.currentTimeMillis() - serverTimeOffset;
    }

    /**
     * isInstalledToday reads this flag to tell a new user who has no recorded install day.
     */
    public static boolean isNewInitialUser(Context context) {
        return context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getBoolean("prefs_key_is_new_initial_user", false);
    }

    public static void markNewInitialUser(Context context) {
        context.getSharedPreferences("PREFS_AUTO_PILOT", 0).edit().putBoolean("prefs_key_is_new_initial_user", true).apply();
    }

    /**
     * AlertLauncher returns early while this is true, and it sets the flag after launching its
     * activity.
     */
    public static boolean isRtotShown(Context context) {
        return context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getBoolean("prefs_key_rtot_shown", false);
    }

    public static void setRtotShown(Context context, boolean rtotShown) {
        context.getSharedPreferences("PREFS_AUTO_PILOT", 0).edit().putBoolean("prefs_key_rtot_shown", rtotShown).apply();
    }

    /**
     * Defaults to 5 when it was never set.
     */
    public static int getSessionDuration(Context context) {
        return context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getInt("prefs_key_session_duration", 5);
    }

    public static void setSessionDuration(Context context, int duration) {
        context.getSharedPreferences("PREFS_AUTO_PILOT", 0).edit().putInt("prefs_key_session_duration", duration).apply();
    }

    public static long getFirstSessionStartTime(Context context) {
        return context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getLong("session.first_session_start_time", 0);
    }

    /**
     * Write-once: it stores only while the saved value is 0 or negative, so the first positive
     * timestamp wins and later calls are dropped.
     */
    public static void setFirstSessionStartTime(Context context, long timestamp) {
        if (context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getLong("session.first_session_start_time", 0) <= 0) {
            context.getSharedPreferences("PREFS_AUTO_PILOT", 0).edit().putLong("session.first_session_start_time", timestamp).apply();
        }
    }

    public static long getLastSessionEndTime(Context context) {
        return context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getLong("session.last_session_end_time", 0);
    }

    public static void setLastSessionEndTime(Context context, long timestamp) {
        context.getSharedPreferences("PREFS_AUTO_PILOT", 0).edit().putLong("session.last_session_end_time", timestamp).apply();
    }

    /**
     * SessionManager adds one to this on each session start.
     */
    public static int getTotalSessionCount(Context context) {
        return context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getInt("session.total_session_count", 0);
    }

    public static void setTotalSessionCount(Context context, int count) {
        context.getSharedPreferences("PREFS_AUTO_PILOT", 0).edit().putInt("session.total_session_count", count).apply();
    }

    public static float getTotalUsageSeconds(Context context) {
        return context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getFloat("session.total_usage_seconds", 0.0f);
    }

    public static void setTotalUsageSeconds(Context context, float seconds) {
        context.getSharedPreferences("PREFS_AUTO_PILOT", 0).edit().putFloat("session.total_usage_seconds", seconds).apply();
    }

    /**
     * True only when the recorded install midnight equals today's local midnight. A new initial
     * user with no recorded day gets false at once. Others with no record compare against 0, which
     * no present-day midnight equals.
     */
    public static boolean isInstalledToday(Context context) {
        long installDay = context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getLong("prefs_key_install_day", 0);
        if (isNewInitialUser(context) && 0 == installDay) {
            return false;
        }
        Date now = new Date();
        // Date(year, month, day) gives local midnight, so any time on the same calendar day gives
        // the same value.
        return new Date(now.getYear(), now.getMonth(), now.getDate()).getTime() == installDay;
    }

    /**
     * Runs once per install, guarded by the has-recorded flag. The exact time (read by
     * getSecondsSinceInstall) and its local midnight (read by isInstalledToday) come from one
     * clock read, so the two agree.
     */
    public static void recordInstallDay(Context context) {
        boolean recorded = context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getBoolean("prefs_key_has_record_install_day", false);

        if (!recorded) {
            context.getSharedPreferences("PREFS_AUTO_PILOT", 0).edit().putBoolean("prefs_key_has_record_install_day", true).apply();
            long currentTimeMillis = System.currentTimeMillis();
            context.getSharedPreferences("PREFS_AUTO_PILOT", 0).edit().putLong("prefs_key_install_day_time", currentTimeMillis).apply();
            Date now = new Date(currentTimeMillis);
            long timestamp = new Date(now.getYear(), now.getMonth(), now.getDate()).getTime();
            context.getSharedPreferences("PREFS_AUTO_PILOT", 0).edit().putLong("prefs_key_install_day", timestamp).apply();
        }
    }

    /**
     * Builds a fresh PublisherData and overwrites each field from its stored key, using the
     * field's current value as the fallback, so an absent key keeps the object's own value. Key
     * names and field names differ; the mapping is exactly these pairs.
     */
    public static PublisherData getPublisherInfo(Context context) {
        PublisherData data = new PublisherData();
        data.isDefault = context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getBoolean("publisher.is_default", data.isDefault);
        data.isTracked = context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getBoolean("publisher.is_search", data.isTracked);
        data.userId = context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getString("publisher.campaign", data.userId);
        data.appVersion = context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getString("publisher.campaignID", data.appVersion);
        data.imei = context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getString("publisher.adId", data.imei);
        data.channel = context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getString("publisher.adset", data.channel);
        data.deviceId = context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getString("publisher.adsetId", data.deviceId);
        data.adId = context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getString("publisher.adsetSalePoint", data.adId);
        data.campaign = context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getString("publisher.agency", data.campaign);
        data.channelGroup = context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getString("publisher.mediaSource", data.channelGroup);
        data.remark = context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getString("publisher.downloadChannel", data.remark);
        data.network = context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getString("publisher.uaAge", data.network);
        // Enum.valueOf throws IllegalArgumentException when the stored string is not a constant
        // name. The fallback comes from toString(), so it must give the constant name too.
        data.gender = PublisherData.Gender.valueOf(context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getString("publisher.uaGender", data.gender.toString()));
        data.organicType = PublisherData.OrganicType.valueOf(context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getString("publisher.installMode", data.organicType.toString()));
        return data;
    }

    /**
     * Pairs with markRequestToday: true only when the stored midnight is today's local midnight.
     */
    public static boolean isLastRequestToday(Context context) {
        long lastRequestTimestamp = context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getLong("prefs_key_last_request_timestamp", 0);
        Date now = new Date();
        return new Date(now.getYear(), now.getMonth(), now.getDate()).getTime() == lastRequestTimestamp;
    }

    public static void markRequestToday(Context context) {
        Date now = new Date();
        long nowTimeStamp = new Date(now.getYear(), now.getMonth(), now.getDate()).getTime();
        context.getSharedPreferences("PREFS_AUTO_PILOT", 0).edit().putLong("prefs_key_last_request_timestamp", nowTimeStamp).apply();
    }


    /**
     * Reads, adds one and writes back. It starts from 0 when unset, so the first call stores 1.
     */
    public static void incrementConnectCount(Context context) {
        int count = context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getInt("prefs_key_has_connected_to_server_count", 0);
        context.getSharedPreferences("PREFS_AUTO_PILOT", 0).edit().putInt("prefs_key_has_connected_to_server_count", ++count).apply();
    }

    public static int getConnectedToServerCount(Context context) {
        return context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getInt("prefs_key_has_connected_to_server_count", 0);
    }

    /**
     * Stores the map's toString form, which the getter parses back.
     */
    public static void setLocalLifeTimeTopicRule(Context context, JsonMap topicRules) {
        context.getSharedPreferences("PREFS_AUTO_PILOT", 0).edit().putString("prefs_key_local_life_time_topic_case_to_rule", topicRules.toString()).apply();
    }

    /**
     * An absent key gives an empty map instead of null. A stored string is parsed and converted
     * with getAsJsonMap.
     */
    public static JsonMap getLocalLifeTimeTopicRule(Context context) {
        String result = context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getString("prefs_key_local_life_time_topic_case_to_rule", null);

        if (result == null) {
            return new JsonMap();
        }

        JsonParser parser = new JsonParser();
        return parser.parse(result).getAsJsonMap();
    }

    public static void setAudienceProperty(Context context, JsonMap audiences) {
        context.getSharedPreferences("PREFS_AUTO_PILOT", 0).edit().putString("config.audience_property", audiences.toString()).apply();
    }

    /**
     * An empty or absent string gives an empty map, and so does any parsed value that is not a
     * JsonMap, so the caller gets a map unless parsing throws.
     */
    public static JsonMap getAudienceProperty(Context context) {
        String result = context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getString("config.audience_property", "");

        AutopilotJsonElement json = new JsonMap();

        if (!TextUtils.isEmpty(result)) {
            JsonParser parser = new JsonParser();
            json = parser.parse(result);
        }

        if (json instanceof JsonMap) {
            return ((JsonMap) json);
        } else {
            return new JsonMap();
        }
    }

    public static void setGdprConsentGranted(Context context, boolean isGranted) {
        context.getSharedPreferences("PREFS_AUTO_PILOT", 0).edit().putBoolean("prefs_key_is_gdpr_consent_granted", isGranted).apply();
    }

    /**
     * Tri-state: null when the key was never written or reading threw, otherwise the stored
     * boolean. The false default is never reached because contains() is checked first.
     */
    public static Boolean getGdprConsentGranted(Context context) {
        try {
            if (context.getSharedPreferences("PREFS_AUTO_PILOT", 0).contains("prefs_key_is_gdpr_consent_granted")) {
                return context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getBoolean("prefs_key_is_gdpr_consent_granted", false);
            }
        } catch (Throwable e) {
        }
        return null;
    }

    public static void setSampleUser(Context context, boolean isSampleUser) {
        context.getSharedPreferences("PREFS_AUTO_PILOT", 0).edit().putBoolean("prefs_key_is_sample_user", isSampleUser).apply();
    }

    /**
     * Same tri-state as the consent flag: null when unset or on error. The true default is never
     * reached after contains().
     */
    public static Boolean getSampleUser(Context context) {
        try {
            if (context.getSharedPreferences("PREFS_AUTO_PILOT", 0).contains("prefs_key_is_sample_user")) {
                return context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getBoolean("prefs_key_is_sample_user", true);
            }
        } catch (Throwable e) {
        }
        return null;
    }

    public static void markFrameworkGet(Context context) {
        context.getSharedPreferences("PREFS_AUTO_PILOT", 0).edit().putBoolean("prefs_key_has_framework_get", true).apply();
    }

    public static boolean hasFrameworkGet(Context context) {
        return context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getBoolean("prefs_key_has_framework_get", false);
    }

    /**
     * True when markActiveToday already ran on this local calendar day.
     */
    public static boolean hasLoggedActiveToday(Context context) {
        long lastActiveDay = context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getLong("prefs_key_has_log_active_today", 0L);
        Date calendar = new Date();
        return new Date(calendar.getYear(), calendar.getMonth(), calendar.getDate()).getTime() == lastActiveDay;
    }

    public static void markActiveToday(Context context) {
        Date calendar = new Date();
        long todayInMillis = new Date(calendar.getYear(), calendar.getMonth(), calendar.getDate()).getTime();
        context.getSharedPreferences("PREFS_AUTO_PILOT", 0).edit().putLong("prefs_key_has_log_active_today", todayInMillis).apply();
    }

    /**
     * Defaults to 0 when no config version was stored.
     */
    public static int getAutoPilotConfigVersion(Context context) {
        return context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getInt("prefs_key_auto_pilot_config_version", 0);
    }

    public static void setAutoPilotConfigVersion(Context context, int version) {
        context.getSharedPreferences("PREFS_AUTO_PILOT", 0).edit().putInt("prefs_key_auto_pilot_config_version", version).apply();
    }

    /**
     * Defaults to "" when no customer id was set.
     */
    public static String getCustomerUserId(Context context) {
        return context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getString("Prefs_key.Customer.UserId","");
    }

    public static void setCustomerUserId(Context context, String customerUserId) {
        context.getSharedPreferences("PREFS_AUTO_PILOT", 0).edit().putString("Prefs_key.Customer.UserId", customerUserId).apply();
    }

    /**
     * Generated on the first call that finds an empty value, then persisted, so later calls return
     * the same id while the prefs survive.
     */
    public static String getInstallationUuid(Context context) {
        String uuid = context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getString("app.installation.uuid","");

        if (TextUtils.isEmpty(uuid)) {
            // generate uuid for the app installation
            uuid = UUID.randomUUID().toString();
            context.getSharedPreferences("PREFS_AUTO_PILOT", 0).edit().putString("app.installation.uuid", uuid).apply();
        }

        return uuid;
    }

    /**
     * The id this installation reports as its device id: the installation UUID.
     */
    public static String getDeviceId(Context context) {
        return getInstallationUuid(context);
    }

    /**
     * Puts the version code and name from AppVersionInfo and the OS release string into one
     * editor, committed by the single apply().
     */
    public static void saveAppVersionInfo(Context context) {
        SharedPreferences sp = context.getSharedPreferences("PREFS_AUTO_PILOT", 0);
        SharedPreferences.Editor editor = sp.edit();

        int oldVersionCode = AppVersionInfo.getVersionCode(context);
        editor.putInt("app.version.code", oldVersionCode);

        String oldVersionName = AppVersionInfo.getVersionName(context);
        editor.putString("app.version.name", oldVersionName);

        editor.putString("os.version.name", Build.VERSION.RELEASE);

        editor.apply();
    }

    /**
     * Cache shared by getServerTimeOffset, setServerTimeOffset and getServerTime. 0 means not yet
     * loaded.
     */
    private static long serverTimeOffset = 0;
    /**
     * Returns a per-install bucket in 0..99. The random double is scaled by 100 and truncated
     * (0.537 becomes 53), then stored so later calls return it. A stored 0 reads as unset.
     */
    public static int getAbSegment(Context context) {
        int segment = context.getSharedPreferences("PREFS_AUTO_PILOT", 0).getInt("prefs_key_ap_segment", 0);
        if (segment == 0) {
            // generate a value randomly, and cache it
            segment = (int) (Math.random() * 100);
            context.getSharedPreferences("PREFS_AUTO_PILOT", 0).edit().putInt("prefs_key_ap_segment", segment).apply();
        }
        return segment;
    }
}
