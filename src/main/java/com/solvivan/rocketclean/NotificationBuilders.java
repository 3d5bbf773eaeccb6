package com.solvivan.rocketclean;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * Notification builders for the app's reminder channels.
 */
public final class NotificationBuilders {

    private NotificationBuilders() {
    }

    /**
     * A builder on the given channel; from Android O the channel is created first (default
     * importance, the id as its name) when it does not exist yet.
     */
    public static NotificationCompat.Builder create(Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(channelId) == null) {
                manager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        return new NotificationCompat.Builder(context, channelId);
    }
}
