package com.solvivan.rocketclean;

/**
 * What ImageLoader keeps in its disk cache for a request.
 */
public enum ImageCacheStrategy {
    /** Both the source and the resized result. */
    ALL,
    /** Nothing. */
    NONE,
    /** Only the source image. */
    SOURCE,
    /** Only the resized result. */
    RESULT
}
