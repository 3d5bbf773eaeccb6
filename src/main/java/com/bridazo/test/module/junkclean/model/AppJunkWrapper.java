/*
 * Collects the HSAppJunkCache entries of one app into a single junk item that can be parcelled.
 * The cache constructor copies package, default-selection flag, label and name from the first
 * cache. When JunkCleanStore treats that name as none, it looks the name up by package through
 * AppInfoManager. addCache appends further entries, and size and details are recomputed from the
 * list on each call.
 */
package com.bridazo.test.module.junkclean.model;

import android.os.Parcel;

import com.solvivan.rocketclean.AppInfoManager;
import com.solvivan.rocketclean.JunkCleanStore;
import com.tormerio.device.clean.junk.cache.app.nonsys.junk.HSAppJunkCache;

import java.util.ArrayList;
import java.util.List;

public class AppJunkWrapper extends JunkWrapper {
    public static final Creator<AppJunkWrapper> CREATOR = new Creator<AppJunkWrapper>() {
        @Override
        public final AppJunkWrapper createFromParcel(Parcel in) {
            return new AppJunkWrapper(in);
        }

        @Override
        public final AppJunkWrapper[] newArray(int size) {
            return new AppJunkWrapper[size];
        }
    };

    private String packageName;
    private String label;
    private String appName;
    public List<HSAppJunkCache> caches = new ArrayList<>();

    /**
     * Copied from the first cache's pl flag and parcelled separately from selected, which starts
     * true from JunkWrapper.
     */
    public boolean defaultSelected;

    @Override
    public final long getSize() {
        long size = 0;
        for (HSAppJunkCache cache : caches) {
            size += cache.getSize();
        }
        return size;
    }
    
    @Override
    public final String getDetails() {
        StringBuilder stringBuilder = new StringBuilder();
        for (HSAppJunkCache cache : caches) {
            stringBuilder.append(cache.p + "\n");
        }
        return stringBuilder.toString();
    }

    public final String getLabel() {
        return label == null ? "" : label;
    }

    @Override
    public final String getType() {
        return "APP_JUNK";
    }

    @Override
    public final String getPackageName() {
        return packageName == null ? "" : packageName;
    }

    public final void addCache(HSAppJunkCache cache) {
        caches.add(cache);
    }
    
    @Override
    public final String getAppName() {
        // Falls back in order: appName, then label, then getDetails. For example, with both names
        // null and one cache, it returns that cache's p followed by a newline.
        return appName == null ? (label == null ? getDetails() : label) : appName;
    }

    public AppJunkWrapper(Parcel in) {
        // Parcel order is defaultSelected, packageName, selected, label, appName, caches. It must
        // mirror writeToParcel exactly, or values land in the wrong fields.
        defaultSelected = in.readByte() != 0;
        packageName = in.readString();
        selected = in.readByte() != 0;
        label = in.readString();
        appName = in.readString();
        caches = in.readArrayList(HSAppJunkCache.class.getClassLoader());
    }

    public AppJunkWrapper(HSAppJunkCache cache) {
        packageName = cache.getPackageName();
        defaultSelected = cache.pl;
        label = cache.l;
        appName = cache.getAppName();
        caches.add(cache);
        // Look the app name up by package when the cache carries none
        if (JunkCleanStore.isNoneValue(appName)) {
            appName = AppInfoManager.AppInfoHelper.getInstance().getAppName(packageName);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (defaultSelected ? 1 : 0));
        dest.writeString(packageName);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(label);
        dest.writeString(appName);
        dest.writeList(caches);
    }
}
