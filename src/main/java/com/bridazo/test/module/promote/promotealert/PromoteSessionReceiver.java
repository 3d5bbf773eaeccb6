package com.bridazo.test.module.promote.promotealert;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tormerio.commons.g.i;

/**
 * Keeps the stored session flag and PromoteSessionState in step with app session start and end
 * broadcasts.
 */
public class PromoteSessionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // A null or empty action is ignored. Other actions match no case and change nothing.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        switch (intent.getAction()) {
            case "hs.app.session.SESSION_START":
                i.a(com.tormerio.app.framework.a_2.a(), "rocket_promote_list").d("PREF_KEY_SESSION_STATE_FLAG", true);
                PromoteSessionState.setInSession(true);
                break;
            case "hs.app.session.SESSION_END":
                i.a(com.tormerio.app.framework.a_2.a(), "rocket_promote_list").d("PREF_KEY_SESSION_STATE_FLAG", false);
                PromoteSessionState.setInSession(false);
                break;
        }
    }
}
