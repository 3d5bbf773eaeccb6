package com.bridazo.test.module.security;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SecurityBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The session flag is cleared before the provider is told a new session started.
        if (intent.getAction().equals("hs.app.session.SESSION_START")) {
            SecurityProvider.setSessionFlag(com.tormerio.app.framework.a_2.a(), false);
            SecurityProvider.onSessionStart(com.tormerio.app.framework.a_2.a());
        } else if (intent.getAction().equals("hs.app.session.SESSION_END")) {
        }
    }
}
