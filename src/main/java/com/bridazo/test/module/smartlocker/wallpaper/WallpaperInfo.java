/*
 * A wallpaper entry keyed by path: equality, the cached hash and toString all use path alone.
 * Parceling carries path, name, url, sortOrder and three flags stored as 1 or 0, in a fixed order
 * that createFromParcel mirrors. unusedCount is not parceled and reads back as 0.
 */
package com.bridazo.test.module.smartlocker.wallpaper;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class WallpaperInfo implements Parcelable {

	public static final Creator<WallpaperInfo> CREATOR = new Creator<WallpaperInfo>() {
		@Override
		public WallpaperInfo[] newArray(int size) {
			return new WallpaperInfo[size];
		}

		@Override
		public WallpaperInfo createFromParcel(Parcel source) {
			WallpaperInfo wallpaperInfo = new WallpaperInfo();
			wallpaperInfo.path = source.readString();
			wallpaperInfo.name = source.readString();
			wallpaperInfo.url = source.readString();
			wallpaperInfo.sortOrder = source.readInt();
			// Each flag was written as 1 or 0, so any other value reads as false.
			wallpaperInfo.active = source.readInt() == 1;
			wallpaperInfo.locked = source.readInt() == 1;
			wallpaperInfo.builtIn = source.readInt() == 1;
			return wallpaperInfo;
		}
	};
	public String path;
	public String name;
	public String url;
	public int sortOrder;
	public boolean active;
	public boolean locked;
	public int unusedCount;
	public boolean builtIn;
	private volatile int hashCache = 0;

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof WallpaperInfo)) {
			return false;
		}
		WallpaperInfo wallpaperInfo = (WallpaperInfo) o;
		// Two null paths compare equal here through TextUtils.equals.
		return TextUtils.equals(this.path, wallpaperInfo.path);
	}

	@Override
	public int hashCode() {
		if (hashCache == 0) {
			// Cached on first call, so path must be non-null and must not change after the object
			// is hashed.
			hashCache = 17 * 31 + path.hashCode();
		}
		return hashCache;
	}

	@Override
	public String toString() {
		return path;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(path);
		dest.writeString(name);
		dest.writeString(url);
		dest.writeInt(sortOrder);
		dest.writeInt(active ? 1 : 0);
		dest.writeInt(locked ? 1 : 0);
		dest.writeInt(builtIn ? 1 : 0);
	}
}
