/*
 * Starts ad network adapter SDKs and passes GDPR consent to them. Most adapters are reached by
 * reflection, so a network whose adapter is not bundled is skipped without error. Each call sits
 * in its own try/catch so that one failure never stops the rest. init runs initInternal once under
 * a static flag, then registers a config listener that runs initInternal again on every config
 * update. initRewardedSdks and updateGdprConsent are separate entry points that callers invoke on
 * their own.
 */
package com.solvivan.rocketclean;

import android.app.Application;

import net.vallara.ads.adadapter.AdmobInterstitialAdapter.AdmobInterstitialAdapter;
import net.vallara.ads.adadapter.AdmobRewardedVideoAdapter.AdmobRewardedVideoAdapter;
import net.vallara.ads.adadapter.ApplovinBannerAdapter.ApplovinBannerAdapter;
import net.vallara.ads.adadapter.ApplovinInterstitialAdapter.ApplovinInterstitialAdapter;
import net.vallara.ads.adadapter.ApplovinNativeAdapter.ApplovinNativeAdapter;
import net.vallara.ads.adadapter.ApplovinRewardedVideoAdapter.ApplovinRewardedVideoAdapter;
import net.vallara.ads.adadapter.CriteoBannerAdapter.CriteoBannerAdapter;
import net.vallara.ads.adadapter.InmobiBannerAdapter.InmobiBannerAdapter;
import net.vallara.ads.adadapter.InmobiInterstitialAdapter.InmobiInterstitialAdapter;
import net.vallara.ads.adadapter.InmobiNativeAdapter.InmobiNativeAdapter;
import net.vallara.ads.adadapter.MopubBannerAdapter.MopubBannerAdapter;
import net.vallara.ads.adadapter.MopubInterstitialAdapter.MopubInterstitialAdapter;
import net.vallara.ads.adadapter.MopubNativeAdapter.MopubNativeAdapter;

public final class AdAdapterManager {
    private static boolean initialized = false;

    /**
     * Calls the static initializeSDK(Application, Runnable) of the adapter class named, e.g.
     * "AdcaffeInterstitialAdapter"; throws when that network's adapter is not bundled.
     */
    private static void initializeAdapter(String adapterName, Application application) throws Exception {
        // The class name repeats the adapter name as package and class:
        // "AdcaffeInterstitialAdapter" becomes PACKAGE +
        // "AdcaffeInterstitialAdapter.AdcaffeInterstitialAdapter". The receiver is null because
        // the method is static, and the Runnable argument is always null.
        Class.forName(AdapterLoader.PACKAGE + adapterName + "." + adapterName)
                .getDeclaredMethod("initializeSDK", Application.class, Runnable.class)
                .invoke(null, application, null);
    }

    /**
     * Calls updateGdprConsentGranted(boolean) of the named class of the adapter package, static or
     * on its getInstance(); throws when that network's adapter is not bundled.
     */
    private static void updateAdapterConsent(String className, boolean enable) throws Exception {
        // Only names ending in "Adapter" are doubled into package.class form. "ApplovinAdCommon"
        // is used as it stands. "ChartboostRewardedVideoAdapter.AcbChartboostRewardedVideoManager"
        // ends in "Manager", so it is also used as given and already names a class inside a
        // package.
        String name = className.endsWith("Adapter") ? className + "." + className : className;
        Class<?> target = Class.forName(AdapterLoader.PACKAGE + name);
        java.lang.reflect.Method update = target.getDeclaredMethod("updateGdprConsentGranted", boolean.class);
        // A static method is called with a null receiver. Otherwise the target's static
        // getInstance() supplies the object to call it on.
        Object instance = java.lang.reflect.Modifier.isStatic(update.getModifiers()) ? null : target.getDeclaredMethod("getInstance").invoke(null);
        update.invoke(instance, enable);
    }

    /**
     * This method is neither synchronized nor guarded by the initialized flag, so every call runs
     * each initializeSDK again. Throwable is caught rather than Exception so that errors such as a
     * missing class in a bundled adapter are also swallowed.
     */
    public static void initRewardedSdks(Application application) {
        try {
            initializeAdapter("AdcolonyRewardedVideoAdapter", application);
        } catch (Throwable e) {
        }
        try {
            initializeAdapter("ChartboostRewardedVideoAdapter", application);
        } catch (Throwable e) {
        }
        try {
            initializeAdapter("IronsourceRewardedVideoAdapter", application);
        } catch (Throwable e) {
        }
        try {
            initializeAdapter("IronsourceInterstitialAdapter", application);
        } catch (Throwable e) {
        }
        try {
            initializeAdapter("UnityRewardedVideoAdapter", application);
        } catch (Throwable e) {
        }
        try {
            initializeAdapter("UnityInterstitialAdapter", application);
        } catch (Throwable e) {
        }
        try {
            initializeAdapter("StartappBannerAdapter", application);
        } catch (Throwable e) {
        }
        try {
            initializeAdapter("StartappInterstitialAdapter", application);
        } catch (Throwable e) {
        }
    }

    /**
     * The method is synchronized and checks the flag, so concurrent or repeated calls run the
     * first initialization and register the config listener only once.
     */
    public static synchronized void init(Application application) {
        AdLog.i("AcbAdsInit", "AcbAdAdapterManager  init");
        if (!initialized) {
            initInternal(application);
            // Re-run adapter initialization whenever the config changes
            ConfigTracker.addListener(new ConfigListener() {
                @Override
                public final void onConfigUpdated() {
                    // The listener keeps the Application passed to the first init call, and this
                    // later run is not synchronized with init or updateGdprConsent.
                    initInternal(application);
                }
            });
            // The flag is set only after the listener is registered. initInternal catches every
            // per-adapter failure, so in practice one failing adapter does not leave the flag
            // unset.
            initialized = true;
            AdLog.i("AcbAdsInit", "AcbAdAdapterManager  init end");
        }
    }

    /**
     * Each network is updated independently, in this fixed order. A network that is absent or
     * fails is skipped silently, and enable is passed unchanged to each one.
     */
    public static synchronized void updateGdprConsent(boolean enable) {
        try {
            updateAdapterConsent("AdcolonyRewardedVideoAdapter", enable);
        } catch (Throwable e) {
        }
        try {
            updateAdapterConsent("ApplovinAdCommon", enable);
        } catch (Throwable e) {
        }
        try {
            updateAdapterConsent("ChartboostRewardedVideoAdapter.AcbChartboostRewardedVideoManager", enable);
        } catch (Throwable e) {
        }
        try {
            // This is a direct, non-reflective call. If the class cannot be loaded, the resulting
            // error is still a Throwable and is swallowed here.
            InmobiAdCommon.updateGdprConsentGranted(enable);
        } catch (Throwable e) {
        }
        try {
            updateAdapterConsent("StartappAdCommon", enable);
        } catch (Throwable e) {
        }
        try {
            updateAdapterConsent("InneractiveAdCommon", enable);
        } catch (Throwable e) {
        }
        try {
            // Takes no consent argument and runs after the InMobi update above.
            ConsentManager.update();
        } catch (Throwable e) {
        }
        // Tapjoy takes consent separately for its rewarded-video and interstitial adapters, each
        // resolved as Name.Name.
        try {
            updateAdapterConsent("TapjoyRewardedVideoAdapter", enable);
        } catch (Throwable e) {
        }
        try {
            updateAdapterConsent("TapjoyInterstitialAdapter", enable);
        } catch (Throwable e) {
        }
        try {
            updateAdapterConsent("UnityAdCommon", enable);
        } catch (Throwable e) {
        }
        try {
            updateAdapterConsent("VungleAdCommon", enable);
        } catch (Throwable e) {
        }
    }

    /**
     * Adapters imported at compile time (Admob interstitial and rewarded, Applovin, Criteo,
     * Inmobi, Mopub) are called directly. All the others go through initializeAdapter's
     * reflection. Both paths use the same initializeSDK(application, null) signature and the same
     * swallow-on-failure rule. The method is public and unsynchronized, so it can also be called
     * outside init.
     */
    public static void initInternal(Application application) {
        AdLog.i("AcbAdsInit", "AcbAdAdapterManager  initInternal");
        try {
            initializeAdapter("AdcaffeInterstitialAdapter", application);
        } catch (Throwable e) {
        }
        try {
            initializeAdapter("AdmobpandaNativeAdapter", application);
        } catch (Throwable e) {
        }
        try {
            initializeAdapter("AdmobpandaBannerAdapter", application);
        } catch (Throwable e) {
        }
        try {
            initializeAdapter("AdmobpandaInterstitialAdapter", application);
        } catch (Throwable e) {
        }
        try {
            initializeAdapter("AdmobpandaRewardedVideoAdapter", application);
        } catch (Throwable e) {
        }
        try {
            initializeAdapter("AdmobNativeAdapter", application);
        } catch (Throwable e) {
        }
        try {
            // A direct call, still wrapped in try, so a failure in this SDK's initialization does
            // not stop the adapters that follow.
            AdmobInterstitialAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            initializeAdapter("AdmobBannerAdapter", application);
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
            initializeAdapter("AmazonBannerAdapter", application);
        } catch (Throwable e) {
        }
        try {
            initializeAdapter("AmazonInterstitialAdapter", application);
        } catch (Throwable e) {
        }
        try {
            initializeAdapter("BaiduInterstitialAdapter", application);
        } catch (Throwable e) {
        }
        try {
            initializeAdapter("BaiduNativeAdapter", application);
        } catch (Throwable e) {
        }
        try {
            CriteoBannerAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            initializeAdapter("DisplayioInterstitialAdapter", application);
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
            initializeAdapter("InmobicnBannerAdapter", application);
        } catch (Throwable e) {
        }
        try {
            initializeAdapter("InmobicnNativeAdapter", application);
        } catch (Throwable e) {
        }
        try {
            InmobiNativeAdapter.initializeSDK(application, null);
        } catch (Throwable e) {
        }
        try {
            initializeAdapter("InneractiveBannerAdapter", application);
        } catch (Throwable e) {
        }
        try {
            initializeAdapter("InneractiveInterstitialAdapter", application);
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
            initializeAdapter("SmaatoInterstitialAdapter", application);
        } catch (Throwable e) {
        }
        try {
            initializeAdapter("SmaatovideoInterstitialAdapter", application);
        } catch (Throwable e) {
        }
        try {
            initializeAdapter("TapjoyRewardedVideoAdapter", application);
        } catch (Throwable e) {
        }
        try {
            initializeAdapter("TapjoyInterstitialAdapter", application);
        } catch (Throwable e) {
        }
        try {
            initializeAdapter("ToutiaoInterstitialAdapter", application);
        } catch (Throwable e) {
        }
        try {
            initializeAdapter("ToutiaoBannerAdapter", application);
        } catch (Throwable e) {
        }
        try {
            initializeAdapter("ToutiaoNativeAdapter", application);
        } catch (Throwable e) {
        }
        try {
            initializeAdapter("VungleBannerAdapter", application);
        } catch (Throwable e) {
        }
        try {
            initializeAdapter("VungleRewardedVideoAdapter", application);
        } catch (Throwable e) {
        }
        try {
            initializeAdapter("VungleInterstitialAdapter", application);
        } catch (Throwable e) {
        }
        // This end marker is logged even when every adapter failed, because every failure is
        // swallowed above.
        AdLog.i("AcbAdsInit", "AcbAdAdapterManager  initInternal end");
    }
}
