/*
 * Gathers the persistence helpers for remote config. These cover SharedPreferences access scoped
 * per placement, loading a config map from the files directory with the bundled raw resource as
 * seed and fallback, a content-provider query for a config map, and extraction of the splash-ad
 * section. Every preference helper opens the file named by the placement plus SERVICE_PREF_PREFIX,
 * so CacheInfo and RemoteConfigManager2 share the same per-placement store.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.os.Bundle;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import net.vallara.goldeneye.config.AcbAdConfigProvider;

public final class ConfigStore {
    private static final String SERVICE_EXTRA_PREFIX = "EXTRA_";
    private static final String CONFIG_EXTRA_FILE_NAME = SERVICE_EXTRA_PREFIX +
            "CONFIG_FILE_NAME";
    private static final String CONFIG_EXTRA_VALUE_RESULT = "EXTRA_VALUE_RESULT";
    private static final String METHOD_GET_CONFIG_MAP = "METHOD_GET_CONFIG_MAP";

    /**
     * Appended to a placement to form its preference file name; for example, placement "ads" uses
     * the file "ads_preferences".
     */
    public static final String SERVICE_PREF_PREFIX = "_preferences";
    public static final String SP_KEY_LAST_SYNC_TIME = "goldeneye.config_last_sync_time";
    public static final String SP_KEY_REMOTE_FILE_LAST_MODIFY_INFO = "goldeneye.remote_file_last_modify_info";
    public static final String SP_Key_REFRESH_INTERVAL = "goldeneye.refresh_interval";
    public static final long DEFAULT_REFRESH_INTERVAL = 2 * 60 * 60 * 1000; // 默认刷新间隔 120分钟
    /**
     * scheduleRefresh in RemoteConfigManager2 caps the delay after an overdue sync at this value,
     * unless the stored interval is already shorter.
     */
    public static final long DEFAULT_MAX_REFRESH_INTERVAL = 30 * 60 * 1000; // 默认最大刷新间隔 30分钟
    public static final int DEFAULT_CONNECT_TIMEOUT = 10 * 1000;
    public static final int DEFAULT_READ_TIMEOUT = 30 * 1000;
    public static final String TRACE_GE_FETCH_REMOTE_CONFIG_ASYNC = "ge_fetch_remote_config_async";
    public static final String TRACE_GE_DECODE_CONFIG = "ge_decode_config";

    static long getLongPref(Context context, String placement, String key, long defaultValue) {
        return context.getSharedPreferences(placement + SERVICE_PREF_PREFIX,
                Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    static String getStringPref(Context context, String placement, String key, String def) {
        return context.getSharedPreferences(placement + SERVICE_PREF_PREFIX,
                Context.MODE_PRIVATE).getString(key, def);
    }

    static Bundle createFileBundle(String fileName) {
        Bundle bundle = new Bundle();
        bundle.putString(CONFIG_EXTRA_FILE_NAME, fileName);
        return bundle;
    }

    @SuppressWarnings("unchecked")
    static Map<String, ?> queryConfigMap(Context context, String fileName) {
        // Asks the provider resolved for this context to run METHOD_GET_CONFIG_MAP for the file
        // name. A null Bundle becomes an empty map; a non-null Bundle is cast unchecked to the Map
        // under CONFIG_EXTRA_VALUE_RESULT.
        Bundle result = ConfigProviderCall.call(context, AcbAdConfigProvider.p(context),
                METHOD_GET_CONFIG_MAP, createFileBundle(fileName));
        return result == null ? new HashMap<String, Object>() : (Map<String, ?>) result
                .getSerializable(CONFIG_EXTRA_VALUE_RESULT);
    }

    /**
     * Returns the placement's config map, preferring the copy in the files directory and falling
     * back to the raw resource. It returns null when both reads or parses give nothing. sdkVersion
     * must be non-null because equals is called on it.
     */
    public static Map<String, ?> loadConfigMap(Context context, String fileName, int rawConfigResId,
                                               String sdkVersion, CacheInfo cacheInfo) {
        Map<String, Object> filesConfigMap;
        Map<String, Object> configMap;
        boolean isDesFileExist = new File(context.getFilesDir(), fileName).exists();
        DebugLog.logInfo("GEConfig", "SD卡 " + fileName + " is exist ？  " + isDesFileExist);

        // 数据拷贝，保证数据是最新的
        boolean isSdkVersionChanged = !sdkVersion.equals(cacheInfo.desFileSdkVersion);
        DebugLog.logInfo("GEConfig", "SdkVersion is changed ？ " + isSdkVersionChanged);
        // The raw resource is copied over the files-directory copy when that file is missing or
        // was seeded for another SDK version. For example, a stored desFileSdkVersion of "1.2"
        // against sdkVersion "1.3" forces a copy, which also overwrites any remote config saved
        // under the same name.
        if (!isDesFileExist || isSdkVersionChanged) {
            // 接入新版本，把res/raw中的配置文件拷贝至filesDir
            final String desFilePath = new File(context.getFilesDir().getPath(), fileName).getAbsolutePath();
            InputStream inputStream = context.getResources().openRawResource(rawConfigResId);
            boolean result = FileHelper.copyResourceTo(inputStream, desFilePath);
            DebugLog.logInfo("GEConfig", "copy res/raw/" + fileName + " to SD卡 － result : " + result);
            // The version is recorded only after a successful copy, so a failed copy is tried
            // again at the next load.
            if (result) {
                cacheInfo.desFileSdkVersion = sdkVersion; // 记录本地文件当前的SdkVersion，以免下次启动时重复覆盖
                cacheInfo.save(context, fileName);
            }
        }

        byte[] bytes = FileHelper.readFileBytes(context, fileName);
        // A null map here means the file could not be read or parsing returned null; either case
        // triggers the raw-resource fallback.
        filesConfigMap = bytes != null ? ConfigParser.parse(new String(bytes)) : null;
        if (DebugLog.isEnabled()) {
            DebugLog.logDetail("read local " + fileName + " - result : ",
                    (bytes == null ? "null" : new String(bytes)));
        }

        // 如果上述方法读取失败，则读取res/raw下的配置文件
        if (filesConfigMap == null) {
            DebugLog.logInfo("GEConfig", "warning!! read file from data folder failed! read from raw folder");
            byte[] bytesRaw = FileHelper.readRawBytes(context, rawConfigResId);
            configMap = bytesRaw != null ? ConfigParser.parse(new String(bytesRaw)) : null;
            if (DebugLog.isEnabled()) {
                DebugLog.logDetail("read res/raw/" + fileName + " - result : ",
                        bytesRaw == null ? "null" : new String(bytesRaw));
            }
        } else {
            configMap = filesConfigMap;
        }
        return configMap;
    }

    /**
     * Builds a map holding just the SPLASH section and the adAdapter section. When the config has
     * no SPLASH map the result is empty, which RemoteConfigManager2 uses to skip writing the
     * splash file. adAdapter is stored even when it is null.
     */
    public static Map<String, ?> extractAdConfig(Map<String, ?> configMap) {
        Map<String, Object> config = ConfigReader.getMap(configMap, AdFormat.SPLASH.key);
        Map<String, Object> adapterMap = ConfigReader.getMap(configMap, "adAdapter");
        Map<String, Object> newMap = new HashMap<String, Object>();
        if (config != null) {
            newMap.put(AdFormat.SPLASH.key, config);
            newMap.put("adAdapter", adapterMap);
        }
        return newMap;
    }

    /**
     * Key names for the serialized_data pairs in the config request; ADS_CONFIG names the response
     * field that holds the encoded config string.
     */
    public static class REMOTE_KEY {
        public static final String APP_VERSION = "app_version";
        public static final String BUNDLE_ID = "bundleid";
        public static final String CAPACITY_ID = "capacity_id";
        public static final String GOLDENEYE_ID = "goldeneye_id";
        public static final String OS_VERSION = "os_version";
        public static final String PLATFORM = "platform";
        public static final String SDK = "sdk";
        public static final String SERIALIZED_DATA = "serialized_data";
        public static final String TEST_PERCENTAGE = "test_percentage";

        // 可选
        public static final String MEDIA = "media";
        public static final String CHANNEL = "channel";
        public static final String STORE = "store";

        // response
        public static final String ADS_CONFIG = "adsConfig";
    }


    /**
     * After removal the matching getter returns its default; for example, getLongPref for
     * SP_KEY_LAST_SYNC_TIME then returns the caller's 0.
     */
    static void removePref(Context context, String placement, String key) {
        context.getSharedPreferences(placement + SERVICE_PREF_PREFIX,
                Context.MODE_PRIVATE).edit().remove(key).apply();
    }

    /**
     * Stores the given value under the key. apply writes to disk asynchronously but updates the
     * in-memory preferences at once, so an immediate getLongPref already sees the new value.
     */
    public static void putLongPref(Context context, String placement, String key, long defValue) {
        context.getSharedPreferences(placement + SERVICE_PREF_PREFIX,
                Context.MODE_PRIVATE).edit().putLong(key, defValue).apply();
    }

    static void putStringPref(Context context, String placement, String key, String def) {
        context.getSharedPreferences(placement + SERVICE_PREF_PREFIX,
                Context.MODE_PRIVATE).edit().putString(key, def).apply();
    }
}
