/*
 * Opens the system uninstall confirmation for each app in a list, one after another, and tells an
 * optional callback about every package whose confirmation was started. The list is copied at
 * construction, so later changes to the caller's list do not change which apps uninstall walks.
 */
package com.solvivan.rocketclean;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tormerio.device.common.HSAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the system to uninstall each given app, opening its uninstall confirmation.
 */
public final class AppUninstaller {

    /**
     * Told of each app whose uninstall confirmation was opened.
     */
    public interface Callback {
        void onUninstallRequested(String packageName);
    }

    private final Context context;
    private final List<HSAppInfo> apps;
    private final Callback callback;

    public AppUninstaller(Context context, List<HSAppInfo> apps, Callback callback) {
        this.context = context;
        this.apps = new ArrayList<>(apps);
        this.callback = callback;
    }

    public void uninstall() {
        for (HSAppInfo app : apps) {
            Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.getPackageName()));
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, or Android refuses to start it.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                continue;
            }
            if (callback != null) {
                callback.onUninstallRequested(app.getPackageName());
            }
        }
    }
}
