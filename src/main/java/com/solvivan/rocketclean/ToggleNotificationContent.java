/*
 * The constructor reads the state once into a RemoteViews, so a state change needs a new instance.
 * getContentView returns that view until release drops it; after that it returns null.
 */
package com.solvivan.rocketclean;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

/**
 * The toggle bar's view, built from an OptimizerState: boost with its memory percent, clean, CPU,
 * battery, flashlight, home and close. A badge marks each raised alert. Every button sends its
 * "notification_toggle.ACTION_CLICK_*" broadcast to NotificationToggleManager.
 */
final class ToggleNotificationContent implements NotificationContent {
    private RemoteViews contentView;

    ToggleNotificationContent(OptimizerState state) {
        Context context = AppContext.getContext();
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_toggle_bar);
        views.setTextViewText(R.id.toggle_boost_text, context.getString(R.string.toggle_boost_percent, state.boostPercent));
        // The badge needs a strictly higher value: with a threshold of 80, a boostPercent of 80
        // hides it and 81 shows it.
        views.setViewVisibility(R.id.toggle_boost_badge, state.boostPercent > OptimizerState.getBoostAlarmThreshold() ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.toggle_clean_badge, state.junkAlert == 1 ? View.VISIBLE : View.GONE);
        views.setViewVisibility(R.id.toggle_cpu_badge, state.cpuTemperatureAlert == 1 ? View.VISIBLE : View.GONE);
        // One badge covers two alerts; either the battery alert or the app usage alert being 1
        // shows it.
        views.setViewVisibility(R.id.toggle_battery_badge, state.batteryAlert == 1 || state.appUsageAlert == 1 ? View.VISIBLE : View.GONE);
        views.setImageViewResource(R.id.toggle_flashlight_icon, state.flashlightOn ? R.drawable.toggle_flashlight_on : R.drawable.toggle_flashlight_off);
        // Each button gets its own request code as well as its own action, so the seven
        // PendingIntents stay apart.
        bind(context, views, R.id.toggle_home, "notification_toggle.ACTION_CLICK_HOME", 0);
        bind(context, views, R.id.toggle_boost, "notification_toggle.ACTION_CLICK_BOOST", 1);
        bind(context, views, R.id.toggle_clean, "notification_toggle.ACTION_CLICK_CLEAN", 2);
        bind(context, views, R.id.toggle_cpu, "notification_toggle.ACTION_CLICK_CPU", 3);
        bind(context, views, R.id.toggle_battery, "notification_toggle.ACTION_CLICK_BATTERY", 4);
        bind(context, views, R.id.toggle_flashlight, "notification_toggle.ACTION_CLICK_FLASHLIGHT", 5);
        bind(context, views, R.id.toggle_close, "notification_toggle.ACTION_CLICK_CLOSE", 6);
        contentView = views;
    }

    private static void bind(Context context, RemoteViews views, int viewId, String action, int requestCode) {
        // setPackage keeps the broadcast inside this app's package.
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        // FLAG_UPDATE_CURRENT lets a rebuilt bar reuse a matching PendingIntent with the new
        // intent's extras, and FLAG_IMMUTABLE stops the receiving side from changing the intent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        views.setOnClickPendingIntent(viewId, pendingIntent);
    }

    @Override
    public final RemoteViews getContentView() {
        return contentView;
    }

    @Override
    public final void release() {
        // Dropping the reference lets the view be collected once the caller is done with it;
        // getContentView returns null from here on.
        contentView = null;
    }
}
