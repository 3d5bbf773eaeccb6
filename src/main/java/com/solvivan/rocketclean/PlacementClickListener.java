package com.solvivan.rocketclean;

/**
 * Click listener of a placement that hosts a flash card; the card reports its clicks under the
 * placement's name.
 */
public interface PlacementClickListener extends ContentClickListener {
    String getPlacementName();
}
