/*
 * Decides, for a just-installed package, whether to show an overlay offering to delete its
 * leftover installer file, and reports the decision through the risk-check callback. check returns
 * false early when the removal preference is off. Otherwise it builds an alert view and, when ads
 * are allowed, starts a native ad load that fills that view asynchronously. Separately it scans
 * for apk caches, and the scan callback looks for one whose apk info matches the package. On a
 * match it fills the deletion view's message and adds the view to the window manager. The static
 * isShowing flag keeps a second overlay from being added while one is up.
 */
package com.solvivan.rocketclean;

import android.content.IntentFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;

import com.tormerio.device.clean.junk.cache.nonapp.commonrule.HSCommonFileCache;
import com.bridazo.test.module.junkclean.installedapkfiledeletion.InstalledApkFileDeletionView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 应用安装后删除的处理类
 */
public final class InstalledApkFileDeletionHandler implements AppModuleInterface {
    @Override
    public final String getName() {
        // The same string is used in check as the ad placement name and the chance record key.
        return "InstalledApkFileDeletion";
    }

    @Override
    public final void check(final String packageName, final RiskChecker.RiskCheckCallback riskCheckCallback) {
        // With the preference off, no view is built and no scan runs, so the result is false at
        // once.
        if (!PreferenceSwitchProvider.isApkRemovalOn(AppContext.getContext())) {
            riskCheckCallback.onResult(false);
            return;
        }

        final UninstallAlertView alertView = new UninstallAlertView(AppContext.getContext());
        // This runs on every check that passes the preference gate, whether or not a loader is
        // created below.
        NativeAdManagerWrapper.recordChance("InstalledApkFileDeletion");

        // The view is new here, so adLoader is still null and the condition rests on adEnabled,
        // which the constructor sets from network state and the placement config.
        if (alertView.adEnabled && alertView.adLoader == null) {
            AdConfig.load();
            // AdConfig.load runs before hasRemovedAds is read. No ad is loaded when ads were
            // removed or the named feature toggle is on.
            if (!AdConfig.hasRemovedAds() && !FeatureToggles.isEnabled("InstalledAppFileDeletion")) {
                NativeAdManagerWrapper.activatePlacement("InstalledApkFileDeletion");
                alertView.adLoader = NativeAdManagerWrapper.createLoader("InstalledApkFileDeletion");
                alertView.adLoader.load2(new NativeAdLoaderWrapper.LoadCallback() {
                    @Override
                    public final void onFailure(PlacementError error) {
                        // A null error ends here with no fallback. Any non-null failure falls back
                        // to the configured content placement through loadContent.
                        if (error == null) {
                            return;
                        }
                        alertView.loadContent();
                    }

                    @Override
                    public final void onSuccess(List<NativeAdWrapper> nativeAds) {
                        // A null or empty result leaves the view unchanged, and only the first ad
                        // of the list is used.
                        if (nativeAds == null || nativeAds.isEmpty()) {
                            return;
                        }
                        alertView.nativeAd = nativeAds.get(0);
                        alertView.nativeAd.setClickListener(new NativeAdWrapper.ClickListener() {
                            @Override
                            public final void onClicked() {
                                // callback is assigned only through setCallBack, so it may still
                                // be null when the ad is clicked.
                                if (alertView.callback != null) {
                                    alertView.callback.onContentClicked("Ad");
                                }
                                EventTracker.logEventWithParamArray("Ad_Clicked", new String[]{"From", "UninstallAlert"});
                            }
                        });
                        // When attached is false, the ad stays stored in nativeAd without being
                        // shown.
                        if (alertView.attached) {
                            alertView.showNativeAd(alertView.nativeAd);
                        }
                    }
                });
            }
        }

        // The scan is requested for the single key apk, and the result map is read back with that
        // same key.
        CacheCleaner.CacheCleanerHolder.getInstance().scan(new ArrayList<String>() {{
            add("apk");
        }}, new CacheCleaner.CleanCallback() {
            @Override
            public void onFailed() {
                riskCheckCallback.onResult(false);
            }

            @Override
            public void onSucceeded(Map<String, List<HSCommonFileCache>> result) {
                // Each empty or missing result ends with false, so the caller gets an answer on
                // every path of the scan callback.
                if (result == null || result.isEmpty()) {
                    riskCheckCallback.onResult(false);
                    return;
                }
                List<HSCommonFileCache> apks = result.get("apk");
                if (apks == null || apks.isEmpty()) {
                    riskCheckCallback.onResult(false);
                    return;
                }
                for (final HSCommonFileCache apk : apks) {
                    // Matches an apk whose apk info field p equals packageName. An apk with no apk
                    // info is skipped.
                    if (apk.getApkInfo() != null && packageName.equals(apk.getApkInfo().p)) {
                        InstalledApkFileDeletionView installedFileDeletionView = (InstalledApkFileDeletionView) LayoutInflater.from(AppContext.getContext()).inflate(R.layout.jx, null);
                        installedFileDeletionView.setPlaceHandleView(alertView);

                        // The window is added only when the accessibility check passes and no
                        // overlay is already showing. Otherwise a match still logs the view event
                        // and reports true without adding a window.
                        boolean showInstallDetermineWindow = AccessibilityStateChecker.isEnabled();
                        if (showInstallDetermineWindow && !InstalledApkFileDeletionView.isShowing) {
                            InstalledApkFileDeletionView.isShowing = true;
                            installedFileDeletionView.filePath = apk.getPath();
                            // The p string from the apk info is the displayed name. Both it and
                            // the size text are colored with the theme accent.
                            String appName = apk.getApkInfo().p;
                            installedFileDeletionView.sizeText = new FormattedSize(apk.getSize()).text;
                            String text = installedFileDeletionView.getContext().getString(R.string.vc, appName, installedFileDeletionView.sizeText);
                            SpannableString spannableString = new SpannableString(text);
                            // The first span covers 0 to appName.length(), so it colors the name
                            // only when the formatted text starts with it. The size span sits at
                            // the first occurrence of the size text; for example, "12 MB" found at
                            // index 20 spans 20 to 25.
                            spannableString.setSpan(new ForegroundColorSpan(ThemeColors.getThemeColor(installedFileDeletionView.getContext(), R.attr.colorAccent)), 0, appName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            spannableString.setSpan(new ForegroundColorSpan(ThemeColors.getThemeColor(installedFileDeletionView.getContext(), R.attr.colorAccent)), text.indexOf(installedFileDeletionView.sizeText), text.indexOf(installedFileDeletionView.sizeText) + installedFileDeletionView.sizeText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            installedFileDeletionView.messageView.setText(spannableString);
                            try {
                                // If adding the window throws, isShowing is reset so a later
                                // install can try again, and the result is still true.
                                installedFileDeletionView.windowManager.addView(installedFileDeletionView, installedFileDeletionView.layoutParams);
                            } catch (Exception e) {
                                InstalledApkFileDeletionView.isShowing = false;
                                e.printStackTrace();
                                EventTracker.logEvent2("App_Install_Windows_Viewed");
                                riskCheckCallback.onResult(true);
                                return;
                            }
                            // The close-system-dialogs receiver is registered only after the
                            // window was added successfully.
                            installedFileDeletionView.getContext().registerReceiver(installedFileDeletionView.closeDialogsReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
                        }
                        EventTracker.logEvent2("App_Install_Windows_Viewed");
                        riskCheckCallback.onResult(true);
                        return;
                    }
                }
                riskCheckCallback.onResult(false);
            }
        });
    }
}
