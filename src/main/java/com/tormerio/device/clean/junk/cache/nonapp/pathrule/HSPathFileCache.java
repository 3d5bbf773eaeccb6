package com.tormerio.device.clean.junk.cache.nonapp.pathrule;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file or folder on shared storage matched by a path rule: p is its size in bytes, l its path
 * and pl the name of the rule that matched (for example the ad library whose cache it is).
 */
public class HSPathFileCache implements Parcelable {
    public static final Creator<HSPathFileCache> CREATOR = new Creator<HSPathFileCache>() {
        @Override
        public HSPathFileCache createFromParcel(Parcel in) {
            return new HSPathFileCache(in);
        }

        @Override
        public HSPathFileCache[] newArray(int size) {
            return new HSPathFileCache[size];
        }
    };

    public long p;
    public String l;
    public String pl;

    public HSPathFileCache(String path, String ruleName, long size) {
        this.l = path;
        this.pl = ruleName;
        this.p = size;
    }

    protected HSPathFileCache(Parcel in) {
        p = in.readLong();
        l = in.readString();
        pl = in.readString();
    }

    public String getPath() {
        return l;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(p);
        dest.writeString(l);
        dest.writeString(pl);
    }
}
