package com.solvivan.rocketclean;

/**
 * A piece of content a placement can show. The content name is the key of its weight in the
 * placement's config maps.
 */
public interface BaseRule {
    String getContentName();

    /**
     * Whether the content may be shown now (its own limits and switches).
     */
    boolean isValid();
}
