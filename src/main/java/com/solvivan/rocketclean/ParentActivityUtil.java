/*
 * Resolves an activity's declared parent from the manifest and builds an intent for it. The name
 * lookup checks the parentActivityName attribute on API 16 and above, then the
 * android.support.PARENT_ACTIVITY meta-data, and expands names that start with a dot. The intent
 * builders then look up the parent's own parent to choose between a launcher-style main intent and
 * a plain component intent.
 */
package com.solvivan.rocketclean;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public final class ParentActivityUtil {
    public static String getParentActivityName(Activity activity) {
        try {
            // A NameNotFoundException for the activity's own component is rethrown unchecked as an
            // IllegalArgumentException.
            return getParentActivityName(activity,activity.getComponentName());
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String getParentActivityName(Context context,ComponentName componentName) throws PackageManager.NameNotFoundException {
        ActivityInfo activityInfo = context.getPackageManager().getActivityInfo(componentName,PackageManager.GET_META_DATA);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (activityInfo.parentActivityName != null) {
                return activityInfo.parentActivityName;
            }
        }
        if (activityInfo.metaData == null) {
            return null;
        }
        String parentActivity = activityInfo.metaData.getString("android.support.PARENT_ACTIVITY");
        if (parentActivity == null) {
            return null;
        }
        // Relative names get the package prefixed: ".Home" in package com.example becomes
        // "com.example.Home".
        if (parentActivity.charAt(0) == '.') {
            parentActivity = context.getPackageName() + parentActivity;
        }
        return parentActivity;
    }

    public static Intent getParentActivityIntent(Activity activity) {
        // On API 16 and above the platform's own resolution is tried first; the manifest lookup is
        // used when it returns null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Intent intent = activity.getParentActivityIntent();
            if (intent != null) {
                return intent;
            }
        }
        String parentActivity = getParentActivityName(activity);

        if (parentActivity == null) {
            return null;
        }

        final ComponentName target = new ComponentName(activity,parentActivity);
        try {
            final String grandparentActivity = getParentActivityName(activity,target);
            // A parent with no parent of its own gets Intent.makeMainActivity, which adds
            // ACTION_MAIN and CATEGORY_LAUNCHER; otherwise only the component is set.
            if (grandparentActivity == null) {
                return Intent.makeMainActivity(target);
            }
            return new Intent().setComponent(target);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Unlike the Activity variant, this one propagates NameNotFoundException and builds the parent
     * component in componentName's package.
     */
    public static Intent getParentActivityIntent(Context context,ComponentName componentName) throws PackageManager.NameNotFoundException {
        String parentActivity = getParentActivityName(context,componentName);
        if (parentActivity == null) {
            return null;
        }

        componentName = new ComponentName(componentName.getPackageName(),parentActivity);
        final String grandparentActivity = getParentActivityName(context,componentName);
        if (grandparentActivity == null) {
            return Intent.makeMainActivity(componentName);
        }
        return new Intent().setComponent(componentName);
    }
}
