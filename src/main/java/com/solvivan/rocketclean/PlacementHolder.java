/*
 * Keeps one process-wide RuleGroup of main-exit contents, whose two config paths end in Priority
 * and UnConditional under Application.ContentRecommendRule.PlacementsB.MainExit. register only
 * adds a content to that group.
 */
package com.solvivan.rocketclean;

/**
 * Main-exit placement: contents considered when the main screen finishes.
 */
public final class PlacementHolder {
    public final RuleGroup<PlacementContent> contents = new RuleGroup<>(
            new String[]{"Application", "ContentRecommendRule", "PlacementsB", "MainExit", "Priority"},
            new String[]{"Application", "ContentRecommendRule", "PlacementsB", "MainExit", "UnConditional"});

    private PlacementHolder() {
    }

    public final void register(PlacementContent content) {
        contents.add(content);
    }

    public static final class Holder {
        private static final PlacementHolder instance = new PlacementHolder();

        public static PlacementHolder getInstance() {
            return instance;
        }
    }
}
