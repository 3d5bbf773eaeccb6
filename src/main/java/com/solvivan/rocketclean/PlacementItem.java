package com.solvivan.rocketclean;

/**
 * One item of a content slot's placements (an ad, a promotion, a feature card), known by the name
 * the slot's priority config uses.
 */
public interface PlacementItem {
    String getName();
}
