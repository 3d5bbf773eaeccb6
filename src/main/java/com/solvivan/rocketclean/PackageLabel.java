/*
 * An immutable pair of package name and label, with value equality on both fields and a lazily
 * cached hash, so it can serve as a map key or set element; the getters return the text "null"
 * rather than null for missing fields.
 */
package com.solvivan.rocketclean;

import android.text.TextUtils;

public final class PackageLabel {

    private String packageName;
    private String label;

    public PackageLabel(String packageName, String label) {
        this.packageName = packageName;
        this.label = label;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof PackageLabel)) {
            return false;
        } else {
            PackageLabel other = (PackageLabel)obj;
            return TextUtils.equals(packageName, other.packageName) && TextUtils.equals(label, other.label);
        }
    }

    /**
     * 0 means not yet computed; both fields must be non-null when hashCode runs, because it calls
     * their hashCode directly.
     */
    private volatile int hash;
    @Override
    public int hashCode() {
        int h = hash;
        if (h == 0) {
            h = 17;
            h = 31 * h + packageName.hashCode();
            h = 31 * h + label.hashCode();
            hash = h;
        }
        return h;
    }

    public String getLabel() {
        return "" + label;
    }

    public String getPackageName() {
        return "" + packageName;
    }

    @Override
    public String toString() {
        return packageName + label;
    }
}
