package com.solvivan.rocketclean;

/**
 * Main-back placement: contents offered when Back is pressed on the main screen.
 */
public final class MainBackPlacementHolder {
    private static final String PREF_FILE = "optimizer_main_back_launcher_placement";

    public final RuleGroup<CardRule> contents = new RuleGroup<>(
            new String[]{"Application", "ContentRecommendRule", "PlacementsB", "MainBackLauncher", "Priority"},
            new String[]{"Application", "ContentRecommendRule", "PlacementsB", "MainBackLauncher", "UnConditional"});
    /**
     * Set once content has been shown by this process's holder.
     */
    public boolean hasShownContent;

    private MainBackPlacementHolder() {
    }

    public final void register(CardRule content) {
        contents.add(content);
    }

    /**
     * Stores the show time that BaseMainActivity compares with the configured interval.
     */
    public static void onContentShown() {
        PreferenceStore2 store = PreferenceStore2.open(AppContext.getContext(), PREF_FILE);
        store.putLong("PREF_KEY_LAST_SHOW_PLACEMENT_TIME", System.currentTimeMillis());
        store.putInt("PREF_KEY_SHOW_COUNT", store.getInt("PREF_KEY_SHOW_COUNT", 0) + 1);
    }

    public static final class Holder {
        private static final MainBackPlacementHolder instance = new MainBackPlacementHolder();

        public static MainBackPlacementHolder getInstance() {
            return instance;
        }
    }
}
