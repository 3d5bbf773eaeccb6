/*
 * Groups one or more HSPathFileCache entries into a single ad junk item that can be parcelled. The
 * path constructor starts the list with one entry and picks a display name. Size and details are
 * computed from the list on each call, so entries added to paths later are included.
 */
package com.bridazo.test.module.junkclean.model;

import android.os.Parcel;
import android.text.TextUtils;

import com.tormerio.device.clean.junk.cache.nonapp.pathrule.HSPathFileCache;

import java.util.ArrayList;
import java.util.List;

public class AdJunkWrapper extends JunkWrapper {
    public static final Creator<AdJunkWrapper> CREATOR = new Creator<AdJunkWrapper>() {
        @Override
        public final AdJunkWrapper createFromParcel(Parcel in) {
            return new AdJunkWrapper(in);
        }

        @Override
        public final AdJunkWrapper[] newArray(int size) {
            return new AdJunkWrapper[size];
        }
    };

    /**
     * Public and mutable; the parcel constructor replaces it with the list read from the parcel.
     */
    public List<HSPathFileCache> paths = new ArrayList<>();
    public String name;
    
    @Override
    public final long getSize() {
        long size = 0;
        for (HSPathFileCache path : paths) {
            size += path.p;
        }
        return size;
    }
    
    @Override
    public final String getDetails() {
        StringBuilder stringBuilder = new StringBuilder();
        for (HSPathFileCache path : paths) {
            // Writes one line per entry, each ending in a newline, so an empty list yields an
            // empty string.
            stringBuilder.append(path.l + "\n");
        }
        return stringBuilder.toString();
    }

    @Override
    public final String getType() {
        return "AD_JUNK";
    }

    @Override
    public final String getPackageName() {
        // Because this is null, hashCode's concatenation gives the same text for every ad item, so
        // all ad items share one hash.
        return null;
    }

    @Override
    public final String getAppName() {
        return name;
    }

    public AdJunkWrapper(Parcel in) {
        // Reads in the exact order writeToParcel writes: selected byte, name, then the list.
        selected = in.readByte() != 0;
        name = in.readString();
        paths = in.readArrayList(HSPathFileCache.class.getClassLoader());
    }

    public AdJunkWrapper(HSPathFileCache path) {
        // Without a name, fall back to the last segment of the path
        if (TextUtils.isEmpty(path.pl)) {
            // For example "/sdcard/x/y.tmp" gives "y.tmp"; split drops trailing empty strings, so
            // "a/b/" gives "b".
            String[] splits = path.l.split("/");
            this.name = splits[splits.length - 1];
        } else {
            this.name = path.pl;
        }
        paths.add(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(name);
        dest.writeList(paths);
    }
}
