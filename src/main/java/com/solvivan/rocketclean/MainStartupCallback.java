package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;

/**
 * Announces a newly resolved install attribution to every process with the
 * "hs.app.appsflyer.result" broadcast, sent with the app's broadcast permission (the session
 * receiver of the main process only accepts such senders).
 */
final class MainStartupCallback {

    void onAttributionResolved(Context context, AttributionHolder.AttributionResult result) {
        Intent intent = new Intent("hs.app.appsflyer.result");
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent, AppPermissions.getBroadcastPermission(context));
    }
}
