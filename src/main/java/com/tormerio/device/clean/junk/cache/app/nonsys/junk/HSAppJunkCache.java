package com.tormerio.device.clean.junk.cache.app.nonsys.junk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Junk files of one app on shared storage. p is the junk path, pl tells app cache of an installed
 * app (true: safe, selected by default) from a residual folder of an uninstalled one (false). l is
 * what the result list merges on: for app cache the kind of junk (the file name rule an ignore
 * entry names, e.g. "cache"), for a residual folder the package it was left by, so each
 * uninstalled app gets its own row. The app name is "None" when no label is known.
 */
public class HSAppJunkCache implements Parcelable {
    public static final Creator<HSAppJunkCache> CREATOR = new Creator<HSAppJunkCache>() {
        @Override
        public HSAppJunkCache createFromParcel(Parcel in) {
            return new HSAppJunkCache(in);
        }

        @Override
        public HSAppJunkCache[] newArray(int size) {
            return new HSAppJunkCache[size];
        }
    };

    public String p;
    public String l;
    public boolean pl;
    private final String packageName;
    private final String appName;
    private final long size;

    public HSAppJunkCache(String packageName, String appName, String path, String kind, boolean installed, long size) {
        this.packageName = packageName;
        this.appName = appName;
        this.p = path;
        this.l = kind;
        this.pl = installed;
        this.size = size;
    }

    protected HSAppJunkCache(Parcel in) {
        packageName = in.readString();
        appName = in.readString();
        p = in.readString();
        l = in.readString();
        pl = in.readByte() != 0;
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

    public String getPath() {
        return p;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeString(p);
        dest.writeString(l);
        dest.writeByte((byte) (pl ? 1 : 0));
        dest.writeLong(size);
    }
}
