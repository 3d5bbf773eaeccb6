package net.vallara.ads.adadapter.ApplovinBannerAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import com.solvivan.rocketclean.AdError3;
import com.solvivan.rocketclean.AdErrors;
import com.solvivan.rocketclean.AdLog;
import com.solvivan.rocketclean.AdContext;
import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.AppExecutors;
import com.solvivan.rocketclean.ApplovinBannerExpressAd;
import com.solvivan.rocketclean.BannerAd;
import com.solvivan.rocketclean.BannerAdSize;
import com.solvivan.rocketclean.BannerAdView;
import com.solvivan.rocketclean.BannerLoadListener;
import com.solvivan.rocketclean.BitmapUtils;
import com.solvivan.rocketclean.GdprManager;
import com.solvivan.rocketclean.ConsentSettings;
import com.solvivan.rocketclean.NativeAdSdk;

import net.vallara.ads.base.AcbExpressAdapter;

import java.util.ArrayList;
import java.util.List;

public class ApplovinBannerAdapter extends AcbExpressAdapter {

    private static boolean sdkInitialized = false;
    static String logTag = "ApplovinBannerAdapter";
    BannerAdView bannerView;

    public ApplovinBannerAdapter(Context context, AdContext placementInfo) {
        super(context, placementInfo);
    }

    public static boolean initSDK(Context context) {
        boolean shouldInit = true;
        if (Build.VERSION.SDK_INT < 14) {
            shouldInit = false;
            AdLog.e("Failed to Create Ad, The Android version wasn't supported! AppLovin support version is 14");
        }
        return shouldInit;
    }

    private void loadBannerFromSDK() {
        AppExecutors.Instance.get().handler.post(new Runnable() {
            @Override
            public void run() {

                BannerAdSize adSize;
                if (config.getSize().height == 50){
                    adSize = BannerAdSize.BANNER;
                }
                else
                {
                    adSize = BannerAdSize.MREC;
                }

                bannerView = new BannerAdView(
                        adSize,
                        config.placementIds[0], appContext);
                bannerView.setAdLoadListener(new BannerLoadListener() {
                    @Override
                    public void onAdLoaded(BannerAd appLovinAd) {
                        AdLog.d(logTag, "Banner loaded" + Looper.myLooper().getThread().getName());
                        List results = new ArrayList<>();
                        results.add(new ApplovinBannerExpressAd(config, bannerView));
                        bannerView.setAdLoadListener(null);
                        bannerView = null;
                        notifyLoaded(results);
                    }

                    @Override
                    public void onLoadFailed(int errorCode) {
                        AdLog.d(logTag, "Banner failed to load with error code " + errorCode);
                        notifyFailed(AdErrors.createSdkErrorByCode("ApplovinBanner", errorCode));
                    }
                });
                bannerView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        BitmapUtils.dpToPx(appContext, adSize.heightDp)));
                bannerView.loadNextAd();
            }
        });
    }


    @Override
    public final void finish() {
        super.finish();

        AppExecutors.Instance.get().handler.post(new Runnable() {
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
        AppExecutors.Instance.get().handler.post(new Runnable() {
            @Override
            public void run() {
                updateGdprConsentGranted(GdprManager.isPermissionGranted());
                if (!sdkInitialized) {
                    sdkInitialized = true;
                    NativeAdSdk.initialize(application.getApplicationContext());
                    AdLog.d(logTag, "ApplovinBannerAdapter initialize");
                }
                if (listener != null) {
                    handler.post(listener);
                }
            }
        });
    }

    public static void updateGdprConsentGranted(final boolean isGdprCompatible) {
        ConsentSettings.setHasUserConsent(isGdprCompatible, AppContext.getContext());

    }

    @Override
    public final void doLoad() {
        if (config.placementIds.length <= 0) {
            notifyFailed(AdErrors.createErrorByCode(15));
            return;
        }

        loadBannerFromSDK();
    }

    @Override
    public final void initAdapter() {
        config.setTimeouts(3600, 4, 1);
    }

    @Override
    protected final boolean canLoad() {
        return sdkInitialized;
    }


}
