package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;

/**
 * Organizer section: opens the list of apps whose notifications the organizer collects. Listed
 * only while the organizer is turned on.
 */
public final class OrganizerSwitchItem extends LinkSettingItem {

    @Override
    public boolean isVisible() {
        return AuthorizationFlag.isAuthorized();
    }

    @Override
    protected int getTitleResId() {
        return R.string.done2_settings_organizer_apps;
    }

    @Override
    protected CharSequence getSubtitle(Context context) {
        return context.getString(R.string.done2_settings_organizer_apps_desc);
    }

    @Override
    protected void onClick(Context context) {
        context.startActivity(new Intent(context, OrganizerSettingsActivity.class));
    }
}
