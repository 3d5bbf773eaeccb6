package com.solvivan.rocketclean;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * About section: feedback by e-mail to the configured address (Application.Modules.FeedBackURL),
 * as the side menu's feedback entry does. Without a mail app a toast says so.
 */
public final class FeedbackEntryItem extends LinkSettingItem {

    @Override
    protected int getTitleResId() {
        return R.string.done2_settings_feedback;
    }

    @Override
    protected void onClick(Context context) {
        String address = ConfigReader.getString("", "Application", "Modules", "FeedBackURL");
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            Toast.makeText(context, R.string.fq, Toast.LENGTH_LONG).show();
            return;
        }
        context.startActivity(intent);
        EventTracker.logEventWithParamArray("Settings_Item_Clicked", "FunctionName", "Feedback");
    }
}
