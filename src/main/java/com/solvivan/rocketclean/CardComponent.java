package com.solvivan.rocketclean;

/**
 * Base of every content a placement can show. The name is the content's key in the placement's
 * weight config.
 */
public interface CardComponent {
    String getName();
}
