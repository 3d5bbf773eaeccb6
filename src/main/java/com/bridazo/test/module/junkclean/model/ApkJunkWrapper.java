/*
 * Wraps one HSCommonFileCache and an optional HSApkInfo as an APK junk item. Size comes from the
 * file cache. Package and app name come from the apk info and become empty strings when it is
 * absent, so hashCode sees "" rather than null.
 */
package com.bridazo.test.module.junkclean.model;

import android.os.Parcel;

import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSApkInfo;
import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;

public class ApkJunkWrapper extends JunkWrapper {
    public static final Creator<ApkJunkWrapper> CREATOR = new Creator<ApkJunkWrapper>() {
        @Override
        public final ApkJunkWrapper createFromParcel(Parcel in) {
            return new ApkJunkWrapper(in);
        }

        @Override
        public final ApkJunkWrapper[] newArray(int size) {
            return new ApkJunkWrapper[size];
        }
    };

    /**
     * Only the parcel constructor here sets it, and getSize dereferences it, so it must be
     * non-null before size is asked.
     */
    private HSCommonFileCache fileCache;
    public HSApkInfo apkInfo = null;

    @Override
    public final long getSize() {
        return fileCache.getSize();
    }

    @Override
    public final String getDetails() {
        return null;
    }

    @Override
    public final String getType() {
        return "APK_JUNK";
    }

    @Override
    public final String getPackageName() {
        return apkInfo != null ? apkInfo.p : "";
    }
    
    @Override
    public final String getAppName() {
        return apkInfo != null ? apkInfo.l : "";
    }

    public ApkJunkWrapper(Parcel in) {
        // Read order must match writeToParcel: selected flag, file cache, then apk info.
        selected = in.readByte() != 0;
        fileCache = in.readParcelable(HSCommonFileCache.class.getClassLoader());
        apkInfo = in.readParcelable(HSApkInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeParcelable(fileCache, 0);
        dest.writeParcelable(apkInfo, 0);
    }
}
