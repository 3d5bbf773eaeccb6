package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Organizer section: asks the launcher to pin a home screen shortcut to the organized
 * notifications. Listed only while the organizer is turned on.
 */
public final class OrganizerShortcutItem extends LinkSettingItem {

    @Override
    public boolean isVisible() {
        return AuthorizationFlag.isAuthorized();
    }

    @Override
    protected int getTitleResId() {
        return R.string.done2_settings_organizer_shortcut;
    }

    @Override
    protected void onClick(Context context) {
        Intent intent = new Intent(context, NotificationOrganizerDetailActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "Shortcut");
        // A launcher without pin support gets a hint instead.
        if (!ShortcutHelper.createPinnedShortcut(context, "organizer_shortcut_id", R.mipmap.ic_launcher,
                context.getString(R.string.done2_settings_organizer_shortcut_label), intent)) {
            Toast.makeText(context, R.string.done2_settings_shortcut_unsupported, Toast.LENGTH_SHORT).show();
        }
    }
}
