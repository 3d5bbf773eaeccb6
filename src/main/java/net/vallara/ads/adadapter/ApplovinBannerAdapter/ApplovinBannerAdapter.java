package net.vallara.ads.adadapter.ApplovinBannerAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import com.solvivan.rocketclean.AdError;
import com.solvivan.rocketclean.AdLog;
import com.solvivan.rocketclean.AdSdkInitializer;
import com.solvivan.rocketclean.AdsContext;
import com.solvivan.rocketclean.ApplovinBannerExpressAd;
import com.solvivan.rocketclean.BannerAd;
import com.solvivan.rocketclean.BannerAdSize;
import com.solvivan.rocketclean.BannerAdView;
import com.solvivan.rocketclean.BannerLoadListener;
import com.solvivan.rocketclean.BannerVendorConfig;
import com.solvivan.rocketclean.DisplayUtils;
import com.solvivan.rocketclean.GdprHelper;
import com.solvivan.rocketclean.PrivacySettings;
import com.solvivan.rocketclean.VendorConfig;

import net.vallara.ads.base.AcbExpressAdapter;

import java.util.ArrayList;
import java.util.List;

public class ApplovinBannerAdapter extends AcbExpressAdapter {

    private static boolean sdkInitialized = false;
    static String logTag = "ApplovinBannerAdapter";
    BannerAdView bannerView;

    public ApplovinBannerAdapter(Context context, VendorConfig placementInfo) {
        super(context, placementInfo);
    }

    public static boolean initSDK(Context context) {
        boolean shouldInit = true;
        if (Build.VERSION.SDK_INT < 14) {
            shouldInit = false;
            AdLog.error("Failed to Create Ad, The Android version wasn't supported! AppLovin support version is 14");
        }
        return shouldInit;
    }

    private void loadBannerFromSDK() {
        adHandler.post(new Runnable() {
            @Override
            public void run() {

                BannerAdSize adSize;
                if (((BannerVendorConfig) vendorConfig).getAdSize().height == 50){
                    adSize = BannerAdSize.BANNER;
                }
                else
                {
                    adSize = BannerAdSize.MREC;
                }

                bannerView = new BannerAdView(
                        adSize,
                        vendorConfig.adUnitIds[0], context);
                bannerView.setAdLoadListener(new BannerLoadListener() {
                    @Override
                    public void onAdLoaded(BannerAd appLovinAd) {
                        AdLog.debug(logTag, "Banner loaded" + Looper.myLooper().getThread().getName());
                        List results = new ArrayList<>();
                        results.add(new ApplovinBannerExpressAd(vendorConfig, bannerView));
                        bannerView.setAdLoadListener(null);
                        bannerView = null;
                        notifyLoaded(results);
                    }

                    @Override
                    public void onLoadFailed(int errorCode) {
                        AdLog.debug(logTag, "Banner failed to load with error code " + errorCode);
                    }
                });
                bannerView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        DisplayUtils.dpToPx(context, adSize.heightDp)));
                bannerView.loadNextAd();
            }
        });
    }


    @Override
    public final void release() {
        super.release();

        adHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bannerView != null) {
                    bannerView.setAdLoadListener(null);
                    bannerView.destroy();
                }
            }
        });
    }

    static public void initializeSDK(final Application application, final Runnable listener) {
        if (sdkInitialized) {
            if (listener != null) {
                listener.run();
            }
            return;
        }

        boolean shouldInit = initSDK(application);
        if (!shouldInit) {
            if (listener != null) {
                listener.run();
            }
            return;
        }

        final Handler handler = new Handler();
        adHandler.post(new Runnable() {
            @Override
            public void run() {
                updateGdprConsentGranted(GdprHelper.Consent.getInstance().isGranted());
                if (!sdkInitialized) {
                    sdkInitialized = true;
                    AdSdkInitializer.initialize(application.getApplicationContext());
                    AdLog.debug(logTag, "ApplovinBannerAdapter initialize");
                }
                if (listener != null) {
                    handler.post(listener);
                }
            }
        });
    }

    public static void updateGdprConsentGranted(final boolean isGdprCompatible) {
        PrivacySettings.setUserConsent(isGdprCompatible, AdsContext.getContext());

    }

    @Override
    public final void onLoad() {
        if (vendorConfig.adUnitIds.length <= 0) {
            notifyFailed(AdError.fromCode(15));
            return;
        }

        loadBannerFromSDK();
    }

    @Override
    public final void applyDefaultConfig() {
        vendorConfig.setDefaultParams(3600, 4, 1);
    }

    @Override
    protected final boolean isSdkInitialized() {
        return sdkInitialized;
    }


}
