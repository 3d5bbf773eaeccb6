/*
 * Keeps one ongoing notification in step with the organizer's blocked-notification store. init
 * builds a single controller, which registers a content observer on the store's URI and a receiver
 * for the highlight broadcast; both, and the first pass, call update. update recounts the stored
 * records and either cancels the bar or posts it again under one fixed id, choosing a quiet or a
 * high-importance channel.
 */
package com.solvivan.rocketclean;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

/**
 * The organizer bar of the ":work" process: while the notification organizer is on and has
 * blocked notifications, a quiet notification shows how many and opens the blocked list. It
 * follows the organizer's store, and NotificationOrganizerProvider.highlightOrganizerBar posts it
 * again with high priority so it stands out in the shade.
 */
public final class OrganizerBarController {
    /**
     * A fixed id makes each notify replace the previous bar and lets cancel remove it; it is also
     * the PendingIntent request code.
     */
    static final int NOTIFICATION_ID = 803030;
    static final String CHANNEL_ID = "organizer_bar";

    private static OrganizerBarController instance;

    private final Context context;

    private OrganizerBarController(Context context) {
        this.context = context;
    }

    /**
     * Starts following the organizer and shows the bar if it is due. Runs once, on the main
     * thread.
     */
    public static synchronized void init() {
        Context context = AppContext.getContext();
        // A second call returns at once, so the observer and receiver are registered only once;
        // with no context yet, instance stays null and a later call can retry.
        if (instance != null || context == null) {
            return;
        }
        instance = new OrganizerBarController(context);
        instance.start();
    }

    private void start() {
        // The main looper makes observer callbacks, and so update, run on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        // insert, delete and update in the provider each call notifyChange on this URI, so every
        // change reposts the bar unhighlighted.
        context.getContentResolver().registerContentObserver(NotificationOrganizerProvider.getContentUri(context), true,
                new ContentObserver(handler) {
                    @Override
                    public void onChange(boolean selfChange) {
                        update(false);
                    }
                });
        // highlightOrganizerBar sends this action to this package; the bar is then posted on the
        // high-importance channel.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                update(true);
            }
        }, new IntentFilter(NotificationOrganizerProvider.ACTION_HIGHLIGHT_ORGANIZER_BAR));
        // Shows the bar for records stored before the observer existed.
        update(false);
    }

    void update(boolean highlight) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // With the organizer off the count is taken as 0, so the bar is cancelled even while
        // records remain.
        int blockedCount = NotificationUtils.isFeatureEnabled()
                ? NotificationOrganizerProvider.queryNotifications(true).size() : 0;
        if (blockedCount <= 0) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        // A channel's importance cannot be raised by creating it again, so the highlighted post
        // uses its own channel, "organizer_bar_highlight".
        String channelId = highlight ? CHANNEL_ID + "_highlight" : CHANNEL_ID;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    context.getString(R.string.app_organizer_bar_channel),
                    highlight ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = new Intent(context, NotificationOrganizerDetailActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "OrganizerBar");
        // FLAG_IMMUTABLE (0x04000000) is required for targets of API 31 and up.
        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | 0x04000000);
        // The count both picks the plural form and fills the format: 1 and 5 may take different
        // strings.
        String title = context.getResources().getQuantityString(R.plurals.app_organizer_bar_title, blockedCount, blockedCount);
        // Quiet updates alert only once; a highlighted post alerts again, and ongoing keeps the
        // bar from being swiped away.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(context.getString(R.string.app_organizer_bar_text))
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .setOnlyAlertOnce(!highlight)
                .setPriority(highlight ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_LOW);
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
