package com.solvivan.rocketclean;

import android.content.Context;

import java.io.File;

/**
 * Where ConfigLoader's JSON config files live: files/criteo_config/ of the app, holding
 * android-global-config.json and, optionally, PACKAGE-config.json.
 */
public final class ConfigStorage {
    static final String GLOBAL_FILE_NAME = "android-global-config.json";

    private ConfigStorage() {
    }

    /**
     * The folder path, created when missing.
     */
    public static String getConfigDir(Context context) {
        File dir = new File(context.getFilesDir(), "criteo_config");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    static File getGlobalFile(Context context) {
        return new File(getConfigDir(context), GLOBAL_FILE_NAME);
    }

    static File getPackageFile(Context context) {
        return new File(getConfigDir(context), context.getPackageName() + "-config.json");
    }

    /**
     * True when the package's own file is there and not empty.
     */
    public static boolean hasPackageConfig(Context context) {
        return getPackageFile(context).length() > 0;
    }

    /**
     * True when the global or the package file is there and not empty.
     */
    public static boolean hasConfig(Context context) {
        return getGlobalFile(context).length() > 0 || hasPackageConfig(context);
    }
}
