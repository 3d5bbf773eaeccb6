/*
 * Settings entry titled R.string.le; a tap starts AboutActivity from the context passed to
 * onClick.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;

/**
 * About section: opens the About page.
 */
public final class AboutEntryItem extends LinkSettingItem {

    @Override
    protected int getTitleResId() {
        return R.string.le;
    }

    @Override
    protected void onClick(Context context) {
        // Uses an explicit intent, so no intent filter is needed to reach the page.
        context.startActivity(new Intent(context, AboutActivity.class));
    }
}
