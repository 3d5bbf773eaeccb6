package com.solvivan.rocketclean;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens this app's details page in a store app.
 */
public final class PackageUtils {

    private PackageUtils() {
    }

    /**
     * Opens market://details for this app in storePackage. When that store is missing, any app
     * handling the market URI is used. Returns false when none is found.
     */
    public static boolean launchApp(String storePackage) {
        Context context = AppContext.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(storePackage);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            intent.setPackage(null);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
