/*
 * Decides whether to post the specific-period organizer notification, and posts it. check passes
 * only when the NotificationUtils feature check is off, config enables the feature, enough hours
 * have passed since the last show, the lifetime count is under its limit, and the current time
 * lies between today's start and end hours. check loads and increments showCount, and show saves
 * it, so check must run before show on the same instance.
 */
package com.solvivan.rocketclean;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.widget.RemoteViews;

import com.bridazo.test.main.MainActivity;

import java.util.Calendar;

public final class SpecificPeriodOrganizer implements Organizer {
  /**
   * Loaded and incremented by check and persisted by show. It holds a useful value only after a
   * check that reached the count test.
   */
  private int showCount;

  /**
   * Returns today at the given hour with minutes and seconds zeroed; milliseconds stay as they
   * were. For example, a call at 14:37:12.450 with 9 gives today at 09:00:00.450. Because Calendar
   * is lenient by default, hour 24 becomes midnight of the next day.
   */
  private static long timeAtHour(int hourOfDay) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(System.currentTimeMillis());
    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    return calendar.getTimeInMillis();
  }

  @Override
  public final void show() {
    EventTracker.logEventWithFlagAndParams("External_Content_Viewed", true, "Placement_Content", "UserPresent" + "_" + "NotificationOrganizerSpecificPeriodOrganizer", "Placement_Content_Controller", "UserPresent" + "_" + "NotificationOrganizerSpecificPeriodOrganizer" + "_" + "Notification");
    PreferenceStore2 store = PreferenceStore2.open(AppContext.get(), "optimizer_organizer_specific_period");
    // Stores the count incremented in check, so calling show without a prior check stores 0 or a
    // stale value.
    store.put("PREF_KEY_ORGANIZER_SPECIFIC_PERIOD_SHOW_COUNT", showCount);
    store.put("PREF_KEY_ORGANIZER_LAST_SHOW_TIME", System.currentTimeMillis());
    Intent intent = new Intent(AppContext.get(), MainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
    intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD");
    intent.putExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", true);
    intent.putExtra("EXTRA_PLACEMENT_NAME", "UserPresent");
    intent.putExtra("EXTRA_CONTENT_NAME", "NotificationOrganizerSpecificPeriodOrganizer");
    intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
    intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", "UserPresent" + "_" + "NotificationOrganizerSpecificPeriodOrganizer");
    // 803021 is also the notification id. FLAG_UPDATE_CURRENT replaces the extras of an earlier
    // pending intent that used the same request code.
    PendingIntent pendingIntent = PendingIntent.getActivity(AppContext.get(), 803021, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    RemoteViews remoteViews = new RemoteViews(AppContext.get().getPackageName(), R.layout.pp);
    remoteViews.setImageViewBitmap(R.id.c3, BitmapUtils.toBitmap(ContextCompat.getDrawable(AppContext.get(), R.drawable.dq), BitmapUtils.dpToPx(AppContext.get(), 40), BitmapUtils.dpToPx(AppContext.get(), 40)));
    remoteViews.setTextViewText(R.id.a6w, AppContext.get().getString(R.string.xr));
    remoteViews.setOnClickPendingIntent(R.id.a0s, pendingIntent);

    NotificationManager manager = (NotificationManager) AppContext.get().getSystemService(Context.NOTIFICATION_SERVICE);
    NotificationCompat.Builder builder = NotificationBuilders.create(AppContext.get(), "NotificationOrganizer");
    builder.setSmallIcon(R.mipmap.p);
    builder.setContent(remoteViews);
    builder.setContentIntent(pendingIntent);
    builder.setAutoCancel(true);
    builder.setWhen(0L);
    Notification notification = builder.build();
    notification.flags |= Notification.FLAG_AUTO_CANCEL;
    // Cancelling before notifying with the same id replaces any earlier organizer notification
    // instead of updating it in place.
    manager.cancel(803021);
    manager.notify(803021, notification);

    EventTracker2.logEvent("external_content_sent");
  }

  @Override
  public final void check(Callback callback) {
    boolean result = false;
    // Returns false at once when the feature check is on, leaving showCount untouched.
    if (NotificationUtils.isFeatureEnabled()) {
      callback.onResult(false);
      return;
    }
    if (ConfigReader.getBoolean(false, "Application", "ContentRecommendRule", "ExternalContent", "NotificationOrganizer", "Enable")) {
      PreferenceStore2 store = PreferenceStore2.open(AppContext.get(), "optimizer_organizer_specific_period");
      // With no stored history, the count is 0 and the last show time is 0, so the interval test
      // below passes on the first check.
      showCount = store.getInt("PREF_KEY_ORGANIZER_SPECIFIC_PERIOD_SHOW_COUNT", 0);
      long lastShowTime = store.getLong("PREF_KEY_ORGANIZER_LAST_SHOW_TIME", 0L);
      int timeIntervalHours = ConfigReader.getInt(0, "Application", "ContentRecommendRule", "ExternalContent", "NotificationOrganizer", "TimeIntervalInHour");
      // The interval comes from config in hours, e.g. 6 gives 21,600,000 ms, and the default 0
      // lets any elapsed time pass. The product is computed in int, so it stays correct only up to
      // 596 hours.
      if (System.currentTimeMillis() - lastShowTime > timeIntervalHours * 60 * 60 * 1000) {
        int maxLifeTimeCount = ConfigReader.getInt(0, "Application", "ContentRecommendRule", "ExternalContent", "NotificationOrganizer", "DisplayCountLimitPerLifeTime");
        // With the default limit of 0, this test never passes.
        if (showCount < maxLifeTimeCount) {
          // we have not reach max lifetime display time
          showCount++;
          int startTimePoint = ConfigReader.getInt(0, "Application", "ContentRecommendRule", "ExternalContent", "NotificationOrganizer", "StartTimePoint");
          long startTime = timeAtHour(startTimePoint);
          // The window is today's [start, end]. For example, start 9 and end 21 pass from 09:00 to
          // 21:00. End must be later than start, so a window across midnight, such as 22 to 6,
          // never passes.
          if (startTime <= System.currentTimeMillis()) {
            int endTimePoint = ConfigReader.getInt(0, "Application", "ContentRecommendRule", "ExternalContent", "NotificationOrganizer", "EndTimePoint");
            long endTime = timeAtHour(endTimePoint);
            if (endTime > startTime && endTime >= System.currentTimeMillis()) {
              // still in time range
              result = true;
            }
          }
        }
      }
    }
    callback.onResult(result);
  }

  @Override
  public final String getName() {
    return "NotificationOrganizer" + "SpecificPeriodOrganizer";
  }
}
