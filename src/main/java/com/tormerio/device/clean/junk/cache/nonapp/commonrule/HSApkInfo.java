package com.tormerio.device.clean.junk.cache.nonapp.commonrule;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What an APK file on storage holds: p is its package name, l the app label read from it. It
 * travels with an APK junk entry through a Parcel.
 */
public class HSApkInfo implements Parcelable {
    public static final Creator<HSApkInfo> CREATOR = new Creator<HSApkInfo>() {
        @Override
        public HSApkInfo createFromParcel(Parcel in) {
            return new HSApkInfo(in);
        }

        @Override
        public HSApkInfo[] newArray(int size) {
            return new HSApkInfo[size];
        }
    };

    public String p;
    public String l;

    public HSApkInfo(String packageName, String label) {
        this.p = packageName;
        this.l = label;
    }

    protected HSApkInfo(Parcel in) {
        p = in.readString();
        l = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(p);
        dest.writeString(l);
    }
}
