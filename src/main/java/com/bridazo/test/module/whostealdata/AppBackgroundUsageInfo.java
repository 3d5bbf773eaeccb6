/*
 * An immutable record of one package's background traffic, holding a total byte count and a mobile
 * byte count. It implements Parcelable, so it can be passed through Parcels. writeToParcel and the
 * Parcel constructor must use the same field order (string, long, long), and CREATOR rebuilds
 * instances through that constructor. equals and hashCode both use all three fields, and a null
 * package name is allowed in either.
 */
package com.bridazo.test.module.whostealdata;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class AppBackgroundUsageInfo implements Parcelable {

    public final String packageName;
    public final long totalBytes;
    public final long mobileBytes;

    public AppBackgroundUsageInfo(final String packageName, final long totalBytes, final long mobileBytes) {
        this.packageName = packageName;
        this.totalBytes = totalBytes;
        this.mobileBytes = mobileBytes;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. If either side is
     * reordered, the two longs are swapped or misread when an instance is rebuilt.
     */
    protected AppBackgroundUsageInfo(final Parcel in) {
        packageName = in.readString();
        totalBytes = in.readLong();
        mobileBytes = in.readLong();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null && obj instanceof AppBackgroundUsageInfo) {
            final AppBackgroundUsageInfo item = (AppBackgroundUsageInfo) obj;
            // TextUtils.equals treats two null package names as equal, which agrees with hashCode
            // mapping a null name to 0.
            return TextUtils.equals(packageName, item.packageName) && totalBytes == item.totalBytes && mobileBytes == item.mobileBytes;
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        int result = packageName != null ? packageName.hashCode() : 0;
        // Folds the 64-bit count into an int by XOR-ing its high and low halves. For example, 2^32
        // + 1 gives (2^32 + 1) ^ 1 = 2^32, whose low 32 bits are 0.
        result = 31 * result + (int) (totalBytes ^ (totalBytes >>> 32));
        result = 31 * result + (int) (mobileBytes ^ (mobileBytes >>> 32));
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(packageName);
        dest.writeLong(totalBytes);
        dest.writeLong(mobileBytes);
    }

    public static final Creator<AppBackgroundUsageInfo> CREATOR = new Creator<AppBackgroundUsageInfo>() {
        @Override
        public AppBackgroundUsageInfo createFromParcel(final Parcel in) {
            return new AppBackgroundUsageInfo(in);
        }

        @Override
        public AppBackgroundUsageInfo[] newArray(final int size) {
            return new AppBackgroundUsageInfo[size];
        }
    };
}
