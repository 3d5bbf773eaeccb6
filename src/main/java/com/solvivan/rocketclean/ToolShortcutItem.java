package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.bridazo.test.main.MainActivity;

/**
 * Tools section: asks the launcher to pin the app's home screen shortcut, the one the main page
 * requests once on its first load.
 */
public final class ToolShortcutItem extends LinkSettingItem {

    @Override
    protected int getTitleResId() {
        return R.string.done2_settings_home_shortcut;
    }

    @Override
    protected void onClick(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClass(context, MainActivity.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        if (!ShortcutHelper.createPinnedShortcut(context, "main_launch_shortcut_id", R.mipmap.ic_launcher,
                context.getString(R.string.cg), intent)) {
            Toast.makeText(context, R.string.done2_settings_shortcut_unsupported, Toast.LENGTH_SHORT).show();
        }
    }
}
