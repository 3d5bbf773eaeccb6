/*
 * Shows a screen that promotes the call reminder, with a flashing button. Tapping the button
 * enables the default reminders, shows a toast, closes the screen with no transition and logs a
 * click. A second view only closes the screen. Each onCreate adds one to a display count and
 * stores the current time in the optimizer_call_assistant_content store.
 * CallAssistantContentCreator.isValid reads those same two values to decide whether to show the
 * screen again.
 */
package com.solvivan.rocketclean;

import android.os.Bundle;
import android.view.View;

import com.bridazo.test.view.FlashButton;

public class CallAssistantActivity extends ToolbarBaseActivity {
    private FlashButton flashButton;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.kt);
        this.getWindow().setBackgroundDrawable(null);
        StatusBarUtils.setStatusBarColor(this, ColorUtil.getColor(this, R.color.gq));
        this.flashButton = (FlashButton) this.findViewById(R.id.wf);
        // The repeat count is set before startFlash so that the flash runs with the limit of 10.
        this.flashButton.setRepeatCount(10);
        this.flashButton.startFlash();
        this.flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PreferenceSwitchProvider.enableDefaultReminders(CallAssistantActivity.this);
                ToastUtils.show(CallAssistantActivity.this.getString(R.string.pj));
                CallAssistantActivity.this.finish();
                CallAssistantActivity.this.overridePendingTransition(0, 0);
                EventTracker.logEventWithParamArray("Content_Clicked", new String[]{"Placement_Content", "AppLaunch_CallAssistant"});
            }
        });
        this.findViewById(R.id.wa).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                CallAssistantActivity.this.finish();
                CallAssistantActivity.this.overridePendingTransition(0, 0);
            }
        });
        PreferenceStore2 preferenceStore2 = PreferenceStore2.get(this, "optimizer_call_assistant_content");
        // A missing count reads as 0, so the first display stores 1.
        int promotedCount = preferenceStore2.getInt("CALL_ASSISTANT_HAS_PROMOTED_COUNT", 0);
        preferenceStore2.putInt("CALL_ASSISTANT_HAS_PROMOTED_COUNT", promotedCount + 1);
        // This time is the start point for the hour interval that CallAssistantContentCreator
        // checks before showing the screen again.
        preferenceStore2.putLong("CALL_ASSISTANT_LAST_PROMOTED_TIME", System.currentTimeMillis());
        EventTracker.logEventWithParamArray("Content_Viewed", new String[]{"Placement_Content", "AppLaunch_CallAssistant"});
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.flashButton != null) {
            this.flashButton.running = false;
        }
    }
}
