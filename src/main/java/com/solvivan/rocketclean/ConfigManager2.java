/*
 * Keeps a local snapshot of a named configuration served by a content provider, and sends requests
 * to that provider through ConfigProviderCall. The constructor registers a content observer, sends
 * METHOD_INIT with the placement and connection parameters, then loads the first snapshot. Each
 * change the observer receives reloads the snapshot into the volatile config field and notifies
 * registered listeners on the listener handler. The typed getters read only that snapshot through
 * ConfigValues, while reset and putValue post provider calls onto the config handler.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.vallara.goldeneye.config.AcbAdConfigProvider;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Retrieving the configuration programmatically. */
public final class ConfigManager2 implements ConfigSource {
    private Map<String, Object> valueMap;
    Context context;
    String configName;
    /**
     * Guarded by this object's monitor: addListener is synchronized, and notifyListeners copies
     * the list under the same lock.
     */
    ArrayList<ConfigListener> listeners;
    private ConfigObserver observer;
    JSONObject placement;
    /**
     * Only ever reassigned as a whole, so volatile lets getters on any thread read the latest
     * snapshot without locking.
     */
    volatile Map<String, ?> config;

    public ConfigManager2(Context context, final String configName, int adConfig, String baseUrl, String sigKey, String sigVer, int goldeneyeid, int capacityId, String sdkVersion, JSONObject placement) {
        valueMap = new HashMap<>();
        this.context = context;
        this.configName = configName;
        listeners = new ArrayList<>();
        observer = new ConfigObserver(AppExecutors.Instance.get().configHandler);
        // The observer is registered before METHOD_INIT is sent, so changes signalled during or
        // after init reach onChange; true also matches descendant URIs.
        context.getContentResolver().registerContentObserver(AcbAdConfigProvider.p(context), true, observer);

        // A null placement becomes an empty object, so the later toString and has calls never see
        // null.
        this.placement = placement == null ? new JSONObject() : placement;

        // Goldeneye init.
        JSONObject placementObj = this.placement;
        Bundle extra = new Bundle();
        extra.putString("EXTRA_AD_PLACEMENT", placementObj.toString());
        extra.putString("EXTRA_CONFIG_FILE_NAME", configName);
        extra.putInt("EXTRA_GOLDENEYE_ID", goldeneyeid);
        extra.putInt("EXTRA_CAPACITY_ID", capacityId);
        extra.putString("EXTRA_SDK_VERSION", sdkVersion);
        extra.putInt("EXTRA_AD_CONFIG", adConfig);
        extra.putString("EXTRA_BASE_URL", baseUrl);
        extra.putString("EXTRA_SIG_KEY", sigKey);
        extra.putString("EXTRA_SIG_VER", sigVer);
        ConfigProviderCall.call(context, AcbAdConfigProvider.p(context), "METHOD_INIT", extra);

        // This first snapshot is loaded synchronously, so getters work as soon as the constructor
        // returns.
        config = ConfigStore.queryConfigMap(context, configName);

        // The notification is posted rather than run here, so listeners added right after
        // construction still get it if they are added before the posted task runs.
        notifyListeners();
    }

    @Override
    public final float getFloat(String... path) {
        // No default is passed in, so a missing float falls back to the fixed 0.1f.
        return ConfigValues.getFloat(config, 0.1f, path);
    }

    @Override
    public final void reset() {
        // Does not change config itself; the snapshot is replaced only when the observer's
        // onChange reloads it.
        AppExecutors.Instance.get().configHandler.post(new Runnable() {
            @Override
            public final void run() {
                Context context = ConfigManager2.this.context;
                String configName = ConfigManager2.this.configName;
                boolean forceRequest = false;
                Bundle extra = ConfigStore.createFileBundle(configName);
                extra.putBoolean("EXTRA_FORCE_REQUEST", forceRequest);
                ConfigProviderCall.call(context, AcbAdConfigProvider.p(context), "METHOD_FETCH_REMOTE", extra);
            }
        });
    }

    @Override
    public final int getInt(int defaultValue, String... path) {
        return ConfigValues.getInt(config, defaultValue, path);
    }

    @Override
    public final String getString(String defaultValue, String... path) {
        return ConfigValues.getString(config, defaultValue, path);
    }

    @Override
    public final Map<String, ?> getMap(String... path) {
        Map<String, ?> map = null;
        // Failures are printed and reported, then an empty map is returned; with DebugMode enabled
        // a RuntimeException is thrown instead, and the method never returns null.
        try {
            map = ConfigValues.getMap(config, path);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ErrorReporter.getInstance().report(e);
            } catch (Throwable th) {
                // ignored
            }
            if (DebugMode.isEnabled()) {
                throw new RuntimeException("config value not exist");
            }
        }

        if (map == null) {
            map = new HashMap<>();
        }
        return map;
    }

    final void notifyListeners() {
        AppExecutors.Instance.get().listenerHandler.post(new Runnable() {
            @Override
            public final void run() {
                List tempListeners = null;
                // The copy lets listeners run without holding the monitor, and a listener that
                // registers another listener does not break the iteration.
                synchronized (ConfigManager2.this) {
                    tempListeners = new ArrayList<>(ConfigManager2.this.listeners);
                }
                Iterator i = tempListeners.iterator();
                while (i.hasNext()) {
                    ConfigListener listener = (ConfigListener) i.next();
                    listener.onConfigUpdated();
                }
            }
        });
    }

    @Override
    public final synchronized void addListener(ConfigListener listener) {
        // Duplicates are ignored, so each listener gets one callback per notification.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public final void putValue(String key, Object value) {
        valueMap.put(key, value);
        // Only CONFIG_PLACEMENTS has a side effect, and its value must be a String[] of placement
        // names; any other type makes the cast throw in the caller.
        if (TextUtils.equals(key, "CONFIG_PLACEMENTS")) {
            final String[] childP = (String[]) value;
            AppExecutors.Instance.get().configHandler.post(new Runnable() {
                @Override
                public final void run() {
                    JSONObject placementTemp = null;
                    try {
                        placementTemp = ConfigManager2.this.placement;
                        // Each named placement that exists gets support_child_process set to true
                        // outside the main process; names that are absent are skipped. The shared
                        // placement object is changed in place, so the flag is also kept in later
                        // sends.
                        boolean isMainProcess = BackgroundTask.isMainProcess(ConfigManager2.this.context);
                        for (int i = 0; i < childP.length; i++) {
                            if (placementTemp.has(childP[i])) {
                                ((JSONObject) placementTemp.get(childP[i])).put("support_child_process", !isMainProcess);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        try {
                            ErrorReporter.getInstance().report(e);
                        } catch (Throwable th) {
                            // ignored
                        }
                    }

                    // placementTemp is set before anything here can throw, so even after a
                    // JSONException the placement, possibly only partly flagged, is still sent
                    // with METHOD_UPDATE_PLACEMENT.
                    if (placementTemp != null) {
                        String str = placementTemp.toString();
                        Context context = ConfigManager2.this.context;
                        Bundle extra = ConfigStore.createFileBundle(ConfigManager2.this.configName);
                        extra.putString("EXTRA_PLACEMENT", str);
                        ConfigProviderCall.call(context, AcbAdConfigProvider.p(context), "METHOD_UPDATE_PLACEMENT", extra);
                    }
                }
            });
        }
    }

    @Override
    public final boolean getBoolean(boolean z, String... path) {
        return ConfigValues.getBoolean(config, z, path);
    }

    /**
     * Because the config handler is passed to ContentObserver, onChange runs on that handler, one
     * at a time alongside the reset and putValue tasks.
     */
    final class ConfigObserver extends ContentObserver {
        public ConfigObserver(Handler handler) {
            super(handler);
        }

        @Override
        public final void onChange(boolean z) {
            config = ConfigStore.queryConfigMap(context, configName);

            // ConfigTracker gets the ad part of the new snapshot before listeners are told about
            // it.
            ConfigTracker.update(ConfigStore.extractAdConfig(config));

            notifyListeners();
        }
    }
}
