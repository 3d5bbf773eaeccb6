package com.solvivan.rocketclean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * ":work" receiver for session start: the out-of-app alerts learn that the user has opened the
 * app, so each may show again in this session.
 */
final class WorkSessionReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("hs.app.session.SESSION_START".equals(intent.getAction())) {
            AlertRegistry.getInstance().onSessionStart();
        }
    }
}
