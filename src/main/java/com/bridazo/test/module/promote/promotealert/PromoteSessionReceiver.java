/*
 * Mirrors app session start and end broadcasts into two places. Start writes true and end writes
 * false, both to PREF_KEY_SESSION_STATE_FLAG in the "rocket_promote_list" store and to
 * PromoteHelper's session state. Both places get the same value on each event, so they agree.
 */
package com.bridazo.test.module.promote.promotealert;

import com.solvivan.rocketclean.AppContext;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solvivan.rocketclean.PreferenceStore2;
import com.bridazo.test.module.promote.PromoteHelper;

/**
 * Keeps the stored session flag and PromoteHelper's session state in step with app session start and end
 * broadcasts.
 */
public class PromoteSessionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A null intent or an empty action is ignored, and actions other than the two below fall
        // through the switch with no effect.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        switch (intent.getAction()) {
            case "hs.app.session.SESSION_START":
                PreferenceStore2.getInstance(AppContext.getContext(), "rocket_promote_list").putBoolean("PREF_KEY_SESSION_STATE_FLAG", true);
                PromoteHelper.setInSession(true);
                break;
            case "hs.app.session.SESSION_END":
                PreferenceStore2.getInstance(AppContext.getContext(), "rocket_promote_list").putBoolean("PREF_KEY_SESSION_STATE_FLAG", false);
                PromoteHelper.setInSession(false);
                break;
        }
    }
}
