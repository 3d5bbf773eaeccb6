/*
 * Holds a package name and label as the rule's identity, plus a list of file names.
 * JunkScanManager uses these rules to skip app junk items of a matching package whose file is in
 * the list. Equality and hashing use only the name and label.
 */
package com.solvivan.rocketclean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class PackageFileRule {

    private String packageName;
    private String label;
    public List<String> fileNames = new ArrayList<>();

    public PackageFileRule(String packageName, String label) {
        this.packageName = packageName;
        this.label = label;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof PackageFileRule)) {
            return false;
        } else {
            PackageFileRule other = (PackageFileRule)obj;
            // fileNames is ignored, so two rules that differ only in files are equal.
            return TextUtils.equals(packageName, other.packageName) && TextUtils.equals(label, other.label);
        }
    }

    /**
     * Caches the hash, with 0 meaning not yet computed; hashCode needs both fields non-null
     * because it calls their hashCode directly.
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
        // String concatenation turns a null label into the text "null" instead of returning null.
        return "" + label;
    }

    public String getPackageName() {
        return "" + packageName;
    }

    /**
     * Null or empty paths are dropped.
     */
    public void addFileName(String path) {
        if (!TextUtils.isEmpty(path)) {
            fileNames.add(path);
        }
    }

    /**
     * Returns a copy, so a caller that edits the list does not change the rule.
     */
    public List<String> getFileNames() {
        return new ArrayList<>(fileNames);
    }

    @Override
    public String toString() {
        return packageName + label;
    }
}
