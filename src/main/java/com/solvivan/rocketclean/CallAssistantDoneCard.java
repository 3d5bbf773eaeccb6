package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;

/**
 * Done-page card kind "CallAssistant" for CardFactory; each createCard builds a new card. It
 * offers the call assistant on supported devices while its call reminder is still off.
 */
public final class CallAssistantDoneCard implements AdPlacementFactory {

    @Override
    public String getName() {
        return "CallAssistant";
    }

    @Override
    public AdPlacement createCard() {
        return new FeatureDoneCard("CallAssistant", R.drawable.app_done_call,
                R.string.app_done_call_title, R.string.app_done_call_body, R.string.app_done_call_action, 0xFF26A69A) {
            @Override
            public boolean isValid() {
                return CallAssistantUtil.isSupported() && !PreferenceSwitchProvider.isCallReminderOpened(AppContext.getContext());
            }

            @Override
            Intent createIntent(Context context) {
                return new Intent(context, CallAssistantHomeActivity.class);
            }
        };
    }
}
