package com.solvivan.rocketclean;

/**
 * A parsed answer of an ApiRequest3; each request type defines its own.
 */
public interface Response {
}
