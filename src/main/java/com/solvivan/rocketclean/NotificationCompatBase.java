/*
 * Declares Action, an abstract notification action exposing title, icon, intent, extras, a
 * generated-replies flag and two remote-input arrays, with an empty Extender interface.
 */
package com.solvivan.rocketclean;

import android.app.PendingIntent;
import android.os.Bundle;

public final class NotificationCompatBase {

    public static abstract class Action {
        public interface Extender {
        }

        public abstract boolean getAllowGeneratedReplies();

        public abstract NotificationHelper.NotificationBase[] getDataOnlyRemoteInputs();

        public abstract CharSequence getTitle();

        public abstract NotificationHelper.NotificationBase[] getRemoteInputs();

        public abstract Bundle getExtras();

        public abstract int getIcon();

        public abstract PendingIntent getActionIntent();
    }
}
