package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;

import com.bridazo.test.main.MainActivity;

/**
 * Tools section: the home screen widget row. The app ships no widget, so the row is never
 * listed; a tap would open the main page.
 */
public final class ToolWidgetItem extends LinkSettingItem {

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    protected int getTitleResId() {
        return R.string.done2_settings_widget;
    }

    @Override
    protected void onClick(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }
}
