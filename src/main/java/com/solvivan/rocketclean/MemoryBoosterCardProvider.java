/*
 * Creates a new MemoryBoosterCard on each call, registered under the same name the card reports.
 */
package com.solvivan.rocketclean;

public final class MemoryBoosterCardProvider implements AdPlacementFactory {
  @Override public final String getName() {
    return "MemoryBooster";
  }

  @Override public final AdPlacement createCard() {
    return new MemoryBoosterCard();
  }
}
