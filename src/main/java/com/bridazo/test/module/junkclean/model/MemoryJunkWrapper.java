/*
 * Adapts one HSAppMemory entry into a memory junk item. Size, package and app name are delegated
 * to it, and details are always null. It is parcelled as a selection byte followed by the memory
 * object.
 */
package com.bridazo.test.module.junkclean.model;

import android.os.Parcel;

import com.tormerio.device.clean.memory.HSAppMemory;

public class MemoryJunkWrapper extends JunkWrapper {
    public static final Creator<MemoryJunkWrapper> CREATOR = new Creator<MemoryJunkWrapper>() {
        @Override
        public final MemoryJunkWrapper createFromParcel(Parcel in) {
            return new MemoryJunkWrapper(in);
        }

        @Override
        public final MemoryJunkWrapper[] newArray(int size) {
            return new MemoryJunkWrapper[size];
        }
    };

    /**
     * Must be non-null before any getter runs, since size and both name getters dereference it.
     */
    public HSAppMemory memoryInfo;

    @Override
    public final long getSize() {
        return memoryInfo.getSize();
    }

    @Override
    public final String getDetails() {
        return null;
    }

    @Override
    public final String getType() {
        return "MEMORY_JUNK";
    }

    @Override
    public final String getPackageName() {
        return memoryInfo.getPackageName();
    }

    @Override
    public final String getAppName() {
        return memoryInfo.getAppName();
    }

    public MemoryJunkWrapper(Parcel in) {
        selected = in.readByte() != 0;
        // The class loader given here is used to resolve the parcelled object's class while
        // reading.
        memoryInfo = in.readParcelable(MemoryJunkWrapper.class.getClassLoader());
    }

    /**
     * The new item keeps the base default of being selected.
     */
    public MemoryJunkWrapper(HSAppMemory memory) {
        this.memoryInfo = memory;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeParcelable(memoryInfo, 0);
    }
}
