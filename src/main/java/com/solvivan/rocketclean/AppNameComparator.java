/*
 * Orders ApplicationInfo entries by their labels, ignoring case, for the sort in
 * AppPickerActivity; the activity reference is only stored. The labels must be non-null, which the
 * picker ensures by removing entries with no label before sorting.
 */
package com.solvivan.rocketclean;

import android.content.pm.ApplicationInfo;

import java.util.Comparator;

final class AppNameComparator implements Comparator<ApplicationInfo> {
    final AppPickerActivity activity;
    AppNameComparator(AppPickerActivity activity) {
        this.activity = activity;
    }
    @Override
    public final int compare(ApplicationInfo lhs, ApplicationInfo rhs) {
        return AppInfoManager.AppInfoHelper.getInstance().getAppLabel(lhs).compareToIgnoreCase(AppInfoManager.AppInfoHelper.getInstance().getAppLabel(rhs));
    }
}
