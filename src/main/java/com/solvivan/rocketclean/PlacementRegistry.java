package com.solvivan.rocketclean;

/**
 * Done-back-main placement: contents shown on the main screen after returning from a done page.
 */
public final class PlacementRegistry {
    public final RuleSelector<LaunchRule> doneBackMainContentHolder = new RuleSelector<>(
            new String[]{"Application", "ContentRecommendRule", "PlacementsB", "DoneBackMain", "Priority"},
            new String[]{"Application", "ContentRecommendRule", "PlacementsB", "DoneBackMain", "UnConditional"});

    private PlacementRegistry() {
    }

    /**
     * A later content with the same name replaces the earlier one.
     */
    public final void register(LaunchRule content) {
        synchronized (doneBackMainContentHolder) {
            doneBackMainContentHolder.cache.put(content.getName(), content);
        }
    }

    public static final class PlacementRegistryHolder {
        private static final PlacementRegistry instance = new PlacementRegistry();

        public static PlacementRegistry getInstance() {
            return instance;
        }
    }
}
