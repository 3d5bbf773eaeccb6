/*
 * Handles the buttons of the notification access dialog. When access is already granted, the
 * primary button opens the main screen and records activation. Otherwise it opens the system
 * notification listener settings and starts the shared handler's one-second polling, with a
 * two-minute cutoff. Cancel closes the dialog and ends the activity.
 */
package com.solvivan.rocketclean;

import android.content.Intent;

import com.bridazo.test.main.MainActivity;

final class NotificationAccessClickListener implements NotificationAccessActivity.NotificationAccessDialog.ActionListener {
  final NotificationAccessActivity activity;

  NotificationAccessClickListener(NotificationAccessActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onPrimaryClick() {
    EventTracker.logEventWithParamArray("External_Content_Clicked", "Placement_Content", "UserPresent" + "_" + "NotificationOrganizerSpecificPeriodOrganizer", "Placement_Content_Controller", "UserPresent" + "_" + "NotificationOrganizerSpecificPeriodOrganizer" + "_" + "Alert");
    EventTracker.logFirebaseEvent("organizeralert_click");
    // Access can already be present, for example if it was granted earlier, so the settings page
    // is skipped in that case.
    if (NotificationAccessChecker.isNotificationAccessGranted(activity)) {
      Intent intent = new Intent(activity, MainActivity.class);
      intent.putExtra("ORGANIZER_CONTENT_JUMP_TO_MAIN_ACTIVITY", "ORGANIZER_CONTENT_JUMP_TO_MAIN_ACTIVITY");
      intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
      activity.startActivity(intent);
      AuthorizationFlag.setAuthorized(true);
      activity.finish();
      EventTracker.logFirebaseEvent("organizeralert_activation");
      EventTracker.logFirebaseEvent("organizerall_activation");
      EventTracker.logEventWithParamArray("NotiOrganizer_ActivateSuccessfully", "Entrance", "TimeAlert");
    } else {
      // Set before the settings page starts, so NotificationAccessActivity.onResume finishes the
      // activity when the user returns.
      activity.accessRequested = true;
      AppInitializer.initialize();
      // to access notification list
      try {
        Intent requestAccess = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        // NO_HISTORY removes the settings page from the back stack once the user leaves it.
        requestAccess.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        activity.startActivity(requestAccess);
        EventTracker.logEventWithParamArray("NotiOrganizer_AuthorizedPageViewed", "Entrance", "TimeAlert");
      } catch (Exception e) {
        // do nothing
      }
      // Polling starts whether or not the settings page opened. Removing both messages first keeps
      // only one polling chain. For example, a second tap 30 seconds later resets the cutoff to
      // two minutes from that tap.
      NotificationAccessActivity.handler.removeMessages(100);
      NotificationAccessActivity.handler.removeMessages(101);
      NotificationAccessActivity.handler.sendEmptyMessageDelayed(100, 1000);
      NotificationAccessActivity.handler.sendEmptyMessageDelayed(101, 2 * 60 * 1000);
    }
  }

  @Override
  public final void onCancelClick() {
    activity.dismissDialog();
    activity.finish();
    activity.overridePendingTransition(R.anim.y, R.anim.y);
  }
}
