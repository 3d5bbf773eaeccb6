/*
 * Decides whether the App Lock promotion may appear and shows it as a dialog at two placements.
 * isValid reads the on/off switch, display limit, hour interval and click limit from ConfigReader,
 * and compares them with counters kept in the "optimizer_app_lock_content" preference store. It
 * also refuses once App Lock is enabled. show uses the "MainBackLauncher" placement. doneBackRule
 * and showOnDoneBack use "DoneBackMain". Both go through showOnMainBackInternal, which tags every
 * logged event as placement + "_AppLock".
 */
package com.solvivan.rocketclean;

import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;

import java.util.List;

public final class AppLockContentRule implements RuleListener, CardRule {

  /**
   * Inflates the layout and fills in the installed-app count and up to four icons. It wires the
   * buttons, logs Content_Viewed and records the view, then hands the dialog to the activity to
   * show.
   */
  private void showOnMainBackInternal(ToolbarBaseActivity activity, final String placement) {
    View view = View.inflate(activity, R.layout.ky, null);
    final BaseDialog dialog =
        new BaseDialog.AlertDialogBuilder(activity).setView(view).create();

    List<ApplicationInfo> appList = AdSwitchUtils.getInstalledApps();
    TextView appNumTextView = view.findViewById(R.id.aik);
    // getQuantityString picks the plural form for the count and also formats the count into the
    // text.
    appNumTextView.setText(AppContext.getContext().getResources().getQuantityString(R.plurals.h,
        appList.size(),
        appList.size()));
    final FlashButton appLockButton = view.findViewById(R.id.wf);
    // The repeat count is set before startFlash so that it applies to this run of the flash.
    appLockButton.setRepeatCount(10);
    appLockButton.startFlash();
    appLockButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        AppLockDialogStats.onButtonClicked(null);
        dialog.dismiss();

        EventTracker.logEventWithParamArray("Content_Clicked",
            new String[] { "Placement_Content", placement + "_" + getName() });
      }
    });
    // The later button only dismisses the dialog; it logs nothing.
    View laterBtn = view.findViewById(R.id.wa);
    laterBtn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        dialog.dismiss();
      }
    });

    ImageView appLockAppIcon1 = view.findViewById(R.id.aj8);
    ImageView appLockAppIcon2 = view.findViewById(R.id.aj9);
    ImageView appLockAppIcon3 = view.findViewById(R.id.aj_);
    ImageView appLockAppIcon4 = view.findViewById(R.id.aja);
    AppLockDialogStats.showAppIcons(appList,
        new ImageView[] { appLockAppIcon1, appLockAppIcon2, appLockAppIcon3, appLockAppIcon4 });
    View appNumTextContainer = view.findViewById(R.id.ajb);
    // Only four icon views exist, so the count line is shown only from five apps up: with 4 apps
    // it is GONE, with 5 it is VISIBLE.
    appNumTextContainer.setVisibility(appList.size() >= 5 ? View.VISIBLE : View.GONE);
    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override public void onDismiss(DialogInterface dialogInterface) {
        // Clearing running on any dismissal stops the flash whether the user tapped a button or
        // the dialog closed another way.
        appLockButton.running = false;
      }
    });

    AppLockDialogStats.recordViewed();
    EventTracker.logEventWithParamArray("Content_Viewed",
        new String[] { "Placement_Content", placement + "_" + getName() });
    activity.showDialog(dialog);
  }

  public void showOnDoneBack(ToolbarBaseActivity activity) {
    showOnMainBackInternal(activity, "DoneBackMain");
  }

  /**
   * Each check can veto in turn. Config defaults apply when a key is absent: a DisplayCountLimit
   * of 0 makes promotedCount 0 >= 0, so the method returns false.
   */
  @Override public boolean isValid() {
    if (!ConfigReader.getBoolean(false, new String[] { "Application", "ContentRecommendRule", "Content",
        "AppLock", "Enable" })) {
      return false;
    }
    PreferenceStore2 preferenceStore2 = PreferenceStore2.get(AppContext.getContext(), "optimizer_app_lock_content");
    int promotedCount =
        preferenceStore2.getInt("APP_LOCK_HAS_PROMOTED_COUNT", 0);
    if (promotedCount >= ConfigReader.getInt(0, new String[] { "Application", "ContentRecommendRule",
        "Content", "AppLock", "DisplayCountLimit" })) {
      return false;
    }
    long lastTime =
        preferenceStore2.getLong("APP_LOCK_LAST_PROMOTED_TIME", 0L);

    // The float hours become milliseconds. The default 8.0 gives 8*60*60*1000 = 28,800,000 ms. A
    // stored lastTime of 0 passes this check.
    long timeInHourPreference = (long) (ConfigReader.getFloat(8.0f, new String[] {
        "Application", "ContentRecommendRule", "Content", "AppLock", "TimeIntervalInHour" }) * 60 * 60 * 1000);
    if (System.currentTimeMillis() - lastTime < timeInHourPreference) {
      return false;
    }
    int clickedCount = preferenceStore2.getInt(
        "APP_LOCK_CLICKED_COUNT", 0);
    // With the default limit of 2, a stored count of 2 or more ends the promotion.
    if (clickedCount >= ConfigReader.getInt(2, new String[] {
        "Application", "ContentRecommendRule", "Content", "AppLock", "ClickCountLimit" })) {
      return false;
    }
    if (AppLockPrefs.isAppLockEnabled()) {
      return false;
    }
    return true;
  }

  /**
   * When the rule is ready, it starts the full-screen launcher with "AppLaunchFull" instead of
   * showing the dialog.
   */
  @Override public void onRuleReady(ToolbarBaseActivity activity) {
    AppLockLauncher.launch(activity, "AppLaunchFull");
  }

  /**
   * source is ignored, so every placement gets the same checks.
   */
  public boolean isEligible(String source) {
    return isValid();
  }

  @Override public void show(ToolbarBaseActivity activity) {
    showOnMainBackInternal(activity, "MainBackLauncher");
  }

  public String getName() {
    return "AppLock";
  }

  @Override public String getContentName() {
    return getName();
  }

  /**
   * The same content for the DoneBackMain placement, whose show entry differs from the main-back
   * one.
   */
  public final LaunchRule doneBackRule = new LaunchRule() {
    @Override public String getName() {
      return AppLockContentRule.this.getName();
    }

    @Override public boolean isApplicable(String source) {
      // Shares the outer rule's checks, so this rule and the main-back rule are always eligible
      // together.
      return isEligible(source);
    }

    @Override public void show(ToolbarBaseActivity activity) {
      showOnDoneBack(activity);
    }
  };
}
