/*
 * Wraps a loaded native ad so it can be shown full screen as an interstitial. doShow first checks
 * that the native ad is still there, then sends the native ad's clicks to this interstitial's
 * handleClick. It registers a single app-wide lifecycle callback that watches
 * AcbNativeInterstitialActivity, then stores itself in a static field of that activity before
 * starting it. The callback calls finishAd when the screen is first created, and onClose when the
 * screen is destroyed for good, then removes itself. After release the native ad is gone, and any
 * later doShow fails at its first check.
 */
package com.bravoria.adadapter.NativeInterstitialAdapter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.solvivan.rocketclean.AdContext;
import com.solvivan.rocketclean.AdErrors;
import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.ConfigValues;
import com.solvivan.rocketclean.InterstitialAdInstance;
import com.solvivan.rocketclean.NativeAdInstance;

/**
 * A native ad shown as an interstitial: show opens AcbNativeInterstitialActivity with the ad. The
 * screen opening counts as shown, clicks on the ad as clicks, and the screen closing as closed.
 * The placement's "style" setting picks the screen's layout (NativeInterstitialUI.LayoutStyle).
 */
public final class AcbNativeInterstitialAd extends InterstitialAdInstance {
    /**
     * The ad placement the ad was loaded for and its layout style.
     */
    public static final class Placement {
        public final String name;
        public final String style;

        Placement(String name, String style) {
            this.name = name;
            this.style = style;
        }
    }

    /**
     * Cleared by release; doShow treats null the same as a released ad.
     */
    public NativeAdInstance nativeAd;
    private final Placement placement;
    /**
     * Non-null while a callback is registered with the Application. This stops a second show from
     * adding a second callback before the screen is destroyed.
     */
    private Application.ActivityLifecycleCallbacks screenCallbacks;

    public AcbNativeInterstitialAd(AdContext config, NativeAdInstance nativeAd) {
        super(config);
        this.nativeAd = nativeAd;
        // The layout style comes from the config's settings under the key "style".
        this.placement = new Placement(config.name, ConfigValues.getString(config.settings, "", "style"));
    }

    public Placement getAdPlacement() {
        return placement;
    }

    /**
     * A released ad fails with code 20 instead.
     */
    @Override
    public void doShow() {
        if (nativeAd == null || nativeAd.released) {
            notifyError(AdErrors.createErrorByCode(20));
            return;
        }
        // Set on every show, so clicks on the native ad reach this interstitial's click handling.
        nativeAd.clickListener = new NativeAdInstance.OnClickListener() {
            @Override
            public void onClicked() {
                handleClick();
            }
        };
        // Activity lifecycle callbacks can only be registered on the Application, and they then
        // see every activity of the app, hence the instanceof checks below.
        final Application application = (Application) AppContext.getContext().getApplicationContext();
        if (screenCallbacks == null) {
            screenCallbacks = new ScreenCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    // Only a fresh creation counts. A screen recreated after rotation or restore
                    // has saved state and would otherwise call finishAd a second time.
                    if (activity instanceof AcbNativeInterstitialActivity && savedInstanceState == null) {
                        finishAd();
                    }
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // A destroy caused by a configuration change is skipped, since the screen
                    // comes back. Clearing the field lets a later show register a new callback.
                    if (activity instanceof AcbNativeInterstitialActivity && !activity.isChangingConfigurations()) {
                        application.unregisterActivityLifecycleCallbacks(this);
                        screenCallbacks = null;
                        onClose();
                    }
                }
            };
            application.registerActivityLifecycleCallbacks(screenCallbacks);
        }
        // The screen gets its ad through this static field, so it is set before the start.
        AcbNativeInterstitialActivity.currentAd = this;
        Context context = AppContext.getContext();
        // FLAG_ACTIVITY_NEW_TASK is needed because AppContext's context need not be an Activity,
        // and Android requires the flag to start an activity from a non-activity context.
        context.startActivity(new Intent(context, AcbNativeInterstitialActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void release() {
        // Nulling the ad after releasing it makes a later doShow report error code 20 instead of
        // showing a freed ad.
        super.release();
        if (nativeAd != null) {
            nativeAd.release();
            nativeAd = null;
        }
    }

    /**
     * Lifecycle callbacks of which only creation and destruction matter.
     */
    private abstract static class ScreenCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
