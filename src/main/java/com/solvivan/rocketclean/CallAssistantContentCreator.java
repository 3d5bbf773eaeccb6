/*
 * Decides whether the call assistant promotion may appear at app launch, and opens it. isValid
 * needs device support and a remote Enable flag. It then rejects the content when the stored count
 * has reached DisplayCountLimit, when the last display is too recent, or when the call reminder is
 * already on. onRuleReady opens CallAssistantActivity when number access is granted. Otherwise it
 * opens the entrance screen tagged appLaunch.
 */
package com.solvivan.rocketclean;

import android.content.Intent;

public final class CallAssistantContentCreator implements RuleListener {

    @Override
    public final boolean isValid() {
        boolean valid = true;
        boolean result = false;
        if (CallAssistantUtil.isSupported()) {
            boolean contentFeatureOpen = ConfigReader.getBoolean(false, new String[]{"Application", "ContentRecommendRule", "Content", "CallAssistant", "Enable"});
            if (contentFeatureOpen) {
                PreferenceStore2 preferenceStore2 = PreferenceStore2.get(AppContext.getContext(), "optimizer_call_assistant_content");
                int promotedCount = preferenceStore2.getInt("CALL_ASSISTANT_HAS_PROMOTED_COUNT", 0);
                long lastPromotedTime = preferenceStore2.getLong("CALL_ASSISTANT_LAST_PROMOTED_TIME", 0L);
                // DisplayCountLimit defaults to 0. With no configured limit, a fresh count of 0
                // already meets promotedCount >= maxDisplayCount, so isValid returns false.
                int maxDisplayCount = ConfigReader.getInt(0, new String[]{"Application", "ContentRecommendRule", "Content", "CallAssistant", "DisplayCountLimit"});
                // Hours are converted to milliseconds. The default 8.0 gives 8 × 60 × 60 × 1000 =
                // 28,800,000 ms, and the float product is cast to long.
                long timeInterval = (long) (ConfigReader.getFloat(8.0f, new String[]{"Application", "ContentRecommendRule", "Content", "CallAssistant", "TimeIntervalInHour"}) * 60.0f * 60.0f * 1000.0f);
                if (promotedCount >= maxDisplayCount || System.currentTimeMillis() - lastPromotedTime < timeInterval || PreferenceSwitchProvider.isCallReminderOpened(AppContext.getContext())) {
                    valid = false;
                }
                result = valid;
            }
        }
        return result;
    }

    @Override
    public final void onRuleReady(ToolbarBaseActivity activity) {
        if (CallAssistantUtil.hasNumberAccess()) {
            activity.startActivity(new Intent(activity, CallAssistantActivity.class));
            activity.overridePendingTransition(0, 0);
        } else {
            Intent intent = new Intent(activity, CallAssistantEntranceActivity.class);
            intent.putExtra("INTENT_EXTRA_ENTRANCE", "appLaunch");
            activity.startActivity(intent);
        }
    }

    @Override
    public final String getContentName() {
        return "CallAssistant";
    }

}
