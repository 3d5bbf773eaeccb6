/*
 * Holds one media image's size, modification time and path, plus mutable analysis results (three
 * hash words, group, index, clarity) that start at -1 until filled in. Equality and hashing rest
 * only on the fixed fields, so results can change while the object sits in a hash set. Parceling
 * writes and reads all nine fields in one fixed order.
 */
package com.bridazo.test.module.photomanager.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageInfo implements Parcelable {

	public final long imageSize;
	public final long imageDateModified;
	public final String imagePath;

	public long pHash1;
	public long pHash2;
	public long pHash3;
	public int groupId;
	public int index;
	public long clarity;

	public ImageInfo(long imageSize, long imageDateModified, String imagePath) {
		pHash1 = -1;
		pHash2 = -1;
		pHash3 = -1;
		groupId = -1;
		index = -1;
		clarity = -1;
		this.imageSize = imageSize;
		this.imageDateModified = imageDateModified;
		this.imagePath = imagePath;
	}

	/**
	 * All three hash words must leave the -1 sentinel before the hash counts as complete.
	 */
	public final boolean isPHashIncomplete() {
		return pHash1 == -1 || pHash2 == -1 || pHash3 == -1;
	}

	public final boolean isClarityUnset() {
		return clarity == -1;
	}

	@Override
	public String toString() {
		return "ImageInfo{" +
				", imageSize=" + imageSize +
				", imageDateModified=" + imageDateModified +
				", imagePath='" + imagePath + '\'' +
				", pHashValue='" + Long.toBinaryString(pHash1) + Long.toBinaryString(pHash2) + Long.toBinaryString(pHash3) + '\'' +
				", groupId='" + groupId +
				", index='" + index +
				", clarity='" + clarity +
				'}';
	}

	@Override
	public boolean equals(Object output) {
		if (this == output) {
			return true;
		} else if (output == null) {
			return false;
		} else if (output instanceof ImageInfo) {
			ImageInfo objectOutput = (ImageInfo) output;
			if (imageDateModified != objectOutput.imageDateModified || imageSize != objectOutput.imageSize) {
				return false;
			}

			// A null path makes an instance equal only to itself, through the identity check
			// above.
			return imagePath != null && imagePath.equals(objectOutput.imagePath);
		} else
			return false;
	}

	@Override
	public int hashCode() {
		// Equal instances share a non-null path, so hashing the path alone stays consistent with
		// equals; a null path falls back to identity hashing.
		return imagePath == null ? super.hashCode() : imagePath.hashCode();
	}

	// Parcelable

	public ImageInfo(Parcel in) {
		// Reads must follow writeToParcel's order exactly: two longs, the string, three longs, two
		// ints, one long.
		imageSize = in.readLong();
		imageDateModified = in.readLong();
		imagePath = in.readString();
		pHash1 = in.readLong();
		pHash2 = in.readLong();
		pHash3 = in.readLong();
		groupId = in.readInt();
		index = in.readInt();
		clarity = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(imageSize);
		dest.writeLong(imageDateModified);
		dest.writeString(imagePath);
		dest.writeLong(pHash1);
		dest.writeLong(pHash2);
		dest.writeLong(pHash3);
		dest.writeInt(groupId);
		dest.writeInt(index);
		dest.writeLong(clarity);
	}

	public static final Parcelable.Creator<ImageInfo> CREATOR = new Parcelable.Creator<ImageInfo>() {
		public ImageInfo createFromParcel(Parcel in) {
			return new ImageInfo(in);
		}

		public ImageInfo[] newArray(int size) {
			return new ImageInfo[size];
		}
	};
}
