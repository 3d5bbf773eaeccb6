/*
 * A Parcelable record of one app's mobile usage: package name, cached display label, last-used
 * time, usage time and a flag. The string constructor strips any process suffix after a colon from
 * the package name. getAppName loads the label from the PackageManager on first use and caches it,
 * falling back to the package name. The parcel constructor must read fields in the same order
 * writeToParcel writes them.
 */
package com.tormerio.device.monitor.usage;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.solvivan.rocketclean.AppContext;

public class HSAppMobileUsageInfo implements Parcelable {

    /**
     * The Parcelable framework uses CREATOR to rebuild instances and typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<HSAppMobileUsageInfo> CREATOR = new Parcelable.Creator() {
        public HSAppMobileUsageInfo createFromParcel(Parcel parcel) {
            return new HSAppMobileUsageInfo(parcel);
        }

        public HSAppMobileUsageInfo[] newArray(int arraySize) {
            return new HSAppMobileUsageInfo[arraySize];
        }
    };

    public String packageName;
    private String appName;
    private long lastUsed;
    public long usageTime;
    public boolean flagged;

    public HSAppMobileUsageInfo(Parcel parcel) {
        appName = "";
        lastUsed = 0;
        usageTime = 0;
        flagged = false;

        // These reads must stay in the same order and types as writeToParcel: two strings, two
        // longs, then an int.
        packageName = parcel.readString();
        appName = parcel.readString();
        lastUsed = parcel.readLong();
        usageTime = parcel.readLong();
        // The boolean travels as an int: 1 means true and any other value means false.
        flagged = parcel.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int arg1) {
        out.writeString(packageName);
        out.writeString(appName);
        out.writeLong(lastUsed);
        out.writeLong(usageTime);
        out.writeInt(flagged ? 1 : 0);
    }

    public HSAppMobileUsageInfo(String packageName) {
        appName = "";
        lastUsed = 0;
        usageTime = 0;
        flagged = false;
        // Text after the first colon is dropped, so "com.example.app:remote" becomes
        // "com.example.app". A colon at index 0, or no colon, keeps the whole name.
        this.packageName = packageName.indexOf(":") > 0 ? packageName.substring(0, packageName.indexOf(":")) : packageName;
    }

    public final String getAppName() {
        // The label is cached after the first load. If the lookup falls back to the package name,
        // that value is cached too, so the lookup is not repeated.
        if (TextUtils.isEmpty(appName)) {
            appName = loadAppLabel(packageName);
        }
        return appName;
    }

    // Falls back to the package name when the label cannot be loaded
    private static String loadAppLabel(String packageName) {
        String appLabel = packageName;
        try {
            ApplicationInfo appInfo =
                    AppContext.getContext().getPackageManager()
                                                              .getApplicationInfo(packageName, 128);
            appLabel = AppContext.getContext().getPackageManager()
                                                              .getApplicationLabel(appInfo)
                                                              .toString()
                                                              .trim();

        } catch (Exception ex) {
        }

        return appLabel;
    }
}
