/*
 * Declares no members, so implementing it adds no behavior.
 */
package com.solvivan.rocketclean;

public interface Marker {
}
