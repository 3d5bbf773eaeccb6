package com.solvivan.rocketclean;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * When ConfigLoader's stored config runs out: the time its file was written plus the seconds in
 * its "config_expires" key (the package file wins over the global one, as in ConfigLoader). The
 * result is kept in the "criteo_config" prefs.
 */
public final class ConfigExpiry {
    private static final String PREFS = "criteo_config";
    private static final String KEY_EXPIRY_TIME = "config_expiry_time";

    private ConfigExpiry() {
    }

    /**
     * Recomputes the expiry from the files on disk. Without files, or without a readable
     * config_expires, the config counts as expired from the time it was written (0 without files).
     */
    public static void update(Context context) {
        File file = ConfigStorage.hasPackageConfig(context) ? ConfigStorage.getPackageFile(context)
                : ConfigStorage.getGlobalFile(context);
        long expiry = 0;
        if (file.length() > 0) {
            expiry = file.lastModified() + readExpiresSeconds(file) * 1000L;
        }
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong(KEY_EXPIRY_TIME, expiry).apply();
    }

    /**
     * Epoch ms as last computed by update; 0 before the first update.
     */
    public static long getExpiryTime(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY_EXPIRY_TIME, 0L);
    }

    private static long readExpiresSeconds(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            String seconds = new JSONObject(new String(bytes, 0, read, "UTF-8")).optString("config_expires");
            return TextUtils.isEmpty(seconds) ? 0 : Math.max(0, Long.parseLong(seconds.trim()));
        } catch (Exception e) {
            return 0;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
