package com.tormerio.device.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One app found by the app-usage scan: its package and the last time it was seen in use, in
 * milliseconds since the epoch (0 when only its running process was seen).
 */
public class HSAppUsageInfo implements Parcelable {
    public static final Creator<HSAppUsageInfo> CREATOR = new Creator<HSAppUsageInfo>() {
        @Override
        public HSAppUsageInfo createFromParcel(Parcel in) {
            return new HSAppUsageInfo(in);
        }

        @Override
        public HSAppUsageInfo[] newArray(int size) {
            return new HSAppUsageInfo[size];
        }
    };

    private final String packageName;
    private final long lastTimeUsed;

    public HSAppUsageInfo(String packageName, long lastTimeUsed) {
        this.packageName = packageName;
        this.lastTimeUsed = lastTimeUsed;
    }

    protected HSAppUsageInfo(Parcel in) {
        packageName = in.readString();
        lastTimeUsed = in.readLong();
    }

    public String getPackageName() {
        return packageName;
    }

    public long getLastTimeUsed() {
        return lastTimeUsed;
    }

    /**
     * Estimated battery time, in minutes, that stopping the app saves: 30 for an app used just
     * now, falling linearly to 5 for one last used a day ago or only seen running.
     */
    public int getSaveTime() {
        if (lastTimeUsed <= 0) {
            return 5;
        }
        long age = Math.max(0L, System.currentTimeMillis() - lastTimeUsed);
        long day = 24 * 60 * 60 * 1000L;
        if (age >= day) {
            return 5;
        }
        return 5 + (int) (25 * (day - age) / day);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeLong(lastTimeUsed);
    }
}
