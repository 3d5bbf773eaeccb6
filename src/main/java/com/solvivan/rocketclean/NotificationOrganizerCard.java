/*
 * Decides when to promote a notification organizer and shows the promotion as a dialog. isValid
 * requires API level 18 or higher and a config enable flag. It then checks stored display and
 * click counts and the last promotion time against config limits. It also requires that
 * notification access is not both granted and authorized. show and launchFromActivity both open
 * showDialog, each with its own placement name. doneBackRule exposes the DoneBackMain path as a
 * LaunchRule built from checkEligibility and launchFromActivity.
 */
package com.solvivan.rocketclean;

import android.content.Intent;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.bridazo.test.view.FlashButton;

public final class NotificationOrganizerCard implements RuleListener, CardRule {
    /**
     * Builds the dialog and records the promotion before showing it. The shared listener dismisses
     * the dialog whatever name it receives. The organizer gets this listener so it can close the
     * dialog.
     */
    private void showDialog(final ToolbarBaseActivity activity, final String placement) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View view = LayoutInflater.from(AppContext.getContext()).inflate(R.layout.l0, null);
        builder.setView(view);

        final AlertDialog dialog = builder.create();

        final ContentClickListener listener = new ContentClickListener() {
            @Override
            public final void onContentClicked(String newPlacement) {
                dialog.dismiss();
            }
        };

        final FlashButton btnOK = (FlashButton) view.findViewById(R.id.wf);
        // The OK button flashes up to 10 repeats. A click sets its running flag to false before
        // opening the organizer.
        btnOK.setRepeatCount(10);
        btnOK.startFlash();
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                btnOK.running = false;

                OrganizerLauncher.openOrganizer(listener, placement);
                // The logged value joins the placement and a suffix, for example
                // "AppBackLauncher_NotificationOrganizer".
                EventTracker.logEventWithParamArray("Content_Clicked", new String[]{"Placement_Content", placement + "_NotificationOrganizer"});
            }
        });

        // This view only dismisses the dialog through the listener and does not open the
        // organizer.
        view.findViewById(R.id.wa).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                listener.onContentClicked("NotificationOrganizer");
            }
        });

        // The promotion is recorded when the dialog is built, before showDialog displays it.
        OrganizerLauncher.recordPromotion(placement);

        activity.showDialog(dialog);
    }

    @Override
    public final String getContentName() {
        return "NotificationOrganizer";
    }

    /**
     * The placement is ignored, so every placement gets the same result as isValid.
     */
    public final boolean checkEligibility(String placement) {
        return isValid();
    }

    @Override
    public final void show(ToolbarBaseActivity activity) {
        showDialog(activity, "AppBackLauncher");
    }

    public final void launchFromActivity(ToolbarBaseActivity activity) {
        // Writes the origin extra into the activity's own intent, so later readers of that intent
        // see "Recommend".
        activity.getIntent().putExtra("EXTRA_ORIGIN_NAME", "Recommend");

        showDialog(activity, "DoneBackMain");
    }

    @Override
    public final boolean isValid() {
        if (Build.VERSION.SDK_INT < 18) {
            return false;
        }

        if (!ConfigReader.getBoolean(false, new String[]{"Application", "ContentRecommendRule", "Content", "NotificationOrganizer", "Enable"})) {
            return false;
        }

        PreferenceStore2 prefManager = PreferenceStore2.get(AppContext.getContext(), "optimizer_notification_organizer_content");
        int hasPromotedCount = prefManager.getInt("ORGANIZER_HAS_PROMOTED_COUNT", 0);
        long lastPromoteTime = prefManager.getLong("ORGANIZER_LAST_PROMOTED_TIME", 0L);
        int hasClickedCount = prefManager.getInt("ORGANIZER_CLICKED_COUNT", 0);

        // With the default limit of 0, no non-negative stored count is below it. The card is
        // therefore valid only when config supplies a positive DisplayCountLimit.
        int maxDisplayCount = ConfigReader.getInt(0, new String[]{"Application", "ContentRecommendRule", "Content", "NotificationOrganizer", "DisplayCountLimit"});
        // Converts the configured hours to milliseconds. The default of 8.0 gives 8 × 60 × 60 ×
        // 1000 = 28,800,000 ms.
        long timeInterval = (long) (ConfigReader.getFloat(8.0f, new String[]{"Application", "ContentRecommendRule", "Content", "NotificationOrganizer", "TimeIntervalInHour"}) * 60.0f * 60.0f * 1000.0f);
        int maxClickCount = ConfigReader.getInt(2, new String[]{"Application", "ContentRecommendRule", "Content", "NotificationOrganizer", "ClickCountLimit"});

        // All four conditions must hold. For example, promoted 1 of 3, last shown 9 hours ago
        // against 8, clicked 0 of 2, and access not granted gives true. A never-stored time of 0
        // always passes the interval check.
        boolean result = hasPromotedCount < maxDisplayCount &&
                System.currentTimeMillis() - lastPromoteTime >= timeInterval &&
                hasClickedCount < maxClickCount &&
                !(NotificationAccessChecker.isNotificationAccessGranted(AppContext.getContext()) && AuthorizationFlag.isAuthorized());

        StringBuilder sb = new StringBuilder();
        sb.append("OrganizerContent isValidInner(), result = ").append(result)
                .append(", maxDisplayCount = ").append(maxDisplayCount)
                .append(", timeInterval = ").append(timeInterval / (60 * 60 * 1000L))
                .append(", maxClickCount = ").append(maxClickCount)
                .append(", hasPromotedCount = ").append(hasPromotedCount)
                .append(", lastPromoteTime = ").append((System.currentTimeMillis() - lastPromoteTime) / (60 * 60 * 1000L)).append(" hours ago")
                .append(", hasClickedCount = ").append(hasClickedCount);

        return result;
    }

    /**
     * The same content for the DoneBackMain placement, which opens the dialog through
     * launchFromActivity.
     */
    public final LaunchRule doneBackRule = new LaunchRule() {
        @Override
        public String getName() {
            return getContentName();
        }

        @Override
        public boolean isApplicable(String source) {
            return checkEligibility(source);
        }

        @Override
        public void show(ToolbarBaseActivity activity) {
            launchFromActivity(activity);
        }
    };

    @Override
    public final void onRuleReady(ToolbarBaseActivity activity) {
        // Starts OrganizerAppLaunchActivity with no transition animation.
        activity.startActivity(new Intent(activity, OrganizerAppLaunchActivity.class));
        activity.overridePendingTransition(0, 0);
    }
}
