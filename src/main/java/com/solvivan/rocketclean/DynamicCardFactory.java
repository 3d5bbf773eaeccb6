package com.solvivan.rocketclean;

/**
 * Creates the DynamicCard of one content kind for a host placement and tells whether that content
 * may be shown now. getName is the content's key in the placement's config.
 */
public interface DynamicCardFactory {
    String getName();

    /**
     * placement names the host that asks, e.g. "SmartLock".
     */
    DynamicCard createContent(String placement);

    /**
     * Calls callback.onResult exactly once.
     */
    void queryShowCondition(ContentRecommender.ShowConditionCallback callback);
}
