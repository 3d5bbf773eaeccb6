/*
 * Starts notification listener activation from an external push. p opens the organizer page at
 * once when access already exists. Otherwise it opens the system settings, shows a prompt, and
 * starts a static handler that checks access every second for up to two minutes, logging
 * activation and opening the organizer page on success. startOrganizerPage chooses between the
 * organizer detail screen and a guide screen.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

public final class NotificationOrganizerHelper {
  /**
   * Message 100 polls access and re-posts itself one second later. Message 101 is the two-minute
   * cutoff that removes the pending poll.
   */
  private static Handler handler = new Handler() {
    @Override
    public final void handleMessage(Message msg) {
      switch (msg.what) {
        case 100:
          if (!NotificationAccessChecker.isNotificationAccessGranted(AppContext.get())) {
            sendEmptyMessageDelayed(100, 1000);
          } else {
            EventTracker.logEventWithParamArray("NotiOrganizer_ActivateSuccessfully", "Entrance", "ExternalPush");
            EventTracker2.logTopicEvent("topic-1523088442483-145", "notification_activate_successfully");
            EventTracker2.logTopicEvent("topic-1523088442483-145", "organizer_enabled");
            AuthorizationFlag.setAuthorized(true);
            startOrganizerPage(AppContext.get());
          }
          break;
        case 101:
          removeMessages(100);
          break;
      }
    }
  };

  public static void p(Context context) {
    if (NotificationAccessChecker.isNotificationAccessGranted(context)) {
      AuthorizationFlag.setAuthorized(true);
      startOrganizerPage(context);
      EventTracker.logEventWithParamArray("NotiOrganizer_ActivateSuccessfully", "Entrance", "ExternalPush");
      EventTracker2.logTopicEvent("topic-1523088442483-145", "organizer_enabled");
    } else {
      AppInitializer.initialize();
      // to access notification list
      try {
        Intent requestAccess = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        AppLockPrefs.unlock("com.android.settings");
        context.startActivity(requestAccess);
        NotificationUtils.showNotificationPrompt();
        EventTracker.logEventWithParamArray("NotiOrganizer_AuthorizedPageViewed", "Entrance", "ExternalPush");
      } catch (Exception e) {
        // If opening the settings page throws, no polling is started, unlike
        // NotificationAccessClickListener, which polls in either case.
        return;
      }
      // Resetting both messages keeps a single polling chain and restarts the two-minute cutoff
      // from this call.
      handler.removeMessages(100);
      handler.removeMessages(101);
      handler.sendEmptyMessageDelayed(100, 1000);
      handler.sendEmptyMessageDelayed(101, 2 * 60 * 1000);
    }
  }

  private static void startOrganizerPage(Context context) {
    // When the feature check passes, the organizer detail screen opens directly; otherwise the
    // guide activity is launched instead.
    if (NotificationUtils.isFeatureEnabled()) {
      Intent intent = new Intent(context, NotificationOrganizerDetailActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
    } else {
      NotificationUtils.launchGuideActivity(context);
    }
  }
}
