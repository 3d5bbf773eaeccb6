/*
 * Reads configuration JSON from a directory given by ConfigStorage, builds a new CriteoSdkConfig
 * into ConfigHolder.config, and announces each load pass with a broadcast. checkConfig is the
 * entry point: it uses ConfigExpiry and FetchPolicy to choose between reading the saved files and
 * starting a ConfigFetcher. loadConfig writes the text it read to config_expires.json in the same
 * directory, reads that file back, and only then parses it, so that file is overwritten on every
 * load. Parse errors are printed and swallowed, and ConfigHolder.config is only replaced after
 * every key has been read, so a failed parse keeps the previous config.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigLoader {

    /**
     * There are two paths. With a package config, the global and package files are merged into a
     * JSON array. Without one, only the global file is read, as a single object. Every load
     * replaces ConfigHolder.config with a fresh CriteoSdkConfig, so a key absent from every file ends up
     * null or false rather than keeping an earlier value.
     */
    public static void loadConfig(final Context context) {
        // hasPackageConfig picks the merge path below; the else branch looks only at the global
        // file.
        if (ConfigStorage.hasPackageConfig(context)) {

            final String globalPath = ConfigStorage.getConfigDir(context) + "/android-global-config.json";
            // Both files share one directory, and the package file name embeds the app's package
            // name, so package a.b reads a.b-config.json.
            final String packagePath = ConfigStorage.getConfigDir(context) + "/" + context.getPackageName() + "-config.json";

            String globalConfig = null;
            String packageConfig = null;
            File global_config = new File(globalPath);
            // File.length() is 0 both for a missing file and for an empty one, so either case
            // skips the read and leaves globalConfig null.
            if (global_config.length() > 0) {
                FileReader fileReader = null;
                try {
                    fileReader = new FileReader(global_config);
                    BufferedReader bufferedReader = new BufferedReader(fileReader);
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = "";
                    // readLine strips line terminators, so a multi-line file is joined into one
                    // line before parsing.
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }

                    globalConfig = stringBuilder.toString();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // fileReader is still null if the FileReader constructor threw, which
                    // closeQuietly accepts; closing it also releases the BufferedReader wrapped
                    // around it.
                    closeQuietly(fileReader);
                }
            }

            File package_config = new File(packagePath);
            // Same read as for the global file; a missing or empty package file leaves
            // packageConfig null.
            if (package_config.length() > 0){
                FileReader fileReader = null;
                try {
                    fileReader = new FileReader(package_config);
                    BufferedReader bufferedReader = new BufferedReader(fileReader);
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = "";
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }

                    packageConfig = stringBuilder.toString();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(fileReader);
                }
            }

            String globalString = "";
            // Wraps the texts that are present in a JSON array, global first. Both files non-empty
            // gives "[G,P]" (two entries, the merge branch below); only the global file gives
            // "[G]"; only the package file gives "[P]" (one entry each, the single-entry branch);
            // neither gives "", which the isEmpty check later skips.
            if (global_config.length() > 0 && package_config.length() > 0) {
                globalString = "[" + globalConfig + "," + packageConfig + "]";
            } else if (global_config.length() > 0) {
                globalString = "[" + globalConfig + "]";
            } else
                if (package_config.length() > 0) {
                globalString = "[" + packageConfig + "]";
            }

            String configExp = null;

            // Staging file in the config directory: the array text is written here and read
            // straight back into configExp.
            File config_expires = new File(ConfigStorage.getConfigDir(context) + "/config_expires.json");

            try {
                // FileWriter is opened without the append flag, so it truncates and each load
                // replaces the whole file.
                FileWriter fileWriter = new FileWriter(config_expires.getAbsoluteFile());
                BufferedWriter writer = new BufferedWriter(fileWriter);
                writer.write(globalString);
                // close flushes the BufferedWriter; without it the read below could see no text or
                // only part of it.
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            FileReader fileReader = null;
            try {
                fileReader = new FileReader(config_expires);
                BufferedReader bufferedReader = new BufferedReader(fileReader);
                StringBuilder stringBuilder = new StringBuilder();
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }

                // If opening or reading fails, configExp stays null, and TextUtils.isEmpty treats
                // null like empty text.
                configExp = stringBuilder.toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(fileReader);
            }

            try {
                // Empty text means neither file had content: no config is built and
                // ConfigHolder.config stays as it was, yet the broadcast at the end of this branch
                // is still sent.
                if (!TextUtils.isEmpty(configExp)) {
                    JSONObject tmpObject;

                    // Defaults kept when no entry supplies the key: null for the strings, false
                    // for the flags.
                    String endpoint = null;
                    String unknown_pause_period = null;
                    boolean enabled = false;
                    String try_max_requests = null;
                    String cache_period = null;
                    boolean banner_autorefresh = false;
                    String autorefresh_period = null;
                    boolean syncskdflag = false;
                    String integrationid = null;

                    String configExpires = null;

                    // Each array element must be a JSON object; getJSONObject throws JSONException
                    // otherwise, and that abandons the whole parse.
                    JSONArray configArray = new JSONArray(configExp);
                    // Two entries only arise when both files had content. A single entry comes
                    // from either file alone, so index 0 is read without knowing which file it
                    // came from.
                    if (configArray.length() == 2) {

                        // first entry: global config
                        tmpObject = configArray.getJSONObject(0);
                        // has() guards each optional section; a section absent here leaves the
                        // defaults above untouched.
                        if (tmpObject.has("request")) {
                            // On Android, getString also returns a nested object's JSON text, so
                            // the section can be given as a nested object or as a string holding
                            // JSON; either way it is parsed again as its own object.
                            String requestString = tmpObject.getString("request");
                            JSONObject requestObject = new JSONObject(requestString);
                            if (requestObject.has("endpoint")) {
                                endpoint = requestObject.getString("endpoint");
                            }
                        }

                        if (tmpObject.has("filter")) {
                            String filterString = tmpObject.getString("filter");
                            JSONObject filterObject = new JSONObject(filterString);
                            if (filterObject.has("enabled")) {
                                // getBoolean throws JSONException for a value it can't read as a
                                // boolean, which aborts the load before anything is stored.
                                enabled = filterObject.getBoolean("enabled");
                            }
                            if (filterObject.has("try_max_requests")) {
                                // Values are kept as strings; getString turns a number such as 3
                                // into "3".
                                try_max_requests = filterObject.getString("try_max_requests");
                            }
                            if (filterObject.has("unknown_pause_period")) {
                                unknown_pause_period = filterObject.getString("unknown_pause_period");
                            }
                        }

                        if (tmpObject.has("cache")) {
                            String cacheString = tmpObject.getString("cache");
                            JSONObject cacheObject = new JSONObject(cacheString);

                            // getJSONObject throws if raw_creative_cache is missing, which aborts
                            // the whole load, while optString gives "" when only cache_period is
                            // missing.
                            cache_period = cacheObject.getJSONObject("raw_creative_cache").optString("cache_period");
                        }

                        if (tmpObject.has("banner")) {
                            String bannerString = tmpObject.getString("banner");
                            JSONObject bannerObject = new JSONObject(bannerString);
                            if (bannerObject.has("autorefresh")) {
                                banner_autorefresh = bannerObject.getBoolean("autorefresh");
                            }
                            if (bannerObject.has("autorefresh_period")) {
                                autorefresh_period = bannerObject.getString("autorefresh_period");
                            }
                        }

                        // The syncsdk section has its own enabled key, separate from the one under
                        // filter; it sets syncskdflag, not enabled.
                        if (tmpObject.has("syncsdk")) {
                            String syncsdkString = tmpObject.getString("syncsdk");
                            JSONObject syncsdkObject = new JSONObject(syncsdkString);
                            if (syncsdkObject.has("enabled")) {
                                syncskdflag = syncsdkObject.getBoolean("enabled");
                            }

                            if (syncsdkObject.has("integrationid")) {
                                integrationid = syncsdkObject.getString("integrationid");
                            }

                        }

                        if (tmpObject.has("config_expires")) {
                            // Stored as text in configExpires; nothing in this method interprets
                            // the value.
                            configExpires = tmpObject.getString("config_expires");
                        }

                        // second entry: package config, overrides the global values
                        tmpObject = configArray.getJSONObject(1);
                        // Each key is overwritten only if the package object has it, so a key
                        // missing there keeps its global value: global filter.enabled true with no
                        // package filter section stays true.
                        if (tmpObject.has("request")) {
                            String requestString = tmpObject.getString("request");
                            JSONObject requestObject = new JSONObject(requestString);
                            if (requestObject.has("endpoint")) {
                                endpoint = requestObject.getString("endpoint");
                            }
                        }

                        if (tmpObject.has("filter")) {
                            String filterString = tmpObject.getString("filter");
                            JSONObject filterObject = new JSONObject(filterString);
                            if (filterObject.has("enabled")) {
                                enabled = filterObject.getBoolean("enabled");
                            }
                            if (filterObject.has("try_max_requests")) {
                                try_max_requests = filterObject.getString("try_max_requests");
                            }
                            if (filterObject.has("unknown_pause_period")) {
                                unknown_pause_period = filterObject.getString("unknown_pause_period");
                            }
                        }

                        if (tmpObject.has("cache")) {
                            String cacheString = tmpObject.getString("cache");
                            JSONObject cacheObject = new JSONObject(cacheString);

                            // The cache_period assignment happens whenever a cache section is
                            // present, so a package cache section without cache_period sets "" and
                            // replaces the global value instead of keeping it.
                            cache_period = cacheObject.getJSONObject("raw_creative_cache").optString("cache_period");
                        }

                        if (tmpObject.has("banner")) {
                            String bannerString = tmpObject.getString("banner");
                            JSONObject bannerObject = new JSONObject(bannerString);
                            if (bannerObject.has("autorefresh")) {
                                banner_autorefresh = bannerObject.getBoolean("autorefresh");
                            }
                            if (bannerObject.has("autorefresh_period")) {
                                autorefresh_period = bannerObject.getString("autorefresh_period");
                            }
                        }

                        if (tmpObject.has("syncsdk")) {
                            String syncsdkString = tmpObject.getString("syncsdk");
                            JSONObject syncsdkObject = new JSONObject(syncsdkString);
                            if (syncsdkObject.has("enabled")) {
                                syncskdflag = syncsdkObject.getBoolean("enabled");
                            }

                            if (syncsdkObject.has("integrationid")) {
                                integrationid = syncsdkObject.getString("integrationid");
                            }
                        }

                        if (tmpObject.has("config_expires")) {
                            configExpires = tmpObject.getString("config_expires");
                        }


                    } else {
                        // Single-entry case: the keys are read from index 0 with the same rules as
                        // the global entry above.
                        tmpObject = configArray.getJSONObject(0);

                        if (tmpObject.has("request")) {
                            String requestString = tmpObject.getString("request");
                            JSONObject requestObject = new JSONObject(requestString);
                            if (requestObject.has("endpoint")) {
                                endpoint = requestObject.getString("endpoint");
                            }
                        }

                        if (tmpObject.has("filter")) {
                            String filterString = tmpObject.getString("filter");
                            JSONObject filterObject = new JSONObject(filterString);
                            if (filterObject.has("enabled")) {
                                enabled = filterObject.getBoolean("enabled");
                            }
                            if (filterObject.has("try_max_requests")) {
                                try_max_requests = filterObject.getString("try_max_requests");
                            }
                            if (filterObject.has("unknown_pause_period")) {
                                unknown_pause_period = filterObject.getString("unknown_pause_period");
                            }
                        }

                        if (tmpObject.has("cache")) {
                            String cacheString = tmpObject.getString("cache");
                            // getJSONObject throws JSONException when raw_creative_cache is
                            // absent, which abandons the load like any other parse error.
                            JSONObject cacheObject = new JSONObject(cacheString).getJSONObject("raw_creative_cache");
                            if (cacheObject != null) {
                                cache_period = cacheObject.optString("cache_period");
                            }
                        }

                        if (tmpObject.has("banner")) {
                            String bannerString = tmpObject.getString("banner");
                            JSONObject bannerObject = new JSONObject(bannerString);
                            if (bannerObject.has("autorefresh")) {
                                banner_autorefresh = bannerObject.getBoolean("autorefresh");
                            }
                            if (bannerObject.has("autorefresh_period")) {
                                autorefresh_period = bannerObject.getString("autorefresh_period");
                            }
                        }

                        if (tmpObject.has("syncsdk")) {
                            String syncsdkString = tmpObject.getString("syncsdk");
                            JSONObject syncsdkObject = new JSONObject(syncsdkString);
                            if (syncsdkObject.has("enabled")) {
                                syncskdflag = syncsdkObject.getBoolean("enabled");
                            }

                            if (syncsdkObject.has("integrationid")) {
                                integrationid = syncsdkObject.getString("integrationid");
                            }
                        }

                        if (tmpObject.has("config_expires")) {
                            configExpires = tmpObject.getString("config_expires");
                        }
                    }

                    // The new instance is assigned to ConfigHolder.config first and then filled
                    // field by field; the broadcast is sent only after all fields are set.
                    ConfigHolder.config = new CriteoSdkConfig();
                    ConfigHolder.config.endpoint = endpoint;
                    ConfigHolder.config.filterEnabled = enabled;
                    try {
                        ConfigHolder.config.tryMaxRequests = try_max_requests;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    ConfigHolder.config.unknownPausePeriod = unknown_pause_period;
                    ConfigHolder.config.cachePeriod = cache_period;
                    ConfigHolder.config.bannerAutorefresh = banner_autorefresh;
                    ConfigHolder.config.autorefreshPeriod = autorefresh_period;
                    ConfigHolder.config.syncSdkEnabled = syncskdflag;
                    ConfigHolder.config.integrationId = integrationid;
                    ConfigHolder.config.configExpires = configExpires;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Sent after every pass through this branch, whether or not a config was built.
            sendConfigBroadcast(context);

        } else {    // in case single config file is used
            // Single-file path: only android-global-config.json is read, and its text is parsed as
            // one object, not wrapped in an array.
            final String globalPath = ConfigStorage.getConfigDir(context) + "/android-global-config.json";

            String globalConfig = null;
            File global_config = new File(globalPath);
            if (global_config.length() > 0) {
                FileReader fileReader = null;
                try {
                    fileReader = new FileReader(global_config);
                    BufferedReader bufferedReader = new BufferedReader(fileReader);
                    StringBuilder stringBuilder = new StringBuilder();
                    String line = "";
                    while ((line = bufferedReader.readLine()) != null) {
                        stringBuilder.append(line);
                    }

                    globalConfig = stringBuilder.toString();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    closeQuietly(fileReader);
                }
            } else {
                // A missing or empty global file ends the load here: nothing is staged, the config
                // is unchanged and no broadcast is sent.
                return;
            }

            String configExp = null;

            File config_expires = new File(ConfigStorage.getConfigDir(context) + "/config_expires.json");

            try {
                // Same staging step as the merge path, but the raw object text is written instead
                // of an array.
                FileWriter fileWriter = new FileWriter(config_expires.getAbsoluteFile());
                BufferedWriter writer = new BufferedWriter(fileWriter);
                assert globalConfig != null;
                writer.write(globalConfig);
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            FileReader fileReader = null;
            try {
                fileReader = new FileReader(config_expires);
                BufferedReader bufferedReader = new BufferedReader(fileReader);
                StringBuilder stringBuilder = new StringBuilder();
                String line = "";
                while ((line = bufferedReader.readLine()) != null) {
                    stringBuilder.append(line);
                }

                configExp = stringBuilder.toString();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(fileReader);
            }

            try {
                String endpoint = null;
                String unknown_pause_period = null;
                boolean enabled = false;
                String try_max_requests = null;
                String cache_period = null;
                boolean banner_autorefresh = false;
                String autorefresh_period = null;
                boolean syncskdflag = false;
                String integrationid = null;

                String configExpires = null;

                // Throws JSONException for text that is not a single JSON object, such as an
                // array, which skips the config update below.
                JSONObject configObject = new JSONObject(configExp);
                {
                    if (configObject.has("request")) {
                        String requestString = configObject.getString("request");
                        JSONObject requestObject = new JSONObject(requestString);
                        if (requestObject.has("endpoint")) {
                            endpoint = requestObject.getString("endpoint");
                        }
                    }

                    if (configObject.has("filter")) {
                        String filterString = configObject.getString("filter");
                        JSONObject filterObject = new JSONObject(filterString);
                        if (filterObject.has("enabled")) {
                            enabled = filterObject.getBoolean("enabled");
                        }
                        if (filterObject.has("try_max_requests")) {
                            try_max_requests = filterObject.getString("try_max_requests");
                        }
                        if (filterObject.has("unknown_pause_period")) {
                            unknown_pause_period = filterObject.getString("unknown_pause_period");
                        }
                    }

                    if (configObject.has("cache")) {
                        String cacheString = configObject.getString("cache");
                        // Same rule as the merge path: a missing raw_creative_cache throws, and a
                        // missing cache_period gives "".
                        JSONObject cacheObject = new JSONObject(cacheString).getJSONObject("raw_creative_cache");
                        cache_period = cacheObject.optString("cache_period");
                    }

                    if (configObject.has("banner")) {
                        String bannerString = configObject.getString("banner");
                        JSONObject bannerObject = new JSONObject(bannerString);
                        if (bannerObject.has("autorefresh")) {
                            banner_autorefresh = bannerObject.getBoolean("autorefresh");
                        }
                        if (bannerObject.has("autorefresh_period")) {
                            autorefresh_period = bannerObject.getString("autorefresh_period");
                        }
                    }

                    if (configObject.has("syncsdk")) {
                        String syncsdkString = configObject.getString("syncsdk");
                        JSONObject syncsdkObject = new JSONObject(syncsdkString);
                        if (syncsdkObject.has("enabled")) {
                            syncskdflag = syncsdkObject.getBoolean("enabled");
                        }

                        if (syncsdkObject.has("integrationid")) {
                            integrationid = syncsdkObject.getString("integrationid");
                        }
                    }

                    if (configObject.has("config_expires")) {
                        configExpires = configObject.getString("config_expires");
                    }
                }

                ConfigHolder.config = new CriteoSdkConfig();
                ConfigHolder.config.endpoint = endpoint;
                ConfigHolder.config.filterEnabled = enabled;
                ConfigHolder.config.tryMaxRequests = try_max_requests;
                ConfigHolder.config.unknownPausePeriod = unknown_pause_period;
                ConfigHolder.config.cachePeriod = cache_period;
                ConfigHolder.config.bannerAutorefresh = banner_autorefresh;
                ConfigHolder.config.autorefreshPeriod = autorefresh_period;
                ConfigHolder.config.syncSdkEnabled = syncskdflag;
                ConfigHolder.config.integrationId = integrationid;
                ConfigHolder.config.configExpires = configExpires;

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Unlike the early return above, every pass that gets this far broadcasts, including
            // one that ended in a JSONException.
            sendConfigBroadcast(context);
        }

    }

    /**
     * ConfigExpiry.update runs before the expiry time is read. Both times are epoch milliseconds.
     * With saved config and expiry 5000, a current time of 4000 or 5000 loads the files from disk.
     * A time of 6000, or no saved config, starts a ConfigFetcher, but only if FetchPolicy.canFetch
     * allows it; otherwise nothing happens and ConfigHolder.config is unchanged.
     */
    public static void checkConfig(final Context context) {
        ConfigExpiry.update(context);
        if (ConfigStorage.hasConfig(context)) {
            long currentTime = System.currentTimeMillis();
            long timeToExpire = ConfigExpiry.getExpiryTime(context);
            if (timeToExpire >= currentTime) {
                loadConfig(context);
            } else {
                if (FetchPolicy.canFetch(context)) {
                    // A new fetcher is made for each call, and nothing here waits for it or loads
                    // what it gets.
                    ConfigFetcher main = new ConfigFetcher(context);
                    main.fetch();
                }
            }
        } else {
            if (FetchPolicy.canFetch(context)) {
                ConfigFetcher main = new ConfigFetcher(context);
                main.fetch();
            }
        }
    }

    /**
     * The intent carries only the action string and no extras, so a receiver gets no values from
     * it and has to read ConfigHolder.config. An IllegalStateException from sending is swallowed
     * so it can't escape loadConfig.
     */
    private static void sendConfigBroadcast(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction("CONFIG_CREATION_ACTION");
            context.sendBroadcast(intent);
        } catch (IllegalStateException ignored) {

        }
    }

    /**
     * Accepts null so that callers can pass a reader whose constructor threw; a close error is
     * dropped because by then the read has already finished or failed.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Three constants nested in ConfigLoader, so other code refers to them as ConfigLoader.AdType.
     */
    public enum AdType {
        BANNER, INTERSTITIAL, NATIVE
    }

    /**
     * Seven no-argument callbacks: one reset and six change notices. None has a default body, so
     * an implementer must define all seven.
     */
    public interface ConfigListener {
        void onConfigReset();

        void onEndpointChanged();

        void onTryMaxRequestsChanged();

        void onPausePeriodChanged();

        void onFilterChanged();

        void onAutorefreshChanged();

        void onAutorefreshPeriodChanged();
    }
}
