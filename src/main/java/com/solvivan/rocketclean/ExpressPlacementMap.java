/*
 * Maps an express app placement to its ad placements. Type 0 gives one ad placement, and type 1
 * adds MainAlert after it. The four Internal promote placements give MainAlert for any type, and
 * unknown names or other types give an empty list, so AppLockerExpress with type 2 gives none.
 */
package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.List;

public final class ExpressPlacementMap {
    public static List<String> getPlacements(String appPlacement, int type) {
        List<String> list = new ArrayList<String>();
        switch (appPlacement) {
            case "AppLockerExpress":
                if (type == 0) {
                    list.add("FreezeExpress");
                } else if (type == 1) {
                    list.add("FreezeExpress");
                    list.add("MainAlert");
                }
                break;
            case "CallIdleAlert":
                if (type == 0) {
                    list.add("LumenExpress");
                } else if (type == 1) {
                    list.add("LumenExpress");
                    list.add("MainAlert");
                }
                break;
            case "InternalBoostPromote":
            case "InternalCpuPromote":
            case "InternalOrganizerPromote":
            case "InternalSecurityPromote":
                list.add("MainAlert");
                break;
            default:
                break;
        }
        return list;
    }
}
