package com.solvivan.rocketclean;

import android.content.Context;

import java.io.File;

/**
 * Downloads ConfigLoader's JSON files from the config URL (libCriteo/ConfigUrl in the app
 * config; none by default) into ConfigStorage's folder, then loads them. fetch blocks, so it runs
 * off the main thread (CriteoInitializer calls it on its background handler).
 */
public final class ConfigFetcher {
    private final Context context;

    public ConfigFetcher(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The base URL the files are fetched from; "" when none is configured.
     */
    static String getConfigUrl() {
        return ConfigReader.getString("", "libCriteo", "ConfigUrl");
    }

    /**
     * Fetches BASE/android-global-config.json and BASE/PACKAGE-config.json. A file is replaced
     * only by a complete 2xx answer; a package file the server does not have (404) is removed, so
     * the global file alone applies. Whatever is on disk afterwards is loaded.
     */
    public final void fetch() {
        String base = getConfigUrl();
        if (base.isEmpty()) {
            return;
        }
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        FetchPolicy.recordAttempt(context);
        download(base + ConfigStorage.GLOBAL_FILE_NAME, ConfigStorage.getGlobalFile(context));
        int packageCode = download(base + context.getPackageName() + "-config.json", ConfigStorage.getPackageFile(context));
        if (packageCode == 404) {
            ConfigStorage.getPackageFile(context).delete();
        }
        ConfigExpiry.update(context);
        if (ConfigStorage.hasConfig(context)) {
            ConfigLoader.loadConfig(context);
        }
    }

    /**
     * Returns the HTTP status, or -1 when no answer came.
     */
    private static int download(String url, File target) {
        File tmp = new File(target.getPath() + ".download_tmp");
        HttpRequest3 request = new HttpRequest3(url, HttpConstants2.HttpMethod.GET);
        request.setDownloadFile(tmp);
        request.execute();
        if (request.isSuccessful() && tmp.length() > 0) {
            if (!tmp.renameTo(target)) {
                tmp.delete();
            }
        } else {
            tmp.delete();
        }
        return request.responseCode == 0 ? -1 : request.responseCode;
    }
}
