/*
 * Opens FullMessageAssistantActivity with no transition animation, passing the toolbar title,
 * label texts, module name and origin as extras. It then adds one to the display count, stores the
 * current time in the optimizer_message_assistant_content store, and logs Content_Viewed with a
 * placement value built from the source.
 */
package com.solvivan.rocketclean;

import android.app.Activity;
import android.content.Intent;

public final class MessageAssistantLauncher implements ContentLauncher {
    private String source;

    public MessageAssistantLauncher(String source) {
        this.source = source;
    }

    @Override
    public final void launch(Activity activity, String moduleName, String origin, String toolbarTitle, CharSequence labelTitle, CharSequence labelSubtitle) {
        Intent intent = new Intent(activity, FullMessageAssistantActivity.class);
        intent.putExtra("EXTRA_KEY_TOOLBAR_TITLE", toolbarTitle);
        // A null label becomes an empty string, so both label extras always hold a CharSequence.
        CharSequence label = labelTitle == null ? "" : labelTitle;
        intent.putExtra("EXTRA_KEY_LABEL_TITLE", label);
        label = labelSubtitle == null ? "" : labelSubtitle;
        intent.putExtra("EXTRA_KEY_LABEL_SUBTITLE", label);
        intent.putExtra("EXTRA_KEY_MODULE_NAME", moduleName);
        intent.putExtra("EXTRA_KEY_ORIGIN", origin);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
        PreferenceStore2 preferenceStore2 = PreferenceStore2.get(AppContext.getContext(), "optimizer_message_assistant_content");
        int promotedCount = preferenceStore2.getInt("MESSAGE_ASSISTANT_HAS_PROMOTED_COUNT", 0);
        preferenceStore2.putInt("MESSAGE_ASSISTANT_HAS_PROMOTED_COUNT", promotedCount + 1);
        preferenceStore2.putLong("MESSAGE_ASSISTANT_LAST_PROMOTED_TIME", System.currentTimeMillis());
        // With source DonePage, the placement value is DonePage_MessageAssistant.
        EventTracker.logEventWithParamArray("Content_Viewed", new String[]{"Placement_Content", this.source + "_MessageAssistant"});
    }

    @Override
    public final String getName() {
        return "MessageAssistant";
    }

}
