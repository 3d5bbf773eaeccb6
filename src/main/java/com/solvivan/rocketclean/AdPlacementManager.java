/*
 * Keeps the set of active express app placements and keeps AdPool's loaded ad placements in step
 * with it. commit merges a batch of changes into that set and asks AdPool to drop or fetch the ad
 * placements that ExpressPlacementMap derives from each app placement. The count, fetch-choice and
 * chance-report methods read the same set, so an app placement gives ads only after a commit has
 * made it active.
 */
package com.solvivan.rocketclean;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class AdPlacementManager {
    /**
     * Guarded by its own lock in isActive and commit, and changed only inside commit.
     */
    private static Set<String> activePlacements = new HashSet<String>();
    private static Set<String> chancedPlacements = new HashSet<String>();
    /**
     * Last chance time per app placement in epoch milliseconds, used to time the gap to the next
     * chance.
     */
    private static Map<String, Long> lastChanceTimes = new ConcurrentHashMap<String, Long>();

    /**
     * Sums AdPool's counts over the type-1 ad placements. For example, an active CallIdleAlert
     * with 1 LumenExpress ad and 2 MainAlert ads gives 3; an inactive one gives 0.
     */
    public static int getAdsCount(String appPlacement) {
        if (!isActive(appPlacement)) {
            return 0;
        } else {
            List<String> list = ExpressPlacementMap.getPlacements(appPlacement, 1);
            int count = 0;
            for (String listItem : list) {
                count = AdPool.getInstance().getAdCount(listItem) + count;
            }
            return count;
        }
    }
    
    /**
     * With cpmFirst, the first type-0 ad placement is returned whether or not the app placement is
     * active. Otherwise an inactive placement, or one with no ad placements, gives an empty
     * string.
     */
    static String getAdPlacementToFetch(String appPlacement, boolean cpmFirst) {
        String listItem = "";
        if (cpmFirst) {
            List<String> list = ExpressPlacementMap.getPlacements(appPlacement, 0);
            if (!list.isEmpty()) {
                listItem = list.get(0);
            }
        } else if (!isActive(appPlacement)) {
        } else {
            List<String> list = ExpressPlacementMap.getPlacements(appPlacement, 1);
            if (!list.isEmpty()) {
                // Prefer the first ad placement that already has ads, else the first declared one
                for (String listItem2 : list) {
                    if (AdPool.getInstance().getAdCount(listItem2) > 0) {
                        return listItem2;
                    }
                }
                listItem = list.get(0);
            } else {
            }
        }
        return listItem;
    }

    public static void reportChance(String appPlacement) {
        if (!isActive(appPlacement)) {
            EventTracker.logEventWithParamArray("IA_APP_Placement_Express_Chance_Wasted", new String[] {"Deactive", appPlacement});
            return;
        }
        chancedPlacements.add(appPlacement);
        
        // -1 marks the first chance for this placement, which formatTimeRange reports as "<0s".
        long temp = -1;
        if (lastChanceTimes.containsKey(appPlacement)) {
            temp = System.currentTimeMillis() - lastChanceTimes.get(appPlacement);
        }
        
        EventTracker.logEventWithParamArray("IA_APP_" + appPlacement + "_ExpressAd", new String[] {"Chance", PlacementUtils.formatTimeRange(temp)});
        lastChanceTimes.put(appPlacement, System.currentTimeMillis());
    }
    
    private static boolean isActive(String appPlacement) {
        synchronized (activePlacements) {
            return activePlacements.contains(appPlacement);
        }
    }

    public static void reportFrontChance(String appPlacement) {
        EventTracker.logEventWithParamArray("IA_APP_Placement_Express_AdFrontChance", new String[] {"AppPlacement", appPlacement});
    }
    
    /**
     * A name found in both sets ends up active, because removals are applied before additions. For
     * example, old {AppLockerExpress} with activate {CallIdleAlert} and deactivate
     * {AppLockerExpress} removes FreezeExpress and fetches LumenExpress. An ad placement used by
     * both the old and the new set is fetched again rather than removed.
     */
    static void commit(Set<String> toActivate, Set<String> toDeactivate) {
        Set<String> dest;
        Set<String> adPlacements;
        synchronized (activePlacements) {
            dest = new HashSet<String>(activePlacements);
            dest.removeAll(toDeactivate);
            dest.addAll(toActivate);
            adPlacements = new HashSet<String>();
            for (String dest0 : dest) {
                adPlacements.addAll(ExpressPlacementMap.getPlacements(dest0, 0));
            }
            Set<String> set2 = new HashSet<String>();
            for (String activePlacement : activePlacements) {
                set2.addAll(ExpressPlacementMap.getPlacements(activePlacement, 0));
            }
            set2.removeAll(adPlacements);
            AdPool.getInstance().removePlacements((String[]) set2.toArray(new String[set2.size()]));
            AdPool.getInstance().fetchPlacements((String[]) adPlacements.toArray(new String[adPlacements.size()]));
            activePlacements.clear();
            activePlacements.addAll(dest);
        }
    }
}
