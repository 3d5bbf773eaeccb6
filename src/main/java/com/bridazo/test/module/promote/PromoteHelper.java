package com.bridazo.test.module.promote;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.PreferenceStore2;

/**
 * State shared by the promote pages: whether an app session is running and when the promote list
 * was last shown. Both are kept in the "rocket_promote_list" file.
 */
public final class PromoteHelper {
    static final String PREF_FILE = "rocket_promote_list";

    private static volatile boolean inSession;

    private PromoteHelper() {
    }

    /**
     * Name reported as "Entrance" for the EXTRA_ENTRANCE_TYPE a promote page was opened with:
     * 0 and 1 are the boosts, 2 junk clean, 3 CPU cooler, 4 battery saver.
     */
    public static String getEntranceName(int entranceType) {
        switch (entranceType) {
            case 0:
                return "PowerBoost";
            case 1:
                return "MemoryBoost";
            case 2:
                return "JunkClean";
            case 3:
                return "CpuCooler";
            case 4:
                return "BatterySaver";
            default:
                return "Unknown";
        }
    }

    /**
     * Called by PromoteSessionReceiver on session start (true) and end (false).
     */
    public static void setInSession(boolean isInSession) {
        inSession = isInSession;
    }

    /**
     * Remembers when the promote list was shown and in which session state.
     */
    public static void onListPageShown() {
        PreferenceStore2 store = PreferenceStore2.getInstance(AppContext.getContext(), PREF_FILE);
        store.putLong("PREF_KEY_LIST_PAGE_SHOWN_TIME", System.currentTimeMillis());
        store.putBoolean("PREF_KEY_LIST_PAGE_SHOWN_IN_SESSION", inSession);
    }
}
