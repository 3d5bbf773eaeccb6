/*
 * Builds a platform notification from an existing Notification plus explicit field values. The
 * constructor copies everything into a Notification.Builder at once, turning the ongoing,
 * alert-once, auto-cancel and high-priority flag bits into their setter calls. It keeps the
 * extras, the custom views and the group alert behavior aside, and buildNotification applies them
 * to the built result. Actions go straight onto the builder through NotificationActions, and
 * getBuilder exposes that same builder.
 */
package com.solvivan.rocketclean;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.ArrayList;

final class NotificationCompat {
  public static final class BuilderImpl implements NotificationSource, ActionAppender {
    private Notification.Builder builder;
    private Bundle extras;
    private RemoteViews contentView;
    private RemoteViews bigContentView;
    private RemoteViews headsUpContentView;
    private int groupAlertBehavior;

    public BuilderImpl(Context context, Notification n, CharSequence contentTitle,
        CharSequence contentText, CharSequence contentInfo, RemoteViews tickerView, int number,
        PendingIntent contentIntent, PendingIntent fullScreenIntent, Bitmap largeIcon, int progressMax,
        int progress, boolean progressIndeterminate, boolean showWhen, boolean useChronometer, int priority,
        CharSequence subText, boolean localOnly, String category, ArrayList<String> people,
        Bundle extras, int color, int visibility, Notification publicVersion, String groupKey,
        boolean groupSummary, String sortKey, RemoteViews contentView, RemoteViews bigContentView,
        RemoteViews headsUpContentView, int groupAlertBehavior) {
      int flags = n.flags;
      // The high-priority flag bit decides whether the full-screen intent is treated as high
      // priority.
      builder = new Notification.Builder(context).setWhen(n.when)
          .setShowWhen(showWhen)
          .setSmallIcon(n.icon, n.iconLevel)
          .setContent(n.contentView)
          .setTicker(n.tickerText, tickerView)
          .setSound(n.sound, n.audioStreamType)
          .setVibrate(n.vibrate)
          .setLights(n.ledARGB, n.ledOnMS, n.ledOffMS)
          .setOngoing((flags & Notification.FLAG_ONGOING_EVENT) != 0)
          .setOnlyAlertOnce((flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
          .setAutoCancel((flags & Notification.FLAG_AUTO_CANCEL) != 0)
          .setDefaults(n.defaults)
          .setContentTitle(contentTitle)
          .setContentText(contentText)
          .setSubText(subText)
          .setContentInfo(contentInfo)
          .setContentIntent(contentIntent)
          .setDeleteIntent(n.deleteIntent)
          .setFullScreenIntent(fullScreenIntent, (flags & Notification.FLAG_HIGH_PRIORITY) != 0)
          .setLargeIcon(largeIcon)
          .setNumber(number)
          .setUsesChronometer(useChronometer)
          .setPriority(priority)
          .setProgress(progressMax, progress, progressIndeterminate)
          .setLocalOnly(localOnly)
          .setGroup(groupKey)
          .setGroupSummary(groupSummary)
          .setSortKey(sortKey)
          .setCategory(category)
          .setColor(color)
          .setVisibility(visibility)
          .setPublicVersion(publicVersion);
      // Extras are copied into a bundle owned by this builder, so keys added to the caller's
      // bundle afterwards are not picked up. A null bundle gives empty extras.
      this.extras = new Bundle();
      if (extras != null) {
        this.extras.putAll(extras);
      }
      for (String person : people) {
        builder.addPerson(person);
      }

      this.contentView = contentView;
      this.bigContentView = bigContentView;
      this.headsUpContentView = headsUpContentView;
      this.groupAlertBehavior = groupAlertBehavior;
    }

    /**
     * Lights and the other default bits are kept: with DEFAULT_ALL, only the sound and vibrate
     * bits are cleared.
     */
    private static void clearSoundAndVibrate(Notification n) {
      n.sound = null;
      n.vibrate = null;
      n.defaults &= ~Notification.DEFAULT_SOUND;
      n.defaults &= ~Notification.DEFAULT_VIBRATE;
    }

    @Override public final Notification buildNotification() {
      builder.setExtras(extras);
      Notification notification = builder.build();

      // Custom views are assigned after build, each only when given, so a null leaves whatever the
      // builder produced.
      if (contentView != null) {
        notification.contentView = contentView;
      }
      if (bigContentView != null) {
        notification.bigContentView = bigContentView;
      }
      if (headsUpContentView != null) {
        notification.headsUpContentView = headsUpContentView;
      }

      // GROUP_ALERT_CHILDREN silences the group summary and GROUP_ALERT_SUMMARY silences each
      // child. Notifications with no group are not changed here.
      if (groupAlertBehavior != Notification.GROUP_ALERT_ALL) {
        if (notification.getGroup() != null && (notification.flags &
            Notification.FLAG_GROUP_SUMMARY) != 0 &&
            groupAlertBehavior == Notification.GROUP_ALERT_CHILDREN) {
          clearSoundAndVibrate(notification);
        }
        if (notification.getGroup() != null && (notification.flags &
            Notification.FLAG_GROUP_SUMMARY) == 0 &&
            groupAlertBehavior == Notification.GROUP_ALERT_SUMMARY) {
          clearSoundAndVibrate(notification);
        }
      }

      return notification;
    }

    @Override public final Notification.Builder getBuilder() {
      // Callers may change the builder directly, but changes made after buildNotification apply
      // only to later builds.
      return builder;
    }

    @Override public final void addAction(NotificationCompatBase.Action action) {
      // Delegates to NotificationActions with this builder.
      NotificationActions.addActionTo(builder, action);
    }
  }
}
