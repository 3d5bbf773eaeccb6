package com.solvivan.rocketclean;

/**
 * A parsed answer of an ServerApiRequest; each request type defines its own.
 */
public interface Response {
}
