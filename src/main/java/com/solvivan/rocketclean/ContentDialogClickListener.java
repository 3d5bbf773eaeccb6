/*
 * Handles the two buttons of the external content dialog for one placement. The primary button
 * closes the dialog, logs a click tagged with the placement name, then opens the main screen with
 * extras asking it to jump to the specific-period organizer, and ends the hosting activity. The
 * cancel button closes the dialog and ends the activity with a custom transition.
 */
package com.solvivan.rocketclean;

import android.content.Intent;

import com.bridazo.test.main.MainActivity;

final class ContentDialogClickListener implements ExternalContentDialogActivity.ExternalContentDialog.ActionListener {
  final ExternalContentDialogActivity activity;
  final String placementName;

  ContentDialogClickListener(ExternalContentDialogActivity activity, String placementName) {
    this.activity = activity;
    this.placementName = placementName;
  }

  @Override
  public final void onPrimaryClick() {
    activity.dismissDialog();
    ActionLogger.log(2);
    // Both tags start with the placement name, e.g. placement "UserPresent" gives
    // "UserPresent_NotificationOrganizerSpecificPeriodOrganizer", and the controller tag adds
    // "_Alert" to that.
    EventTracker.logEventWithFlagAndParams("External_Content_Clicked", true, "Placement_Content", placementName + "_" + "NotificationOrganizerSpecificPeriodOrganizer", "Placement_Content_Controller", placementName + "_" + "NotificationOrganizerSpecificPeriodOrganizer" + "_" + "Alert");

    Intent intent = new Intent(activity, MainActivity.class);
    // CLEAR_TOP with SINGLE_TOP lets a running main activity receive these extras, instead of a
    // second copy being stacked above it.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
    intent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD");
    intent.putExtra("EXTRA_ORIGIN_NAME", "ExternalPush");
    intent.putExtra("EXTRA_ORIGIN_EXTERNAL_PUSH_NAME", placementName + "_" + "NotificationOrganizerSpecificPeriodOrganizer");
    activity.startActivity(intent);
    activity.finish();
  }

  @Override
  public final void onCancelClick() {
    activity.dismissDialog();
    activity.finish();
    // Called right after finish so the exit uses this animation resource for both sides instead of
    // the default transition.
    activity.overridePendingTransition(R.anim.y, R.anim.y);
  }
}
