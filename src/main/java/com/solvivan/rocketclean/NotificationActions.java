/*
 * Turns a support-style action into a platform Notification.Action, and assembles a platform
 * Notification.Builder from a template Notification plus many separate values. addActionTo copies
 * the action's icon, title and intent, converts any remote inputs and stores the generated-replies
 * setting. NotificationBuilderWrapper fills its builder once in the constructor. Callers then add
 * actions through addAction or change the builder through getBuilder. buildNotification produces
 * the Notification and, depending on mode, clears sound and vibration on grouped notifications.
 */
package com.solvivan.rocketclean;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.RemoteInput;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;

import java.util.ArrayList;

final class NotificationActions {

    public static void addActionTo(Notification.Builder builder, NotificationCompatBase.Action action) {
        // The action keeps the given icon, title and intent as they are, and extras and remote
        // inputs are added below.
        Notification.Action.Builder actionBuilder = new Notification.Action.Builder(
                action.getIcon(),
                action.getTitle(),
                action.getActionIntent()
        );

        // Remote inputs are added only when the action has an array, and a null array adds none.
        // Converted inputs are added in array order.
        if (action.getRemoteInputs() != null) {
            RemoteInput[] inputs = RemoteInputConverter.toPlatformInputs(action.getRemoteInputs());
            for (RemoteInput input : inputs) {
                actionBuilder.addRemoteInput(input);
            }
        }

        Bundle extras;
        // Building a new Bundle from the action's extras gives it its own mappings, so the flag
        // put below is not written into the action's own bundle.
        if (action.getExtras() != null) {
            extras = new Bundle(action.getExtras());
        } else {
            extras = new Bundle();
        }
        // The generated-replies setting is kept in two places: as an extra under this key and in
        // the platform action's own field.
        extras.putBoolean("android.support.allowGeneratedReplies", action.getAllowGeneratedReplies());
        actionBuilder.setAllowGeneratedReplies(action.getAllowGeneratedReplies());

        actionBuilder.addExtras(extras);
        builder.addAction(actionBuilder.build());
    }

    /**
     * Holds one builder for its whole life, so every buildNotification call reflects all earlier
     * setter and addAction calls.
     */
    public static final class NotificationBuilderWrapper implements NotificationSource, ActionAppender {

        private Notification.Builder builder;
        /**
         * Only 1 and 2 change the built notification. Zero or any other value leaves sound and
         * vibration as built.
         */
        private int mode;

        public NotificationBuilderWrapper(
                Context context,
                Notification notification,
                CharSequence title,
                CharSequence text,
                CharSequence info,
                RemoteViews tickerView,
                int number,
                PendingIntent contentIntent,
                PendingIntent fullScreenIntent,
                Bitmap largeIcon,
                int progressMax,
                int progress,
                boolean progressIndeterminate,
                boolean showWhen,
                boolean useChronometer,
                int priority,
                CharSequence subText,
                boolean localOnly,
                String category,
                ArrayList<String> people,
                Bundle extras,
                int color,
                int visibility,
                Notification publicVersion,
                String groupKey,
                boolean groupSummary,
                String sortKey,
                CharSequence[] remoteInputHistory,
                RemoteViews contentView,
                RemoteViews bigContentView,
                RemoteViews headsUpContentView,
                int mode) {
            // Timing, icon, sound, vibration, lights, defaults and delete intent come from the
            // template notification. Ongoing, only-alert-once and auto-cancel are read from its
            // flag bits. For example, flags containing FLAG_AUTO_CANCEL give setAutoCancel(true),
            // and FLAG_HIGH_PRIORITY makes the full-screen intent high priority.
            this.builder = new Notification.Builder(context)
                .setWhen(notification.when)
                .setShowWhen(showWhen)
                .setSmallIcon(notification.icon, notification.iconLevel)
                .setContent(notification.contentView)
                .setTicker(notification.tickerText, tickerView)
                .setSound(notification.sound, notification.audioStreamType)
                .setVibrate(notification.vibrate)
                .setLights(notification.ledARGB, notification.ledOnMS, notification.ledOffMS)
                .setOngoing((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0)
                .setOnlyAlertOnce((notification.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
                .setAutoCancel((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0)
                .setDefaults(notification.defaults)
                .setContentTitle(title)
                .setContentText(text)
                .setSubText(subText)
                .setContentInfo(info)
                .setContentIntent(contentIntent)
                .setDeleteIntent(notification.deleteIntent)
                .setFullScreenIntent(fullScreenIntent, (notification.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
                .setLargeIcon(largeIcon)
                .setNumber(number)
                .setUsesChronometer(useChronometer)
                .setPriority(priority)
                .setProgress(progressMax, progress, progressIndeterminate)
                .setLocalOnly(localOnly)
                .setExtras(extras)
                .setGroup(groupKey)
                .setGroupSummary(groupSummary)
                .setSortKey(sortKey)
                .setCategory(category)
                .setColor(color)
                .setVisibility(visibility)
                .setPublicVersion(publicVersion)
                .setRemoteInputHistory(remoteInputHistory);

            // Each custom view is set only when it is given, so a null argument leaves that view
            // untouched.
            if (contentView != null) {
                this.builder.setCustomContentView(contentView);
            }

            if (bigContentView != null) {
                this.builder.setCustomBigContentView(bigContentView);
            }

            if (headsUpContentView != null) {
                this.builder.setCustomHeadsUpContentView(headsUpContentView);
            }

            // people must not be null, because the for-each throws NullPointerException on a null
            // list. Each name is added in list order.
            for (String person : people) {
                this.builder.addPerson(person);
            }

            this.mode = mode;
        }

        /**
         * Clears the explicit sound and vibration pattern and masks only the DEFAULT_SOUND and
         * DEFAULT_VIBRATE bits out of defaults. For example, DEFAULT_ALL keeps DEFAULT_LIGHTS.
         */
        private static void stripSoundAndVibrate(Notification notification) {
            notification.sound = null;
            notification.vibrate = null;
            notification.defaults = notification.defaults & (~Notification.DEFAULT_SOUND);
            notification.defaults = notification.defaults & (~Notification.DEFAULT_VIBRATE);
        }

        @Override
        public final Notification buildNotification() {
            // Builds a fresh Notification from the builder's current state on every call.
            Notification notification = builder.build();
            if (mode != 0) {
                // Mode 2 silences group summaries, mode 1 silences group children
                if (notification.getGroup() != null && (notification.flags & Notification.FLAG_GROUP_SUMMARY) != 0 && mode == 2) {
                    stripSoundAndVibrate(notification);
                }

                if (notification.getGroup() != null && (notification.flags & Notification.FLAG_GROUP_SUMMARY) == 0 && mode == 1) {
                    stripSoundAndVibrate(notification);
                }
            }

            return notification;
        }

        @Override
        public final Notification.Builder getBuilder() {
            return this.builder;
        }

        @Override
        public final void addAction(NotificationCompatBase.Action action) {
            NotificationActions.addActionTo(this.builder, action);
        }
    }
}
