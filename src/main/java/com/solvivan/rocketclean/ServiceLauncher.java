package com.solvivan.rocketclean;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Starts an app service from any process. An empty action starts it with no action. The system
 * refuses background starts from API 26; such a refusal is swallowed and reported as false.
 */
public final class ServiceLauncher {

    private ServiceLauncher() {
    }

    public static boolean launch(Class<? extends Service> serviceClass, String action) {
        Context context = AppContext.getContext();
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(context, serviceClass);
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        try {
            return context.startService(intent) != null;
        } catch (IllegalStateException | SecurityException e) {
            return false;
        }
    }
}
