package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;

/**
 * Tools section: opens the security scan entry of the tools tab.
 */
public final class ToolEntryItem extends LinkSettingItem {

    @Override
    protected int getTitleResId() {
        return R.string.ty;
    }

    @Override
    protected CharSequence getSubtitle(Context context) {
        return context.getString(R.string.start_tool_entry_message);
    }

    @Override
    protected void onClick(Context context) {
        context.startActivity(new Intent(context, ToolEntryActivity.class));
    }
}
