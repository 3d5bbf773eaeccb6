package com.solvivan.rocketclean;

import android.content.Context;
import android.text.TextUtils;

/**
 * Whether ConfigFetcher may download ConfigLoader's config now: a config URL is set
 * (libCriteo/ConfigUrl), the device is online, and the last attempt is at least
 * MIN_INTERVAL_MILLIS ago.
 */
public final class FetchPolicy {
    /**
     * 30 minutes between attempts, successful or not.
     */
    static final long MIN_INTERVAL_MILLIS = 30 * 60 * 1000L;
    private static final String PREFS = "criteo_config";
    private static final String KEY_LAST_ATTEMPT = "config_last_fetch_attempt";

    private FetchPolicy() {
    }

    public static boolean canFetch(Context context) {
        if (TextUtils.isEmpty(ConfigFetcher.getConfigUrl())) {
            return false;
        }
        if (!AppUtils.isNetworkConnected(context)) {
            return false;
        }
        long last = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong(KEY_LAST_ATTEMPT, 0L);
        long now = System.currentTimeMillis();
        // A clock set back counts as overdue.
        return now < last || now - last >= MIN_INTERVAL_MILLIS;
    }

    static void recordAttempt(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putLong(KEY_LAST_ATTEMPT, System.currentTimeMillis()).apply();
    }
}
