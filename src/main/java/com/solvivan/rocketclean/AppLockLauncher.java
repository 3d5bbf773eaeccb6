package com.solvivan.rocketclean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Opens app lock from a promotion: its home list once a password is set, the guide before that.
 */
public final class AppLockLauncher {

    private AppLockLauncher() {
    }

    /**
     * entrance is passed on as INTENT_EXTRA_ENTRANCE. A context that is no activity starts a new
     * task.
     */
    public static void launch(Context context, String entrance) {
        Class<?> target = AppLockPrefs.isSetUp() ? AppLockHomeActivity.class : AppLockGuideActivity.class;
        Intent intent = new Intent(context, target).putExtra("INTENT_EXTRA_ENTRANCE", entrance);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Locks the suggested apps that are installed and still unlocked, within the suggestion limit,
     * and turns app lock on once a password is set. Returns the packages it locked.
     */
    public static List<String> lockSuggestedApps() {
        List<String> packages = AccountHelper.getRecommendPackages();
        int limit = AccountHelper.getSuggestLockLimit();
        if (packages.size() > limit) {
            packages = packages.subList(0, limit);
        }
        AppLockPrefs.addLockedPackages(packages);
        if (AppLockPrefs.isSetUp()) {
            AppLockPrefs.enableAppLock();
        }
        return packages;
    }
}
