package com.solvivan.rocketclean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.widget.ImageView;

import java.util.List;

/**
 * The app lock promotion dialog's counters in "optimizer_app_lock_content" (views, last view time,
 * clicks), which AppLockContentRule reads, and its app icon row.
 */
public final class AppLockDialogStats {
    private static final String FILE_NAME = "optimizer_app_lock_content";

    private AppLockDialogStats() {
    }

    private static PreferenceStore2 prefs() {
        return PreferenceStore2.get(AppContext.getContext(), FILE_NAME);
    }

    public static void recordViewed() {
        PreferenceStore2 prefs = prefs();
        prefs.putInt("APP_LOCK_HAS_PROMOTED_COUNT", prefs.getInt("APP_LOCK_HAS_PROMOTED_COUNT", 0) + 1);
        prefs.putLong("APP_LOCK_LAST_PROMOTED_TIME", System.currentTimeMillis());
    }

    /**
     * Counts a click on an app lock promotion that opens app lock itself (DonePageActivity).
     */
    public static void recordClick() {
        PreferenceStore2 prefs = prefs();
        prefs.putInt("APP_LOCK_CLICKED_COUNT", prefs.getInt("APP_LOCK_CLICKED_COUNT", 0) + 1);
    }

    /**
     * Counts the click and opens app lock; a null context opens it in a new task.
     */
    public static void onButtonClicked(Context context) {
        PreferenceStore2 prefs = prefs();
        prefs.putInt("APP_LOCK_CLICKED_COUNT", prefs.getInt("APP_LOCK_CLICKED_COUNT", 0) + 1);
        AppLockLauncher.launch(context == null ? AppContext.getContext() : context, "ENTRANCE_VALUE_CONTENT");
    }

    /**
     * Fills the icon views with the first apps of the list; views past the list's end are hidden.
     */
    public static void showAppIcons(List<ApplicationInfo> apps, ImageView[] views) {
        for (int i = 0; i < views.length; i++) {
            if (views[i] == null) {
                continue;
            }
            if (i < apps.size()) {
                views[i].setVisibility(ImageView.VISIBLE);
                ImageLoader.with(views[i].getContext()).load(apps.get(i).packageName).into(views[i]);
            } else {
                views[i].setVisibility(ImageView.GONE);
            }
        }
    }
}
