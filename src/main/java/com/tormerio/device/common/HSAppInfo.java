package com.tormerio.device.common;

/**
 * One installed app as the device library lists it: package, label and the path of its APK.
 */
public class HSAppInfo {
    private final String packageName;
    private final String appName;
    private final String path;

    public HSAppInfo(String packageName) {
        this(packageName, "", "");
    }

    public HSAppInfo(String packageName, String appName, String path) {
        this.packageName = packageName == null ? "" : packageName;
        this.appName = appName == null ? "" : appName;
        this.path = path == null ? "" : path;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return packageName;
    }
}
