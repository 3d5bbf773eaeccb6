/*
 * Maps a native app placement to its ad placements and returns a fresh list on each call. Most
 * names give one ad placement whatever the type. Done and DoneCardList give BoostDone for type 0
 * and add ManyInOneText for type 1, so Done with type 1 gives [BoostDone, ManyInOneText] and with
 * type 2 an empty list. Unknown names also give an empty list.
 */
package com.solvivan.rocketclean;

import java.util.ArrayList;
import java.util.List;

public final class NativePlacementMap {
    public static List<String> getPlacements(String appPlacement, int type) {
        List<String> list = new ArrayList<String>();
        switch (appPlacement) {
            case "AppLockerNative":
                list.add("Freeze");
                break;
            case "CallAssistantBlackList":
            case "GameBoost":
            case "GameBoostPop":
            case "Intruder":
            case "OrganizerBlocked":
            case "SecurityReport":
            case "ToolsFragment":
                list.add("ManyInOneText");
                break;
            case "Done":
                if (type == 0) {
                    list.add("BoostDone");
                } else if (type == 1) {
                    list.add("BoostDone");
                    list.add("ManyInOneText");
                }
                break;
            case "DoneCardList":
                if (type == 0) {
                    list.add("BoostDone");
                } else if (type == 1) {
                    list.add("BoostDone");
                    list.add("ManyInOneText");
                }
                break;
            case "FastBoost":
            case "InstalledApkFileDeletion":
            case "NotificationOrganizerAlert":
            case "ResidualJunk":
                list.add("PromoteCard");
                break;
            default:
                break;
        }
        return list;
    }
}
