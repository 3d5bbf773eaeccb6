/*
 * Reacts to session broadcasts: at session start it clears the session flag in IgnoreListManager
 * and then reports the start, while a session end does nothing.
 */
package com.bridazo.test.module.security;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.IgnoreListManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SecurityBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("hs.app.session.SESSION_START")) {
            // Uses the application context from AppContext rather than the context passed to the
            // receiver.
            IgnoreListManager.setSessionFlag(AppContext.getContext(), false);
            IgnoreListManager.onSessionStart(AppContext.getContext());
        } else if (intent.getAction().equals("hs.app.session.SESSION_END")) {
        }
    }
}
