/*
 * Holds one app's cache entry as fixed values that can be passed through a Parcel; the Parcel
 * constructor must read the fields in the same order writeToParcel writes them.
 */
package com.tormerio.device.clean.junk.cache.app.sys;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The internal cache of one installed app, as the system reports it: package, label and bytes.
 */
public class HSAppSysCache implements Parcelable {
    /**
     * Android finds this factory by the field name CREATOR and uses it to rebuild instances
     * through the Parcel constructor.
     */
    public static final Creator<HSAppSysCache> CREATOR = new Creator<HSAppSysCache>() {
        @Override
        public HSAppSysCache createFromParcel(Parcel in) {
            return new HSAppSysCache(in);
        }

        @Override
        public HSAppSysCache[] newArray(int size) {
            return new HSAppSysCache[size];
        }
    };

    private final String packageName;
    private final String appName;
    private final long size;

    public HSAppSysCache(String packageName, String appName, long size) {
        this.packageName = packageName;
        this.appName = appName;
        this.size = size;
    }

    /**
     * Reads the package, then the label, then the size, matching writeToParcel; a different order
     * would put values in the wrong fields.
     */
    protected HSAppSysCache(Parcel in) {
        packageName = in.readString();
        appName = in.readString();
        size = in.readLong();
    }

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public long getSize() {
        return size;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeLong(size);
    }
}
