package com.solvivan.rocketclean;

/**
 * Switch for normal (not unconditional) recommended content: on when the config enables it, ads
 * are not removed, and today's shows are below the daily limit.
 */
public final class AdSwitch {
    private static final String PREF_FILE = "optimizer_content_recommend_switch";
    private static final String KEY_SHOW_DAY = "PREF_KEY_SHOW_DAY";
    private static final String KEY_SHOW_COUNT = "PREF_KEY_SHOW_COUNT_TODAY";

    private AdSwitch() {
    }

    public final boolean isEnabled() {
        if (!ConfigReader.getBoolean(true, new String[]{"Application", "ContentRecommendRule", "PlacementsB", "Enable"})) {
            return false;
        }
        if (AdConfig.hasRemovedAds()) {
            return false;
        }
        int limit = ConfigReader.getInt(3, new String[]{"Application", "ContentRecommendRule", "PlacementsB", "DisplayCountLimitPerDay"});
        return getTodayCount() < limit;
    }

    /**
     * Counts one show for today; the count restarts on a new day.
     */
    public final synchronized void recordShown() {
        PreferenceStore2 store = PreferenceStore2.open(AppContext.getContext(), PREF_FILE);
        store.putInt(KEY_SHOW_COUNT, getTodayCount() + 1);
        store.putLong(KEY_SHOW_DAY, today());
    }

    private static int getTodayCount() {
        PreferenceStore2 store = PreferenceStore2.open(AppContext.getContext(), PREF_FILE);
        if (store.getLong(KEY_SHOW_DAY, -1L) != today()) {
            return 0;
        }
        return store.getInt(KEY_SHOW_COUNT, 0);
    }

    /**
     * Local day number, so the count restarts at local midnight.
     */
    private static long today() {
        long now = System.currentTimeMillis();
        return (now + java.util.TimeZone.getDefault().getOffset(now)) / (24L * 60 * 60 * 1000);
    }

    public static final class Holder {
        private static final AdSwitch instance = new AdSwitch();

        public static AdSwitch getInstance() {
            return instance;
        }
    }
}
