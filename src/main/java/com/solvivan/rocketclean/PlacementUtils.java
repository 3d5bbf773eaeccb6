/*
 * Checks whether an ad placement may be used in the current process and buckets elapsed times for
 * event logging.
 */
package com.solvivan.rocketclean;

public final class PlacementUtils {
    public static boolean isPlacementAllowed(String placement) {
        // Placements are never allowed in the work process
        if (AppContext.getProcessName().equals(AppContext.getContext().getPackageName() + ":work")) {
            // In a debug build, an unknown placement in the work process throws; in every other
            // case the work process just gets false.
            if (!(!AppContext.debug || 
                    AdPlacementConfig.PlacementLists.getDefaults().contains(placement))) {
                throw new RuntimeException("ad placement " + placement + " not in work process or unknown");
            }
            return false;
        }
        return AdPlacementConfig.PlacementLists.getDefaults().contains(placement);
    }
    
    // Buckets the elapsed time into 2-second ranges, capped at 16 seconds
    public static String formatTimeRange(long time) {
        if (time < 0) {
            return "<0s";
        } else if (time >= 16000) {
            return "16-s";
        } else {
            // For example, 5300 ms gives 5300/2000 = 2, so start is 4 and the result is "4-6s";
            // 15999 ms gives "14-16s".
            long start = (time / 2000) * 2;
            return start + "-" + (start + 2) + "s";
        }
    }
}
