package com.tormerio.device.clean.junk.cache.nonapp.commonrule;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * A file found on storage that can be cleaned, with its size when found.
 */
public class HSCommonFileCache implements Parcelable {
    private final String path;
    private final long size;
    private final HSApkInfo apkInfo;

    public HSCommonFileCache(File file) {
        this(file, null);
    }

    /**
     * apkInfo describes the file when it is an APK; null otherwise.
     */
    public HSCommonFileCache(File file, HSApkInfo apkInfo) {
        this.path = file.getAbsolutePath();
        this.size = file.length();
        this.apkInfo = apkInfo;
    }

    protected HSCommonFileCache(Parcel in) {
        path = in.readString();
        size = in.readLong();
        apkInfo = in.readParcelable(HSApkInfo.class.getClassLoader());
    }

    /**
     * Package and label read from the file when it is an APK; null otherwise.
     */
    public HSApkInfo getApkInfo() {
        return apkInfo;
    }

    public File getFile() {
        return new File(path);
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeParcelable(apkInfo, flags);
    }

    public static final Creator<HSCommonFileCache> CREATOR = new Creator<HSCommonFileCache>() {
        @Override
        public HSCommonFileCache createFromParcel(Parcel in) {
            return new HSCommonFileCache(in);
        }

        @Override
        public HSCommonFileCache[] newArray(int size) {
            return new HSCommonFileCache[size];
        }
    };
}
