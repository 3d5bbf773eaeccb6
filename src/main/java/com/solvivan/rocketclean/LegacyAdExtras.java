/*
 * Deprecated interface with no members, so implementing it needs no methods.
 */
package com.solvivan.rocketclean;

@Deprecated
public interface LegacyAdExtras {
}
