package com.solvivan.rocketclean;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the apps the app boost folder can hold.
 */
public final class AppFilter {
    private AppFilter() {
    }

    /**
     * The packages that can be opened from the launcher, without this app.
     */
    public static ArrayList<String> filter(List<ApplicationInfo> apps) {
        Context context = AppContext.getContext();
        ArrayList<String> result = new ArrayList<>();
        for (ApplicationInfo info : apps) {
            if (!info.packageName.equals(context.getPackageName())
                    && context.getPackageManager().getLaunchIntentForPackage(info.packageName) != null) {
                result.add(info.packageName);
            }
        }
        return result;
    }
}
