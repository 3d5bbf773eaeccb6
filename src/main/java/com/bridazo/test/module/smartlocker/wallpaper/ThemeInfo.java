/*
 * A theme entry identified only by name, with type defaulting to 1; equality and the cached hash
 * use name alone, and parceling carries name then type.
 */
package com.bridazo.test.module.smartlocker.wallpaper;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ThemeInfo implements Parcelable {

	public static final Creator<ThemeInfo> CREATOR = new Creator<ThemeInfo>() {
		@Override
		public ThemeInfo[] newArray(int size) {
			return new ThemeInfo[size];
		}

		@Override
		public ThemeInfo createFromParcel(Parcel source) {
			// Reads follow writeToParcel's order, name then type; the hash cache is not parceled
			// and is rebuilt on demand.
			ThemeInfo wallpaperInfo = new ThemeInfo();
			wallpaperInfo.name = source.readString();
			wallpaperInfo.type = source.readInt();
			return wallpaperInfo;
		}
	};
	public int type = 1;
	public String name = "";
	private volatile int hashCache = 0;

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof ThemeInfo)) {
			return false;
		}
		ThemeInfo wallpaperInfo = (ThemeInfo) o;
		// TextUtils.equals treats two null names as equal.
		return TextUtils.equals(this.name, wallpaperInfo.name);
	}

	@Override
	public int hashCode() {
		// Computed on first call and reused, so name must not change once the object sits in a
		// hash collection; a null name throws here.
		if (hashCache == 0) {
			hashCache = 17 * 31 + name.hashCode();
		}
		return hashCache;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeInt(type);
	}
}
