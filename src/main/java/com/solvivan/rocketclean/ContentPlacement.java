package com.solvivan.rocketclean;

/**
 * This placement represents content placement.
 */
public interface ContentPlacement extends PlacementItem {
    /**
     * Return the content loaded by this placement.
     *
     * @return The content.
     */
    ViewContent getContent();
}
