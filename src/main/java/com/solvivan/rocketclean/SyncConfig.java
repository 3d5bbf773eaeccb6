package com.solvivan.rocketclean;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.tormerio.device.permanent.PermanentService;

/**
 * The "AutoActive" switch of the permanent service. While it is on, an inexact repeating alarm
 * starts the service again every PermanentGuard.keepAliveInterval, so it comes back after the
 * system stops it. Turning it off cancels the alarm.
 */
public final class SyncConfig {
    private static final int REQUEST_CODE = 53913;

    private SyncConfig() {
    }

    public static void enableSync() {
        AlarmManager alarmManager = getAlarmManager();
        if (alarmManager == null || !PermanentGuard.jobSchedulerEnabled) {
            return;
        }
        long interval = Math.max(60 * 1000L, PermanentGuard.keepAliveInterval);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval,
                interval, getKeepAliveIntent());
        PermanentGuard.log("enableSync(), interval = " + interval);
    }

    public static void disableSync() {
        AlarmManager alarmManager = getAlarmManager();
        if (alarmManager != null) {
            alarmManager.cancel(getKeepAliveIntent());
        }
        PermanentGuard.log("disableSync()");
    }

    private static AlarmManager getAlarmManager() {
        Context context = AppContext.getContext();
        return context == null ? null : (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent getKeepAliveIntent() {
        Context context = AppContext.getContext();
        Intent intent = new Intent(context, PermanentService.class).setAction(PermanentGuard.ACTION_KEEP_ALIVE);
        // FLAG_IMMUTABLE (0x04000000) is required for targets of API 31 and up.
        return PendingIntent.getService(context, REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | 0x04000000);
    }
}
