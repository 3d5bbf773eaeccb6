/*
 * Keeps one placement's ad configuration in memory and refreshes it from a remote endpoint on a
 * main-looper timer. The constructor seeds configMap from local storage through ConfigStore and
 * CacheInfo, then fires an immediate refresh. Each timer tick calls fetchConfig(false), which
 * fetches only when the last sync is older than the refresh interval and otherwise re-arms the
 * timer. A successful response is decoded, written to the files directory along with a splash-only
 * extract, swapped into configMap and reported to the ConfigChangeListener. The stored sync time
 * and validators drive both the timer delay and the conditional request headers.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RemoteConfigManager2 {
    public String placement;
    public Context context;
    /**
     * Holds the in-flight or last finished request. fetchConfig uses it to avoid starting a second
     * request while one runs, and cancels it on a forced fetch.
     */
    HttpRequest request;
    private final int refreshMessageId = 101;
    /**
     * Bound to the main looper, so timer-driven fetches and scheduleRefresh run on the main
     * thread; response callbacks are delivered there too, via setDeliveryHandler.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 101 is refreshMessageId. A non-forced fetch either starts a request or
                // re-arms the timer, which keeps the refresh loop going.
                case 101:
                    DebugLog.logDebug("GEConfig", "timer handler refresh config!");
                    fetchConfig(false);
                    return;
                default:
                    super.handleMessage(msg);
            }
        }


    };

    /**
     * Loaded in the constructor and updated from response headers; it supplies the conditional
     * request headers.
     */
    CacheInfo cacheInfo;
    /**
     * Replaced as a whole by updateConfig; after construction it is never null.
     */
    public Map<String, ?> configMap;
    public ConfigChangeListener listener;
    private int rawResId;
    private String bundleId;
    private String appVersion;
    private String osVersion;
    /**
     * Stays -1 until the constructor sets it; a negative id makes fetchConfig skip the request.
     */
    private int capacityId = -1;
    private int goldeneyeId = -1;
    private String sdkVersion; // GE sdkVersion
    private JSONObject placementsConfig;
    /**
     * Generated once per placement and persisted; it is one of 0 to 95 in steps of 5 and is sent
     * with every request.
     */
    private int testPercentage = 0;

    private String configUrl = "https://ads-config.example/adsconfig/v1/get";
    private final String extraKey;
    private final String extraValue;


    /**
     * The order of steps matters. The SDK-version check clears the stored sync time and validators
     * before CacheInfo.load runs, so a new SDK version starts with no conditional headers and an
     * expired sync. Only then is the local config loaded and the first refresh fired.
     */
    public RemoteConfigManager2(Context context, int rawResId, String placement, String configUrl, String extraKey,
            String extraValue, int goldeneyeId, int capacityId, String sdkVersion, String places) {
        this.context = context;
        this.placement = placement;
        this.bundleId = context.getPackageName();
        this.rawResId = rawResId;
        this.appVersion = VersionHelper.getAppVersion(AppContext2.getContext());
        this.osVersion = Build.VERSION.RELEASE;
        this.goldeneyeId = goldeneyeId;
        this.capacityId = capacityId;
        this.sdkVersion = sdkVersion;
        try {
            placementsConfig = new JSONObject(places);
        } catch (Exception e) {
            try {
                ErrorReporter.getInstance().report(e);
            } catch (Throwable t) {
            }
            // A malformed places string aborts construction in debug mode but is only logged
            // otherwise; placementsConfig then stays null, so mergeConfig does nothing.
            if (DebugLog.isDebugMode()) {
                throw new RuntimeException(e.getMessage());
            } else {
                DebugLog.logInfo("GEConfig", "Config placements is error ");
            }
        }
        this.configUrl = configUrl;
        this.extraKey = extraKey;
        this.extraValue = extraValue;

        String sp_key_test_percentage = "goldeneye.test_percentage";
        testPercentage = context.getSharedPreferences(placement + ConfigStore
                .SERVICE_PREF_PREFIX, Context.MODE_PRIVATE).getInt(sp_key_test_percentage, -1);
        if (testPercentage < 0) {
            // Math.random() * 20 is truncated to 0..19 and multiplied by 5; for example, 0.437
            // gives 8.74, then 8, then 40.
            testPercentage = (int) (Math.random() * 20) * 5;
            this.context.getSharedPreferences(this.placement + ConfigStore.SERVICE_PREF_PREFIX,
                    Context.MODE_PRIVATE).edit().putInt(sp_key_test_percentage, testPercentage).apply();
        }
        DebugLog.logInfo("GEConfig", "testPercentage  " + testPercentage);

        final String sp_key_last_sdk_version = "goldeneye.last_sdk_version";
        String lastSdkVersion = ConfigStore.getStringPref(context, placement, sp_key_last_sdk_version, "");
        DebugLog.logInfo("GEConfig", "lastSdkVersion  " + lastSdkVersion + "  sdkVersion  " + sdkVersion);

        // SharedPreferences apply updates the in-memory copy at once, so the CacheInfo.load below
        // already sees the removed entries.
        if (!TextUtils.equals(lastSdkVersion, sdkVersion)) {
            ConfigStore.removePref(this.context, this.placement, ConfigStore.SP_KEY_LAST_SYNC_TIME);
            ConfigStore.removePref(this.context, this.placement, ConfigStore.SP_KEY_REMOTE_FILE_LAST_MODIFY_INFO);
            ConfigStore.putStringPref(context, placement, sp_key_last_sdk_version, sdkVersion);
        }

        this.cacheInfo = CacheInfo.load(context, this.placement);
        Map<String, ?> configMap = ConfigStore.loadConfigMap(this.context, this.placement, this.rawResId,
                this.sdkVersion, cacheInfo);
        AppExecutors.Holder.getInstance().mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                PerformanceTraceManager.endTrace(TraceIds.traceInit);
            }
        });

        // loadConfigMap returns null when neither the files copy nor the raw resource parses; the
        // empty map keeps configMap non-null.
        if (configMap != null) {
            this.configMap = configMap;
        } else {
            this.configMap = new HashMap<String, Object>();
        }
        // Passing true sends message 101 with no delay, so fetchConfig(false) runs on a later
        // main-loop turn; with no stored sync time it fetches.
        scheduleRefresh(true);
    }

    private void scheduleRefresh(boolean isFireNow) {
        // Does nothing while a refresh message is pending. Callers that want a new delay must
        // remove the pending message first, as the response callbacks do.
        if (!handler.hasMessages(refreshMessageId)) {

            if (isFireNow) {
                Message msg = handler.obtainMessage(refreshMessageId);
                handler.sendMessageDelayed(msg, 0);
                DebugLog.logInfo("GEConfig", "init fired refresh config");
            } else {
                // Worked delays with the default 2-hour interval. A sync 30 minutes ago gives a
                // diff of 30 minutes and a delay of 90 minutes. An overdue or never-synced state
                // (sync time 0, so a huge diff) gives the smaller of the interval and the
                // 30-minute maximum, that is 30 minutes.
                long diff_time_millis = System.currentTimeMillis() - getLastSyncTime();
                DebugLog.logInfo("GEConfig", "diff_time_millis = " + diff_time_millis);

                Message msg = handler.obtainMessage(refreshMessageId);
                DebugLog.logInfo("GEConfig", "is_refreshInterval_big_diff = " + (diff_time_millis <= getRefreshInterval()));
                long expired_time;
                // A negative diff from a clock set backwards also lands here and makes the delay
                // longer than the interval; for example, a diff of -10 minutes gives 130 minutes.
                if (diff_time_millis <= getRefreshInterval()) {
                    expired_time = getRefreshInterval() - diff_time_millis;// 时差内
                } else if (ConfigStore.DEFAULT_MAX_REFRESH_INTERVAL > getRefreshInterval()) {
                    expired_time = getRefreshInterval();
                } else {
                    expired_time = ConfigStore.DEFAULT_MAX_REFRESH_INTERVAL;
                }
                handler.sendMessageDelayed(msg, expired_time);
                DebugLog.logInfo("GEConfig", "will fired refresh config:" + expired_time);
            }
        }
    }

    /**
     * Sends the parameters as an array of [key, value] pairs under serialized_data, added in
     * alphabetical key order. channel, media and store come from the channel_sp_file_name
     * preferences and are left out when empty.
     */
    private JSONObject buildRequestBody() {
        JSONArray serialized_data = new JSONArray();
        SharedPreferences sp = AppContext2.getContext()
                .getSharedPreferences("channel_sp_file_name", Context.MODE_PRIVATE);
        addParam(serialized_data, ConfigStore.REMOTE_KEY.APP_VERSION, appVersion);
        addParam(serialized_data, ConfigStore.REMOTE_KEY.BUNDLE_ID, bundleId);
        addParam(serialized_data, ConfigStore.REMOTE_KEY.CAPACITY_ID, capacityId);
        final String sp_key_channel = "channel_media";
        final String sp_key_sub_channel = "channel_sub_channel";
        final String sp_key_store = "channel_store";
        String media = sp.getString(sp_key_channel, "");
        // The stored sub-channel value is the one sent under the channel key.
        String channel = sp.getString(sp_key_sub_channel, "");
        String store = sp.getString(sp_key_store, "");
        if (!TextUtils.isEmpty(channel)) {
            addParam(serialized_data, ConfigStore.REMOTE_KEY.CHANNEL, channel);
        }
        addParam(serialized_data, ConfigStore.REMOTE_KEY.GOLDENEYE_ID, goldeneyeId);
        if (!TextUtils.isEmpty(media)) {
            addParam(serialized_data, ConfigStore.REMOTE_KEY.MEDIA, media);
        }
        addParam(serialized_data, ConfigStore.REMOTE_KEY.OS_VERSION, osVersion);
        addParam(serialized_data, ConfigStore.REMOTE_KEY.PLATFORM, "Android");
        addParam(serialized_data, ConfigStore.REMOTE_KEY.SDK, sdkVersion);
        if (!TextUtils.isEmpty(store)) {
            addParam(serialized_data, ConfigStore.REMOTE_KEY.STORE, store);
        }
        addParam(serialized_data, ConfigStore.REMOTE_KEY.TEST_PERCENTAGE, testPercentage);
        JSONObject param = new JSONObject();
        try {
            param.put(ConfigStore.REMOTE_KEY.SERIALIZED_DATA, serialized_data);
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                ErrorReporter.getInstance().report(e);
            } catch (Throwable t) {
            }
        }
        DebugLog.logInfo("GEConfig", "fetch remote config - params : " + param.toString());
        return param;
    }

    /**
     * Shortens the status summary for the trace; a summary longer than 64 characters is cut to its
     * first 63.
     */
    private static String summarizeResult(HttpRequest request) {
        String summary = "code = " + request.statusCode + " msg = " + request.statusMessage;
        return summary.length() > 64 ? summary.substring(0, 63) : summary;
    }

    /**
     * Appends one two-element array, for example ["platform","Android"].
     */
    private static void addParam(JSONArray keyValues, String key, Object value) {
        JSONArray keyValue = new JSONArray();
        keyValue.put(key);
        keyValue.put(value);
        keyValues.put(keyValue);
    }

    /**
     * Returns 0 when the placement has never synced, or after the constructor cleared the value
     * for a new SDK version.
     */
    private long getLastSyncTime() {
        return ConfigStore.getLongPref(context, placement, ConfigStore.SP_KEY_LAST_SYNC_TIME, 0);
    }

    /**
     * Called on a 304 and when a decoded config arrives, before the files are written. Failed or
     * unparsable responses leave the sync time unchanged, so the timer falls back to the overdue
     * delay.
     */
    final void updateLastRefreshTime() {
        ConfigStore.putLongPref(context, placement, ConfigStore.SP_KEY_LAST_SYNC_TIME, System
                .currentTimeMillis());
        if (DebugLog.isEnabled()) {
            DebugLog.logInfo("GEConfig", "update last refresh time：" + getLastSyncTime());
        }
    }

    public final long getRefreshInterval() {
        return ConfigStore.getLongPref(context, placement, ConfigStore.SP_Key_REFRESH_INTERVAL,
                ConfigStore.DEFAULT_REFRESH_INTERVAL);
    }

    /**
     * Copies each top-level key of json into placementsConfig, replacing existing values. Nothing
     * changes when placementsConfig is null or json does not parse. A failure partway through
     * keeps the keys already copied.
     */
    public final void mergeConfig(String json) {
        if (placementsConfig != null) {
            JSONObject config = null;
            try {
                config = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
                try {
                    ErrorReporter.getInstance().report(e);
                } catch (Throwable t) {
                }
            }
            if (config != null) {
                Iterator<String> iterator = config.keys();
                try {
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        placementsConfig.put(key, config.get(key));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    try {
                        ErrorReporter.getInstance().report(e);
                    } catch (Throwable t) {
                    }
                }
            }
        }
    }

    /**
     * Replaces the map reference rather than merging into it, then notifies the listener if one is
     * set.
     */
    final synchronized void updateConfig(Map<String, Object> configMap) {
        this.configMap = configMap;
        if (listener != null) {
            DebugLog.logInfo("GEConfig", "notify config changed!");
            listener.onConfigChanged();
        }
    }

    /**
     * forceFetch skips the interval check and cancels any request in flight. Every path that does
     * not start a request re-arms the timer; a started request re-arms it from its callback.
     */
    public final void fetchConfig(final boolean forceFetch) {
        if (DebugLog.isEnabled()) {
            DebugLog.logInfo("GEConfig", "fetch remote config - forceFetch : " + forceFetch + " timer=" + handler
                    .hasMessages(refreshMessageId));
        }

        // Any negative id, or an empty bundle id, app, OS or SDK version, blocks the request; the
        // timer is re-armed so the check repeats later.
        final boolean isParamsCorrect = capacityId >= 0 && goldeneyeId >= 0 &&
                !TextUtils.isEmpty(bundleId) && !TextUtils.isEmpty(appVersion) && !TextUtils.isEmpty(osVersion) &&
                !TextUtils.isEmpty(sdkVersion);

        if (!isParamsCorrect) {
            DebugLog.logInfo("GEConfig", "fetch remote config - params error");
            scheduleRefresh(false);
            return;
        }

        boolean isNeedFetchRemoteConfig = false;
        if (forceFetch) {
            isNeedFetchRemoteConfig = true;
            if (request != null) {
                request.cancel();
                request = null;
            }
        } else {
            long diffTime = System.currentTimeMillis() - getLastSyncTime();
            // For example, with the default interval a sync 3 hours ago gives a diff of 10,800,000
            // ms, which is at least 7,200,000, so a fetch runs.
            if (diffTime <= 0 || // 系统时间倒退
                    diffTime >= getRefreshInterval() || // 间隔超过
                    getLastSyncTime() == 0) {// 空
                if (DebugLog.isEnabled()) {
                    DebugLog.logInfo("GEConfig", "Time is expired：" + "lastRefreshTime="
                            + getLastSyncTime() + " refreshInterval=" + getRefreshInterval() + " diff=" + diffTime);
                }
                isNeedFetchRemoteConfig = true;
            } else {
                if (DebugLog.isEnabled()) {
                    DebugLog.logInfo("GEConfig", "Time is not expired, " + "diff=" + diffTime + " refreshInterval=" +
                            getRefreshInterval());
                }
            }
        }

        if (!isNeedFetchRemoteConfig) {
            scheduleRefresh(false);
            return;
        }

        // A request still running from an earlier tick is left alone rather than duplicated.
        if (request != null && request.getStatus() == HttpResponse.Status.RUNNING) {
            DebugLog.logInfo("GEConfig", "fetch remote config - request is running");
            scheduleRefresh(false);
            return;
        }

        DebugLog.logInfo("GEConfig", "fetch remote config - start new request: " + configUrl);
        request = new HttpRequest(configUrl, HttpConstants.Method.GET, buildRequestBody());
        Map<String, String> extInfo = new HashMap<>();
        // Validators from the last stored response make the request conditional, so the server can
        // answer 304 when nothing changed.
        if (!TextUtils.isEmpty(cacheInfo.lastModified)) {
            extInfo.put("If-Modified-Since", cacheInfo.lastModified);
        }
        if (!TextUtils.isEmpty(cacheInfo.eTag)) {
            extInfo.put("If-None-Match", cacheInfo.eTag);
        }
        if (!extInfo.isEmpty()) {
            request.setHeaders(extInfo);
        }
        request.setConnectTimeout(ConfigStore.DEFAULT_CONNECT_TIMEOUT).setReadTimeout(ConfigStore
                .DEFAULT_READ_TIMEOUT);
        TraceIds.fetchTrace = PerformanceTraceManager.startTrace(ConfigStore.TRACE_GE_FETCH_REMOTE_CONFIG_ASYNC);
        // Delivered on the main handler set below. Every branch ends by clearing the pending timer
        // message and re-arming it, because scheduleRefresh does nothing while a message is
        // pending.
        request.setCallback(new HttpResponse.Callback() {
            @Override
            public final void onResponse(HttpResponse response) {
                if (response.isSuccessful()) {
                    TraceIds.decodeTrace = PerformanceTraceManager.startTrace(ConfigStore.TRACE_GE_DECODE_CONFIG);
                    DebugLog.logInfo("GEConfig", "fetch remote config - succeeded: " + request.statusCode);
                    String cloudConfig = null;
                    // On 304 the local config stays as it is; only the sync time is refreshed, so
                    // the re-armed delay is close to a full interval.
                    if (request.statusCode == 304) {
                        updateLastRefreshTime();
                        handler.removeMessages(refreshMessageId);
                        scheduleRefresh(false);
                        PerformanceTraceManager.endTrace(TraceIds.fetchTrace, "result", summarizeResult
                                (request));
                        return;
                    }
                    JSONObject remoteJson = response.getJson();
                    boolean isParseSuccess = false;
                    DebugLog.logInfo("GEConfig", "fetch remote config - remoteJson: " + remoteJson);
                    if (remoteJson != null) {
                        try {
                            JSONObject meta = (JSONObject) remoteJson.get("meta");
                            DebugLog.logInfo("GEConfig", "fetch remote config - responseCode : " + meta
                                    .get("code"));
                            // meta.code must be an Integer equal to 200. A missing meta, data or
                            // adsConfig, or a code of another type, throws and is caught;
                            // cloudConfig then stays null and nothing is stored.
                            boolean isResponseCodeSuccess = (Integer) meta.get("code") == 200;
                            isParseSuccess = isResponseCodeSuccess;
                            if (isResponseCodeSuccess) {
                                JSONObject data = (JSONObject) remoteJson.get("data");
                                if (data != null) {
                                    cloudConfig = data.getString(ConfigStore.REMOTE_KEY.ADS_CONFIG);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                ErrorReporter.getInstance().report(e);
                            } catch (Throwable t) {
                            }
                        }
                    }

                    // The response is applied only when it parsed and decodes to non-empty text;
                    // otherwise the sync time keeps its old value.
                    if (isParseSuccess && cloudConfig != null) {
                        String decodedConfig = StringCodec.decode(cloudConfig);
                        if (!TextUtils.isEmpty(decodedConfig)) {
                            updateLastRefreshTime();
                            final String desFileName = placement;
                            File desFile = new File(context.getFilesDir(), desFileName);
                            // The encoded text goes to cache_ plus the placement first and is then
                            // renamed onto the placement file, so a failed write leaves the
                            // previous file in place. ConfigStore.loadConfigMap reads the same
                            // placement file on the next start.
                            final File cacheFile = new File(context.getFilesDir(), "cache_" + placement);
                            // the encoded config is stored as received
                            if (FileHelper.writeFile(cacheFile, cloudConfig)) {
                                Map<String, String> headers = request.responseHeaders;
                                if (headers != null && !headers.isEmpty()) {
                                    Set<Map.Entry<String, String>> entries = headers.entrySet();
                                    for (Map.Entry<String, String> entry : entries) {
                                        String headerKey = entry.getKey();
                                        if ("Last-Modified".equalsIgnoreCase(headerKey)) {
                                            cacheInfo.lastModified = entry.getValue();
                                        }
                                        if ("ETag".equalsIgnoreCase(headerKey)) {
                                            cacheInfo.eTag = entry.getValue();
                                        }
                                    }
                                    // Header names match case-insensitively. A header that is
                                    // absent leaves its old validator in place, and nothing is
                                    // saved when the response has no headers.
                                    cacheInfo.save(context, desFileName);
                                }
                                cacheFile.renameTo(desFile);
                                // Removes the cache file if the rename failed; after a successful
                                // rename there is nothing left to delete.
                                cacheFile.delete();
                            } else {
                                DebugLog.logInfo("GEConfig", "Save remote config to SD failed - fileName : " + desFileName);
                            }

                            if (DebugLog.isEnabled()) {
                                DebugLog.logDetail("new remote config - result : ", decodedConfig);
                            }

                            // The in-memory map is built from the decoded text even when the file
                            // write failed.
                            final Map<String, Object> newConfigMap = ConfigParser.parse(decodedConfig);
                            Map<String, ?> adaptConfig = ConfigStore.extractAdConfig(newConfigMap);
                            // The splash extract is re-encoded and written to the splash file with
                            // the same write-then-rename steps; an empty extract (no SPLASH
                            // section) skips this.
                            if (!adaptConfig.isEmpty()) {
                                final String splashConfig = StringCodec.encode(new JsonSerializer().serialize(adaptConfig));
                                final String splashFileName = "splash";
                                final File splashAdConfigCacheFile = new File(context.getFilesDir(), "cache_splash");
                                final File splashAdConfigDesFile = new File(context.getFilesDir(), splashFileName);
                                if (FileHelper.writeFile(splashAdConfigCacheFile, splashConfig)) {
                                    splashAdConfigCacheFile.renameTo(splashAdConfigDesFile);
                                    splashAdConfigCacheFile.delete();
                                } else {
                                    DebugLog.logInfo("GEConfig", "Save remote config to SD failed - fileName : " +
                                            splashFileName);
                                }
                            }
                            AppExecutors.Holder.getInstance().mainHandler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    PerformanceTraceManager.endTrace(TraceIds.splashTrace);
                                }
                            });
                            PerformanceTraceManager.endTrace(TraceIds.decodeTrace);

                            updateConfig(newConfigMap);
                        } else {
                            DebugLog.logInfo("GEConfig", "decode splash ads config - result : is empty");
                        }
                    }

                    PerformanceTraceManager.endTrace(TraceIds.fetchTrace, "result", summarizeResult(request));
                } else {
                    DebugLog.logInfo("GEConfig", "fetch remote config error : " + request.statusCode + " - " +
                            request.statusMessage);
                    PerformanceTraceManager.endTrace(TraceIds.fetchTrace, "result", summarizeResult(request));
                }
                handler.removeMessages(refreshMessageId);
                scheduleRefresh(false);
            }

            // A transport failure keeps the old sync time, so the next attempt follows the same
            // delay rules as before; when already overdue that is 30 minutes with the default
            // interval.
            @Override
            public final void onFailure(HttpResponse response, AdError3 error) {
                DebugLog.logInfo("GEConfig", "fetch remote config error : " + error.reason);
                handler.removeMessages(refreshMessageId);
                scheduleRefresh(false);
                PerformanceTraceManager.endTrace(TraceIds.fetchTrace, "result", summarizeResult(request));
            }
        });
        request.setExtra(extraKey, extraValue);
        request.setDeliveryHandler(AppExecutors.Holder.getInstance().mainHandler);
        request.start();
    }

    public interface ConfigChangeListener {
        void onConfigChanged();
    }
}
