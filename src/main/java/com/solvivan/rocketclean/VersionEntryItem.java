/*
 * A settings row with a fixed title resource. Its subtitle is the installed version name, read
 * from the package manager, and a tap passes this app's package name to the store opener.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * About section: the installed version; a tap opens the app's store page.
 */
public final class VersionEntryItem extends LinkSettingItem {

    @Override
    protected int getTitleResId() {
        return R.string.done2_settings_version;
    }

    @Override
    protected CharSequence getSubtitle(Context context) {
        try {
            // Looks up this app's own package with no flags; if the lookup fails, the row simply
            // shows no subtitle.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    protected void onClick(Context context) {
        MarketUtils.openMarket(context.getPackageName());
    }
}
