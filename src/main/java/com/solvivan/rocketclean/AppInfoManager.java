package com.solvivan.rocketclean;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Installed-app lookups through PackageManager, with the labels kept after their first load.
 */
public final class AppInfoManager {
    private AppInfoManager() {
    }

    public static final class AppInfoHelper {
        private static volatile AppInfoHelper instance;

        private final Map<String, String> labels = new ConcurrentHashMap<>();

        private AppInfoHelper() {
        }

        /**
         * Creates the helper and loads the labels of the installed apps, so later lookups are
         * quick.
         */
        public static void init() {
            AppInfoHelper helper = getInstance();
            for (ApplicationInfo info : helper.getInstalledApplications()) {
                helper.getAppLabel(info);
            }
        }

        public static AppInfoHelper getInstance() {
            if (instance == null) {
                synchronized (AppInfoHelper.class) {
                    if (instance == null) {
                        instance = new AppInfoHelper();
                    }
                }
            }
            return instance;
        }

        private static PackageManager packageManager() {
            return AppContext.getContext().getPackageManager();
        }

        /**
         * Null when the package is not installed.
         */
        public ApplicationInfo getApplicationInfo(String packageName) {
            if (packageName == null) {
                return null;
            }
            try {
                return packageManager().getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }

        /**
         * The app's label; null for a null info or an app without a label.
         */
        public String getAppLabel(ApplicationInfo info) {
            if (info == null) {
                return null;
            }
            String label = labels.get(info.packageName);
            if (label == null) {
                CharSequence loaded = info.loadLabel(packageManager());
                if (loaded == null || loaded.length() == 0) {
                    return null;
                }
                label = loaded.toString();
                labels.put(info.packageName, label);
            }
            return label;
        }

        /**
         * The label of an installed package; null when it is not installed.
         */
        public String getAppLabel(String packageName) {
            return getAppLabel(getApplicationInfo(packageName));
        }

        /**
         * The label of the package, or the package name itself when it has none or is not
         * installed.
         */
        public String getAppName(String packageName) {
            String label = getAppLabel(packageName);
            return label == null ? packageName : label;
        }

        /**
         * A new list the caller may change.
         */
        public List<ApplicationInfo> getInstalledApplications() {
            return new ArrayList<>(packageManager().getInstalledApplications(0));
        }
    }
}
