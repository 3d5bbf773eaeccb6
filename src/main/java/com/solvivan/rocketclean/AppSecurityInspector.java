/*
 * Scans one package with the security engine when real-time protection is on, and alerts the user
 * if the result is judged malicious. The package is first taken off the ignore list, then wrapped
 * in a one-element list and passed to the shared scan manager. The callback gets true exactly when
 * the scan result is judged malicious. The alert is a full-screen VirusFoundView added through
 * WindowManager when overlays are allowed; otherwise, or if adding the view throws,
 * VirusAlertActivity is started with the scan result as an extra. logMessage is shared with that
 * activity's ignore handler.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;

import com.tormerio.device.clean.security.HSSecurityInfo;
import com.tormerio.device.common.HSAppInfo;
import com.bridazo.test.view.VirusFoundView;

import java.util.ArrayList;
import java.util.List;

/**
 * check reports its verdict asynchronously, and each branch below ends in a single onResult call:
 * protection off, failed scan, empty result, clean result or malicious result.
 */
public final class AppSecurityInspector implements AppModuleInterface {
    @Override
    public final String getName() {
        return "AppSecurityInspection";
    }

    @Override
    public final void check(String packageName, final RiskChecker.RiskCheckCallback callback) {
        // With protection off no scan runs and the caller gets false at once.
        boolean privacyEnabled = IgnoreListManager.isRealTimeProtectionOn(AppContext.getContext());

        if (!privacyEnabled) {
            callback.onResult(false);
            return;
        }

        // A freshly installed package is no longer treated as ignored
        if (IgnoreListManager.getIgnoreList(AppContext.getContext()).contains(packageName)) {
            IgnoreListManager.removeFromIgnoreList(AppContext.getContext(), packageName);
        }

        // The engine takes a list, but only this one entry is scanned, so only index 0 of the
        // result is read below.
        List<HSSecurityInfo> infoList = new ArrayList<>();

        HSSecurityInfo securityInfo = new HSSecurityInfo(packageName);

        infoList.add(securityInfo);
        SecurityEngineManager.ScanManagerHolder.getInstance().scan(infoList, new SecurityEngineManager.ScanCallback() {
            @Override
            public final void onSucceeded(List<HSSecurityInfo> hsSecurityInfoList) {

                // A null or empty result counts as not malicious rather than as an error.
                if ((hsSecurityInfoList == null) || hsSecurityInfoList.isEmpty()) {
                    callback.onResult(false);
                    return;
                }

                final HSSecurityInfo secureInfo = hsSecurityInfoList.get(0);

                if (SecurityScanFilter.isMaliciousApp(secureInfo)) {
                    boolean canDrawOverlay = true;
                    // Settings.canDrawOverlays exists only from API 23, so below that the overlay
                    // is assumed to be allowed and canDrawOverlay stays true.
                    if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(AppContext.getContext())) {
                        canDrawOverlay = false;
                    }
                    // If either check fails, the alert is shown as an activity instead of a window
                    // overlay.
                    if (!canDrawOverlay || !AccessibilityStateChecker.isOverlayAllowed()) {
                        Intent intent = new Intent(AppContext.getContext(), VirusAlertActivity.class);
                        // NEW_TASK is required because the start comes from the application
                        // context, not from an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        intent.putExtra(VirusAlertActivity.EXTRA_KEY_VIRUS_INFO, secureInfo);
                        AppContext.getContext().startActivity(intent);
                    } else {
                        final WindowManager windowManager = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();


                        // From API 26 an app overlay must use TYPE_APPLICATION_OVERLAY; older
                        // versions use TYPE_TOAST.
                        layoutParams.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_TOAST;
                        layoutParams.format = PixelFormat.RGBA_8888;
                        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                        // Same layout the activity uses, inflated with no parent because the
                        // WindowManager becomes its owner once addView runs.
                        final VirusFoundView virusFoundView = (VirusFoundView) LayoutInflater.from(AppContext.getContext()).inflate(R.layout.cj, null);
                        virusFoundView.setSecurityInfo(secureInfo);
                        virusFoundView.setActionText(AppContext.getContext().getResources().getString(R.string.a80), ThemeColors.getPrimaryColor());

                        String alertedPackageName = secureInfo.getPackageName();
                        // At issue levels 0, 10 and 20 the package is recorded as a threat; any
                        // other level records nothing. This happens only on the overlay path, not
                        // when the activity is used.
                        switch (SecurityIssueStore.getSecurityIssueLevel()) {
                            case 0:
                            case 10:
                            case 20:
                                IgnoreListManager.addThreatPackage(AppContext.getContext(), alertedPackageName);
                                break;
                            default:
                                break;
                        }

                        virusFoundView.setViewListener(new VirusFoundView.ViewListener() {
                            @Override
                            public final void onDismiss() {
                                // removeViewImmediate throws if the view is not attached, so a
                                // second dismiss is logged and swallowed instead of crashing.
                                try {
                                    if (windowManager != null) {
                                        windowManager.removeViewImmediate(virusFoundView);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public final void onUninstallClicked() {
                                // An empty package name skips the uninstall, but the click event
                                // is still logged.
                                if (!TextUtils.isEmpty(secureInfo.getPackageName())) {
                                    List<HSAppInfo> appInfoList = new ArrayList<>();
                                    appInfoList.add(new HSAppInfo(secureInfo.getPackageName()));
                                    AppUninstaller applicationManager = new AppUninstaller(AppContext.getContext(), appInfoList, null);
                                    applicationManager.uninstall();
                                }
                                EventTracker.logEventWithParamArray("Security_AlertVirus_Clicked", new String[]{
                                        "Operation", "APP_UNINSTALL",
                                        "Type", "APP"
                                });
                            }

                            @Override
                            public final void onIgnoreClicked() {
                                // Same empty-name rule as uninstall; logMessage may then add the
                                // package again, depending on the issue level.
                                if (!TextUtils.isEmpty(secureInfo.getPackageName())) {
                                    IgnoreListManager.addToIgnoreList(AppContext.getContext(), secureInfo.getPackageName());
                                }
                                logMessage(secureInfo.getPackageName());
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
                        // If addView throws, the alert falls back to the activity, which logs the
                        // viewed events itself.
                        try {
                            // The viewed events below are logged only after addView succeeds, so a
                            // failed overlay is not counted twice alongside the activity's own
                            // logging.
                            windowManager.addView(virusFoundView, layoutParams);


                            EventTracker.logEventWithParamArray("SystemEvent_SecurityVirusAlert_Viewed", new String[]{
                                    "osversion", "" + Build.VERSION.SDK_INT
                            });
                            EventTracker.logEventWithParamArray("Security_InstallAppSuccessfully", new String[]{
                                    "Type", "VirusAlert"
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            Intent intent = new Intent(AppContext.getContext(), VirusAlertActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                            intent.putExtra(VirusAlertActivity.EXTRA_KEY_VIRUS_INFO, secureInfo);
                            AppContext.getContext().startActivity(intent);
                        }
                    }

                    // Reports true for a malicious app whichever way the alert was shown.
                    callback.onResult(true);
                } else {
                    callback.onResult(false);
                }
            }

            // Progress and per-item callbacks are not needed for a single-item scan.
            @Override
            public final void onProgress(int progress) {
            }

            @Override
            public final void onItemScanned(int index, HSSecurityInfo hsSecurityInfo) {

            }


            @Override
            public final void onFailed(int i, String s) {
                // The failure code and message are dropped; a failed scan is reported as not
                // malicious.
                callback.onResult(false);
            }
        });
    }

    /**
     * Adds the package to the ignore list only when the issue level is 20; at any other level it
     * does nothing. It runs after the user picks ignore in either the overlay or the activity.
     */
    static void logMessage(String pkg) {
        switch (SecurityIssueStore.getSecurityIssueLevel()) {
            case 20:
                IgnoreListManager.addToIgnoreList(AppContext.getContext(), pkg);
                break;
            default:
                break;
        }
    }

}
