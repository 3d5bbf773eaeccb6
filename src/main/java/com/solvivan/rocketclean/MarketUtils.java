package com.solvivan.rocketclean;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens app pages in the installed app store.
 */
public final class MarketUtils {
    private MarketUtils() {
    }

    /**
     * Returns false when no store app handles market links.
     */
    public static boolean openMarket(String packageName) {
        Context context = AppContext.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
