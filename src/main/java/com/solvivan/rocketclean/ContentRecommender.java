package com.solvivan.rocketclean;

/**
 * Callback types of the content recommendation: a DynamicCardFactory reports through them
 * whether its content may be shown.
 */
public final class ContentRecommender {
    private ContentRecommender() {
    }

    public interface ShowConditionCallback {
        void onResult(boolean canShow);
    }
}
