package com.tormerio.device.common;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Telephony;
import android.telecom.TelecomManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Decides which apps a scan leaves out. Rules and package lists are added with the p overloads;
 * the no-argument switches leave out whole kinds of apps. Every switch and add returns this filter,
 * so calls can be chained.
 */
public class HSAppFilter {

    /**
     * One app as the rules see it: its package, its ApplicationInfo (null for an unknown package)
     * and whether a process of it was running when the scan saw it.
     */
    public static class a {
        private final String packageName;
        private final ApplicationInfo applicationInfo;
        private final boolean running;

        public a(String packageName, ApplicationInfo applicationInfo, boolean running) {
            this.packageName = packageName;
            this.applicationInfo = applicationInfo;
            this.running = running;
        }

        public String getPackageName() {
            return packageName;
        }

        public ApplicationInfo getApplicationInfo() {
            return applicationInfo;
        }

        public boolean isRunning() {
            return running;
        }
    }

    /**
     * A filter rule: p returns true for an app that must be left out.
     */
    public interface b {
        boolean p(a app);
    }

    private final List<b> rules = new ArrayList<>();
    private final Set<String> excludedPackages = new HashSet<>();
    private boolean excludeSystemApps;
    private boolean excludeLaunchers;
    private boolean excludeInputMethods;
    private boolean excludeLiveWallpaper;
    private boolean excludeDefaultCommunicationApps;

    /**
     * Adds a rule; a null rule is ignored.
     */
    public HSAppFilter p(b rule) {
        if (rule != null) {
            rules.add(rule);
        }
        return this;
    }

    /**
     * Leaves out every listed package (an ignore list or a white list); null is ignored.
     */
    public HSAppFilter p(List<String> packageNames) {
        if (packageNames != null) {
            excludedPackages.addAll(packageNames);
        }
        return this;
    }

    /**
     * Leaves out system apps that were not updated by the user.
     */
    public HSAppFilter l() {
        excludeSystemApps = true;
        return this;
    }

    /**
     * Leaves out home-screen apps (launchers).
     */
    public HSAppFilter pl() {
        excludeLaunchers = true;
        return this;
    }

    /**
     * Leaves out the enabled input methods.
     */
    public HSAppFilter o() {
        excludeInputMethods = true;
        return this;
    }

    /**
     * Leaves out the app of the current live wallpaper.
     */
    public HSAppFilter m() {
        excludeLiveWallpaper = true;
        return this;
    }

    /**
     * Leaves out the default dialer and the default SMS app, so calls and messages still arrive.
     */
    public HSAppFilter k() {
        excludeDefaultCommunicationApps = true;
        return this;
    }

    /**
     * The packages the switches leave out on this device, computed once per scan.
     */
    public Set<String> collectExcludedPackages(Context context) {
        Set<String> result = new HashSet<>(excludedPackages);
        PackageManager pm = context.getPackageManager();
        if (excludeLaunchers) {
            Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
            for (ResolveInfo info : pm.queryIntentActivities(home, 0)) {
                if (info.activityInfo != null) {
                    result.add(info.activityInfo.packageName);
                }
            }
        }
        if (excludeInputMethods) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                List<InputMethodInfo> methods = imm.getEnabledInputMethodList();
                if (methods != null) {
                    for (InputMethodInfo info : methods) {
                        result.add(info.getPackageName());
                    }
                }
            }
        }
        if (excludeLiveWallpaper) {
            try {
                WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
                if (info != null) {
                    result.add(info.getPackageName());
                }
            } catch (RuntimeException e) {
                // no wallpaper service
            }
        }
        if (excludeDefaultCommunicationApps) {
            if (Build.VERSION.SDK_INT >= 23) {
                TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
                if (telecom != null && telecom.getDefaultDialerPackage() != null) {
                    result.add(telecom.getDefaultDialerPackage());
                }
            }
            if (Build.VERSION.SDK_INT >= 19) {
                String sms = Telephony.Sms.getDefaultSmsPackage(context);
                if (sms != null) {
                    result.add(sms);
                }
            }
        }
        return result;
    }

    /**
     * True when the app must be left out. excluded is the set from collectExcludedPackages.
     */
    public boolean isFiltered(a app, Set<String> excluded) {
        if (app.getPackageName() == null || excluded.contains(app.getPackageName())) {
            return true;
        }
        ApplicationInfo info = app.getApplicationInfo();
        if (excludeSystemApps && info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                && (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
            return true;
        }
        for (b rule : rules) {
            if (rule.p(app)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rule that leaves an app out only when every condition added to it holds.
     */
    public static class CustomFilterAndRule implements b {
        private boolean requireNotLaunchable;
        private boolean requireNotRunning;

        /**
         * Condition: the app has no launcher activity (a background-only package).
         */
        public CustomFilterAndRule p() {
            requireNotLaunchable = true;
            return this;
        }

        /**
         * Condition: no process of the app was running when it was seen.
         */
        public CustomFilterAndRule l() {
            requireNotRunning = true;
            return this;
        }

        @Override
        public boolean p(a app) {
            if (!requireNotLaunchable && !requireNotRunning) {
                return false;
            }
            if (requireNotRunning && app.isRunning()) {
                return false;
            }
            if (requireNotLaunchable) {
                Context context = com.solvivan.rocketclean.AppContext.getContext();
                if (context != null && context.getPackageManager().getLaunchIntentForPackage(app.getPackageName()) != null) {
                    return false;
                }
            }
            return true;
        }
    }
}
