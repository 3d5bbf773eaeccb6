/*
 * A lazily created single instance that holds the config value at the IntruderSelfie Priority path
 * under PlacementsA.
 */
package com.solvivan.rocketclean;

public class IntruderSelfiePlacementConfig {
  private static volatile IntruderSelfiePlacementConfig instance;

  public ConfigValue<NativeCardProvider> placements =
      new ConfigValue<>(new String[] { "Application", "ContentRecommendRule",
          "PlacementsA", "IntruderSelfie", "Priority" });

  private IntruderSelfiePlacementConfig() {
  }

  public static IntruderSelfiePlacementConfig getInstance() {
    // Double-checked locking. volatile makes a fully built instance visible to other threads, and
    // the second check stops two threads from both constructing one.
    if (instance == null) {
      synchronized (IntruderSelfiePlacementConfig.class) {
        if (instance == null) {
          instance = new IntruderSelfiePlacementConfig();
        }
      }
    }
    return instance;
  }
}
