/*
 * Holds a named set of typed values (strings, doubles, booleans and Resource objects) together
 * with a label and a path, and carries them across a Parcel. Values go into an internal Bundle
 * through the put overloads. writeToParcel writes the bundle, label and path in that order, and
 * the private Parcel constructor reads them back in the same order.
 */
package net.vallara.autopilot.core;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import net.vallara.autopilot.core.resource.Resource;

public class Members implements Parcelable {
    public static final Creator<Members> CREATOR = new Creator<Members>() {
        public final Members createFromParcel(Parcel parcel) {
            return new Members(parcel);
        }

        public final Members[] newArray(int size) {
            return new Members[size];
        }
    };
    private final Bundle bundle;
    private final String label;
    private final String path;

    public Members(String label, String path) {
        this.bundle = new Bundle();
        // The bundle resolves classes with Resource's class loader, so Resource values stored by
        // put(String, Resource) can be unmarshalled again.
        this.bundle.setClassLoader(Resource.class.getClassLoader());
        this.label = label;
        this.path = path;
    }

    @SuppressLint({"ParcelClassLoader"})
    private Members(Parcel in) {
        // The reads must follow the order of writeToParcel: bundle, then label, then path. The
        // class loader is set again after reading because the Parcel read here does not pass one.
        this.bundle = in.readBundle();
        this.bundle.setClassLoader(Resource.class.getClassLoader());
        this.label = in.readString();
        this.path = in.readString();
    }

    public final void put(String name, String value) {
        this.bundle.putString(name, value);
    }

    public final void put(String name, double value) {
        this.bundle.putDouble(name, value);
    }

    public final void put(String name, boolean value) {
        this.bundle.putBoolean(name, value);
    }

    public final void put(String name, Resource value) {
        this.bundle.putParcelable(name, value);
    }

    public String toString() {
        // Only the bundle contents appear in the text; label and path are left out.
        return this.bundle.toString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeBundle(this.bundle);
        out.writeString(this.label);
        out.writeString(this.path);
    }
}
