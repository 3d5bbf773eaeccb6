package com.tormerio.device.clean.memory;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;

import com.solvivan.rocketclean.AppContext;

/**
 * One running app found by the memory scan: its package, label and the memory its processes use,
 * in bytes. A size of 0 means the app was seen (recent use) but none of its processes could be
 * measured.
 */
public class HSAppMemory implements Parcelable {
    public static final Creator<HSAppMemory> CREATOR = new Creator<HSAppMemory>() {
        @Override
        public HSAppMemory createFromParcel(Parcel in) {
            return new HSAppMemory(in);
        }

        @Override
        public HSAppMemory[] newArray(int size) {
            return new HSAppMemory[size];
        }
    };

    private final String packageName;
    private String appName;
    private long size;

    public HSAppMemory(String packageName) {
        this(packageName, 0L);
    }

    public HSAppMemory(String packageName, long size) {
        this.packageName = packageName;
        this.size = size;
    }

    protected HSAppMemory(Parcel in) {
        packageName = in.readString();
        appName = in.readString();
        size = in.readLong();
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Bytes of proportional set size of the app's processes at scan time.
     */
    public long getSize() {
        return size;
    }

    /**
     * The label from PackageManager, looked up on first use; the package name when the app is
     * gone or has no label.
     */
    public String getAppName() {
        if (appName == null) {
            appName = packageName;
            Context context = AppContext.getContext();
            if (context != null && packageName != null) {
                try {
                    PackageManager pm = context.getPackageManager();
                    ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
                    CharSequence label = info.loadLabel(pm);
                    if (label != null && label.length() > 0) {
                        appName = label.toString();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // keeps the package name
                }
            }
        }
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof HSAppMemory && packageName != null && packageName.equals(((HSAppMemory) obj).packageName);
    }

    @Override
    public int hashCode() {
        return packageName == null ? 0 : packageName.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeLong(size);
    }
}
