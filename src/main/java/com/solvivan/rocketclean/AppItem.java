package com.solvivan.rocketclean;

/**
 * One app in the app boost folder: its package, how often it was opened from the folder since
 * recordTime, and its label.
 */
public final class AppItem {
    public String packageName;
    public int launchCount;
    public long recordTime;
    public String appName;

    public AppItem(String packageName, int launchCount, long recordTime, String appName) {
        this.packageName = packageName;
        this.launchCount = launchCount;
        this.recordTime = recordTime;
        this.appName = appName;
    }
}
