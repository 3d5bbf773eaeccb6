package com.tormerio.device.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.solvivan.rocketclean.AppContext;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Lists the installed apps as items of a caller's type, leaving out what the filter rules out and
 * this app itself.
 */
public final class AppInfoProvider {

    private AppInfoProvider() {
    }

    /**
     * The item type needs a public (String packageName, String appName, String path) constructor,
     * as HSAppInfo and HSSecurityInfo have. A null filter keeps every app.
     */
    public static <T> List<T> getAppInfoList(Class<T> type, HSAppFilter filter) {
        Context context = AppContext.getContext();
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> apps;
        try {
            apps = pm.getInstalledApplications(0);
        } catch (RuntimeException e) {
            return Collections.emptyList();
        }
        Constructor<T> constructor;
        try {
            constructor = type.getConstructor(String.class, String.class, String.class);
        } catch (NoSuchMethodException e) {
            throw new IllegalArgumentException(type.getName() + " has no (String, String, String) constructor", e);
        }
        Set<String> excluded = filter == null ? null : filter.collectExcludedPackages(context);
        List<T> result = new ArrayList<>();
        for (ApplicationInfo info : apps) {
            if (context.getPackageName().equals(info.packageName)) {
                continue;
            }
            if (filter != null && filter.isFiltered(new HSAppFilter.a(info.packageName, info, false), excluded)) {
                continue;
            }
            CharSequence label = info.loadLabel(pm);
            try {
                result.add(constructor.newInstance(info.packageName,
                        label == null ? info.packageName : label.toString(), info.sourceDir));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return result;
    }
}
