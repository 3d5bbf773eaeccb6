/*
 * Activity version of the virus alert, showing the VirusFoundView layout for the HSSecurityInfo
 * passed under EXTRA_KEY_VIRUS_INFO. Its listener matches the overlay one in AppSecurityInspector,
 * except that dismiss finishes the activity with the same animation it opened with. The scan
 * result is written in onSaveInstanceState and rebound in onRestoreInstanceState. Each onCreate
 * logs the viewed events.
 */
package com.solvivan.rocketclean;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormerio.device.clean.security.HSSecurityInfo;
import com.tormerio.device.common.HSAppInfo;
import com.bridazo.test.view.VirusFoundView;

import java.util.ArrayList;
import java.util.List;

public class VirusAlertActivity extends LocalizedActivity {
    /**
     * Same key for the launching intent extra and the saved state bundle.
     */
    public static final String EXTRA_KEY_VIRUS_INFO = "EXTRA_KEY_VIRUS_INFO";
    /**
     * Set from the intent in onCreate and replaced from saved state on restore; the listeners read
     * it when a button is clicked.
     */
    private HSSecurityInfo securityInfo;

    private void bindViewListener(final VirusFoundView virusFoundView) {
        virusFoundView.setViewListener(new VirusFoundView.ViewListener() {
            @Override
            public final void onDismiss() {
                // Uses the same animation resource for exit as onCreate uses for entry.
                finish();
                overridePendingTransition(R.anim.y, R.anim.y);
            }

            @Override
            public final void onUninstallClicked() {
                // An empty package name skips the uninstall, but the event is still logged; the
                // activity is the context for the uninstaller.
                if (!TextUtils.isEmpty(securityInfo.getPackageName())) {
                    List<HSAppInfo> appInfoList = new ArrayList<>();
                    appInfoList.add(new HSAppInfo(securityInfo.getPackageName()));
                    AppUninstaller applicationManager = new AppUninstaller(VirusAlertActivity.this, appInfoList, null);
                    applicationManager.uninstall();
                }
                EventTracker.logEventWithParamArray("Security_AlertVirus_Clicked", new String[]{
                        "Operation", "APP_UNINSTALL",
                        "Type", "APP"
                });
            }

            @Override
            public final void onIgnoreClicked() {
                if (!TextUtils.isEmpty(securityInfo.getPackageName())) {
                    IgnoreListManager.addToIgnoreList(VirusAlertActivity.this, securityInfo.getPackageName());
                }
                // At issue level 20 this adds the package to the ignore list again.
                AppSecurityInspector.logMessage(securityInfo.getPackageName());
                EventTracker.logEventWithParamArray("Security_AlertVirus_Clicked", new String[]{
                        "Operation", "APP_IGNORE",
                        "Type", "APP"
                });
            }

            @Override
            public final void onSystemBackClicked() {
                EventTracker.logEventWithParamArray("Security_AlertVirus_Clicked", new String[]{
                        "Operation", "APP_SYSTEM_BACK",
                        "Type", "APP"
                });
            }

            @Override
            public final void onSystemHomeClicked() {
                EventTracker.logEventWithParamArray("Security_AlertVirus_Clicked", new String[]{
                        "Operation", "APP_SYSTEM_HOME",
                        "Type", "APP"
                });
            }

            @Override
            public final void onCloseClicked() {
                EventTracker.logEventWithParamArray("Security_AlertVirus_Clicked", new String[]{
                        "Operation", "APP_ALERT_CLOSE",
                        "Type", "APP"
                });
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // onRestoreInstanceState runs after onCreate, so the saved value replaces the one
            // onCreate read from the intent, and the view is rebound with it.
            securityInfo = savedInstanceState.getParcelable(EXTRA_KEY_VIRUS_INFO);
            VirusFoundView virusFoundView = (VirusFoundView) findViewById(R.id.b2_);
            virusFoundView.setSecurityInfo(securityInfo);
            virusFoundView.setActionText(getString(R.string.a80), ThemeColors.getPrimaryColor());
            bindViewListener(virusFoundView);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved when no scan result was received, so a restore then finds no parcelable
        // under the key.
        if (outState != null && securityInfo != null) {
            outState.putParcelable(EXTRA_KEY_VIRUS_INFO, securityInfo);
        }
    }

    @Override
    protected final int getActivityThemeResId() {
        return R.style.nd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the entry transition before the window is created, using the same animation as on
        // exit.
        overridePendingTransition(R.anim.y, R.anim.y);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cj);
        if (securityInfo == null) {
            securityInfo = getIntent().getParcelableExtra(EXTRA_KEY_VIRUS_INFO);
            VirusFoundView virusFoundView = (VirusFoundView) findViewById(R.id.b2_);
            virusFoundView.setSecurityInfo(securityInfo);
            virusFoundView.setActionText(getString(R.string.a80), ThemeColors.getPrimaryColor());
            bindViewListener(virusFoundView);
        }
        // Logged on every onCreate, including when the activity is recreated, for example after a
        // configuration change.
        EventTracker.logEventWithParamArray("SystemEvent_SecurityVirusAlert_Viewed", new String[]{
                "osversion", "" + Build.VERSION.SDK_INT
        });
        EventTracker.logEventWithParamArray("Security_InstallAppSuccessfully", new String[]{
                "Type", "VirusAlert"
        });
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity; the back press is then logged the same way as the view's
        // system-back callback.
        super.onBackPressed();
        EventTracker.logEventWithParamArray("Security_AlertVirus_Clicked", new String[]{
                "Operation", "APP_SYSTEM_BACK",
                "Type", "APP"
        });
    }
}
