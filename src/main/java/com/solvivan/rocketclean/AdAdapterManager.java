package com.solvivan.rocketclean;

import android.app.Application;

import net.vallara.ads.adadapter.AdcaffeInterstitialAdapter.AdcaffeInterstitialAdapter;
import net.vallara.ads.adadapter.AdcolonyRewardedVideoAdapter.AdcolonyRewardedVideoAdapter;
import net.vallara.ads.adadapter.AdmobBannerAdapter.AdmobBannerAdapter;
import net.vallara.ads.adadapter.AdmobInterstitialAdapter.AdmobInterstitialAdapter;
import net.vallara.ads.adadapter.AdmobNativeAdapter.AdmobNativeAdapter;
import net.vallara.ads.adadapter.AdmobRewardedVideoAdapter.AdmobRewardedVideoAdapter;
import net.vallara.ads.adadapter.AdmobpandaBannerAdapter.AdmobpandaBannerAdapter;
import net.vallara.ads.adadapter.AdmobpandaInterstitialAdapter.AdmobpandaInterstitialAdapter;
import net.vallara.ads.adadapter.AdmobpandaNativeAdapter.AdmobpandaNativeAdapter;
import net.vallara.ads.adadapter.AdmobpandaRewardedVideoAdapter.AdmobpandaRewardedVideoAdapter;
import net.vallara.ads.adadapter.AmazonBannerAdapter.AmazonBannerAdapter;
import net.vallara.ads.adadapter.AmazonInterstitialAdapter.AmazonInterstitialAdapter;
import net.vallara.ads.adadapter.ApplovinAdCommon;
import net.vallara.ads.adadapter.ApplovinBannerAdapter.ApplovinBannerAdapter;
import net.vallara.ads.adadapter.ApplovinInterstitialAdapter.ApplovinInterstitialAdapter;
import net.vallara.ads.adadapter.ApplovinNativeAdapter.ApplovinNativeAdapter;
import net.vallara.ads.adadapter.ApplovinRewardedVideoAdapter.ApplovinRewardedVideoAdapter;
import net.vallara.ads.adadapter.BaiduInterstitialAdapter.BaiduInterstitialAdapter;
import net.vallara.ads.adadapter.BaiduNativeAdapter.BaiduNativeAdapter;
import net.vallara.ads.adadapter.ChartboostRewardedVideoAdapter.AcbChartboostRewardedVideoManager;
import net.vallara.ads.adadapter.ChartboostRewardedVideoAdapter.ChartboostRewardedVideoAdapter;
import net.vallara.ads.adadapter.CriteoBannerAdapter.CriteoBannerAdapter;
import net.vallara.ads.adadapter.DisplayioInterstitialAdapter.DisplayioInterstitialAdapter;
import net.vallara.ads.adadapter.InmobiBannerAdapter.InmobiBannerAdapter;
import net.vallara.ads.adadapter.InmobiInterstitialAdapter.InmobiInterstitialAdapter;
import net.vallara.ads.adadapter.InmobiNativeAdapter.InmobiNativeAdapter;
import net.vallara.ads.adadapter.InmobicnBannerAdapter.InmobicnBannerAdapter;
import net.vallara.ads.adadapter.InmobicnNativeAdapter.InmobicnNativeAdapter;
import net.vallara.ads.adadapter.InneractiveAdCommon;
import net.vallara.ads.adadapter.InneractiveBannerAdapter.InneractiveBannerAdapter;
import net.vallara.ads.adadapter.InneractiveInterstitialAdapter.InneractiveInterstitialAdapter;
import net.vallara.ads.adadapter.IronsourceInterstitialAdapter.IronsourceInterstitialAdapter;
import net.vallara.ads.adadapter.IronsourceRewardedVideoAdapter.IronsourceRewardedVideoAdapter;
import net.vallara.ads.adadapter.MopubBannerAdapter.MopubBannerAdapter;
import net.vallara.ads.adadapter.MopubInterstitialAdapter.MopubInterstitialAdapter;
import net.vallara.ads.adadapter.MopubNativeAdapter.MopubNativeAdapter;
import net.vallara.ads.adadapter.SmaatoInterstitialAdapter.SmaatoInterstitialAdapter;
import net.vallara.ads.adadapter.SmaatovideoInterstitialAdapter.SmaatovideoInterstitialAdapter;
import net.vallara.ads.adadapter.StartappAdCommon;
import net.vallara.ads.adadapter.StartappBannerAdapter.StartappBannerAdapter;
import net.vallara.ads.adadapter.StartappInterstitialAdapter.StartappInterstitialAdapter;
import net.vallara.ads.adadapter.TapjoyInterstitialAdapter.TapjoyInterstitialAdapter;
import net.vallara.ads.adadapter.TapjoyRewardedVideoAdapter.TapjoyRewardedVideoAdapter;
import net.vallara.ads.adadapter.ToutiaoBannerAdapter.ToutiaoBannerAdapter;
import net.vallara.ads.adadapter.ToutiaoInterstitialAdapter.ToutiaoInterstitialAdapter;
import net.vallara.ads.adadapter.ToutiaoNativeAdapter.ToutiaoNativeAdapter;
import net.vallara.ads.adadapter.UnityAdCommon;
import net.vallara.ads.adadapter.UnityInterstitialAdapter.UnityInterstitialAdapter;
import net.vallara.ads.adadapter.UnityRewardedVideoAdapter.UnityRewardedVideoAdapter;
import net.vallara.ads.adadapter.VungleAdCommon;
import net.vallara.ads.adadapter.VungleBannerAdapter.VungleBannerAdapter;
import net.vallara.ads.adadapter.VungleInterstitialAdapter.VungleInterstitialAdapter;
import net.vallara.ads.adadapter.VungleRewardedVideoAdapter.VungleRewardedVideoAdapter;

/**
 * Static entry point that initializes every bundled ad network adapter. Each call is wrapped on
 * its own, so one missing or failing SDK never stops the ones after it.
 */
public final class AdAdapterManager {
    private static boolean initialized = false;

    /**
     * Covers only the AdColony, Chartboost, IronSource, Unity and Startapp adapters, which
     * initInternal leaves out. A config change therefore never re-initializes them. This method
     * has no flag and no lock, so each call re-runs every initializer.
     */
    public static void initRewardedSdks(Application application) {
        // Catches Throwable rather than Exception, so linkage errors such as NoClassDefFoundError
        // from an SDK absent at runtime are swallowed too.
        try {
            AdcolonyRewardedVideoAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            ChartboostRewardedVideoAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            IronsourceRewardedVideoAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            IronsourceInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            UnityRewardedVideoAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            UnityInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            StartappBannerAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            StartappInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
    }

    /**
     * The lock and the flag together ensure only one config listener is ever registered, even when
     * two threads call at once. The first log line runs on every call, even after initialization.
     */
    public static synchronized void init(Application application) {
        AdLogger.logWithTag("AcbAdsInit", "AcbAdAdapterManager  init");
        if (!initialized) {
            // Runs once immediately, before the listener exists. Later passes happen only on
            // config changes.
            initInternal(application);
            // Re-run adapter initialization whenever the config changes
            ConfigTracker.addListener(new ConfigListener() {
                @Override
                public final void onConfigChanged() {
                    // Runs without taking the class lock, so it can overlap a concurrent init or
                    // updateGdprConsent call.
                    initInternal(application);
                }
            });
            // Set only after the listener is registered. If addListener throws, the flag stays
            // false and the next call retries both steps.
            initialized = true;
            AdLogger.logWithTag("AcbAdsInit", "AcbAdAdapterManager  init end");
        }
    }

    /**
     * Pushes the same consent value to each network in turn. Each update is isolated, so a missing
     * SDK class does not block the networks after it. The lock keeps two concurrent updates from
     * interleaving across networks.
     */
    public static synchronized void updateGdprConsent(boolean enable) {
        try {
            AdcolonyRewardedVideoAdapter.updateGdprConsentGranted(enable);
        } catch (Throwable e) {
        }
        try {
            ApplovinAdCommon.updateGdprConsentGranted(enable);
        } catch (Throwable e) {
        }
        try {
            // Chartboost is reached through its manager singleton rather than a static method.
            AcbChartboostRewardedVideoManager.getInstance().updateGdprConsentGranted(enable);
        } catch (Throwable e) {
        }
        try {
            GdprConsent.updateGdprConsentGranted(enable);
        } catch (Throwable e) {
        }
        try {
            StartappAdCommon.updateGdprConsentGranted(enable);
        } catch (Throwable e) {
        }
        try {
            InneractiveAdCommon.updateGdprConsentGranted(enable);
        } catch (Throwable e) {
        }
        try {
            // Takes no consent argument and runs after the GdprConsent update above.
            ConsentManager.update();
        } catch (Throwable e) {
        }
        try {
            TapjoyRewardedVideoAdapter.updateGdprConsentGranted(enable);
        } catch (Throwable e) {
        }
        try {
            TapjoyInterstitialAdapter.updateGdprConsentGranted(enable);
        } catch (Throwable e) {
        }
        try {
            UnityAdCommon.updateGdprConsentGranted(enable);
        } catch (Throwable e) {
        }
        try {
            VungleAdCommon.updateGdprConsentGranted(enable);
        } catch (Throwable e) {
        }
    }

    /**
     * Public and unsynchronized. It runs from init and again on every config change, so each
     * initializer here must tolerate repeated calls.
     */
    public static void initInternal(Application application) {
        AdLogger.logWithTag("AcbAdsInit", "AcbAdAdapterManager  initInternal");
        try {
            AdcaffeInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            AdmobpandaNativeAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            AdmobpandaBannerAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            AdmobpandaInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            AdmobpandaRewardedVideoAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            AdmobNativeAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            AdmobInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            AdmobBannerAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            AdmobRewardedVideoAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            ApplovinInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            ApplovinRewardedVideoAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            ApplovinBannerAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            ApplovinNativeAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            AmazonBannerAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            AmazonInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            BaiduInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            BaiduNativeAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            CriteoBannerAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            DisplayioInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            InmobiBannerAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            InmobiInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            InmobicnBannerAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            InmobicnNativeAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            InmobiNativeAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            InneractiveBannerAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            InneractiveInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            MopubNativeAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            MopubInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            MopubBannerAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            SmaatoInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            SmaatovideoInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            TapjoyRewardedVideoAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            TapjoyInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            ToutiaoInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            ToutiaoBannerAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            ToutiaoNativeAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            VungleBannerAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            VungleRewardedVideoAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            VungleInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        // Logged even when individual adapters failed, since every failure above is swallowed.
        AdLogger.logWithTag("AcbAdsInit", "AcbAdAdapterManager  initInternal end");
    }
}
