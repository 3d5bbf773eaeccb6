package com.solvivan.rocketclean;

/**
 * Counts views per page name in the "optimizer_page_tracker" store and logs each view.
 */
public final class PageTracker {
    private static final String PREF_FILE = "optimizer_page_tracker";

    private PageTracker() {
    }

    public static void trackPage(String pageName) {
        PreferenceStore2 store = PreferenceStore2.open(AppContext.getContext(), PREF_FILE);
        String key = "PREF_KEY_PAGE_VIEW_COUNT_" + pageName;
        int count = store.getInt(key, 0) + 1;
        store.putInt(key, count);
        EventTracker.logEventWithParamArray("Page_Viewed", new String[]{"Page", pageName, "Times", String.valueOf(count)});
    }
}
