/*
 * Adapts one HSAppSysCache entry into a system junk item, delegating size, package and app name to
 * it, while details stay null. Its parcel form is the selection byte followed by the cache object,
 * read back in the same order by the parcel constructor.
 */
package com.bridazo.test.module.junkclean.model;

import android.os.Parcel;

import com.tormerio.device.clean.junk.cache.app.sys.HSAppSysCache;

public class SystemJunkWrapper extends JunkWrapper {
    public static final Creator<SystemJunkWrapper> CREATOR = new Creator<SystemJunkWrapper>() {
        @Override
        public final SystemJunkWrapper createFromParcel(Parcel in) {
            return new SystemJunkWrapper(in);
        }

        @Override
        public final SystemJunkWrapper[] newArray(int size) {
            return new SystemJunkWrapper[size];
        }
    };

    /**
     * Every getter except getDetails and getType dereferences this, so it must be set first.
     */
    public HSAppSysCache sysCache;
    
    @Override
    public final long getSize() {
        return sysCache.getSize();
    }
    
    @Override
    public final String getDetails() {
        return null;
    }

    @Override
    public final String getType() {
        return "SYSTEM_JUNK";
    }

    @Override
    public final String getPackageName() {
        return sysCache.getPackageName();
    }

    @Override
    public final String getAppName() {
        return sysCache.getAppName();
    }

    public SystemJunkWrapper(Parcel in) {
        selected = in.readByte() != 0;
        // Uses this class's loader to resolve the parcelled cache's class.
        sysCache = in.readParcelable(SystemJunkWrapper.class.getClassLoader());
    }

    public SystemJunkWrapper(HSAppSysCache sysCache) {
        // The new item starts selected, from the base class default.
        this.sysCache = sysCache;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeParcelable(sysCache, 0);
    }
}
