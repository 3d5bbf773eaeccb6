package com.solvivan.rocketclean;

/**
 * Lazily created, process-wide singleton holding the placement priority config.
 */
public class PlacementConfig2 {
  /**
   * volatile, so the double-checked locking in getInstance never hands out a partly constructed
   * instance.
   */
  private static volatile PlacementConfig2 instance;

  public ConfigValue<NativeCardProvider> placements =
      new ConfigValue<>(new String[] { "Application", "ContentRecommendRule",
          "PlacementsA", "IntruderSelfie", "Priority" });

  private PlacementConfig2() {
  }

  public static PlacementConfig2 getInstance() {
    if (instance == null) {
      synchronized (PlacementConfig2.class) {
        if (instance == null) {
          instance = new PlacementConfig2();
        }
      }
    }
    return instance;
  }
}
