/*
 * Loads one native ad through CTService and hands it back through the AdAdapter notify callbacks.
 * initSDK checks that the SDK classes are on the classpath and runs CTService.init at most once
 * per process with the configured placement id. loadAd requests a 19:10 native ad for the first
 * configured ad id. The anonymous listener wraps a successful result in a YeahmobiNativeAd,
 * forwards clicks to that wrapper, and turns failures into ErrorInfo codes.
 */
package com.bravoria.adadapter.YeahmobiNativeAdapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bravoria.adadapter.AdAdapter;
import com.bravoria.adadapter.VendorConfig;
import com.cloudtech.ads.core.CTAdEventListener;
import com.cloudtech.ads.core.CTAdvanceNative;
import com.cloudtech.ads.core.CTImageRatioType;
import com.cloudtech.ads.core.CTNative;
import com.cloudtech.ads.core.CTService;
import com.tormerio.commons.config.AppConfig;
import com.tormerio.commons.utils.ErrorInfo;
import com.tormerio.commons.utils.LogSettings;

import java.util.ArrayList;
import java.util.List;

public class YeahmobiNativeAdapter extends AdAdapter {
    /**
     * Process-wide flag that stays false while the placement id is empty, so a later initSDK call
     * tries CTService.init again.
     */
    private static boolean sdkInitialized = false;

    public static boolean initSDK(Context context) {
        boolean sdkReady = false;
        try {
            // Returns false before touching CTService when the SDK class is absent.
            Class.forName("com.cloudtech.ads.core.CTAdvanceNative");
        } catch (ClassNotFoundException e) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= 15) {
            if (!sdkInitialized) {
                String placementId = AppConfig.getString("", new String[]{"adAdapter", "yeahmobinative", "placementid"});
                if (!TextUtils.isEmpty(placementId)) {
                    CTService.init(context, placementId);
                    sdkInitialized = true;
                }
            }
            // Readiness is reported on API 15 and up even when init was skipped for an empty
            // placement id; below 15 the result is false.
            sdkReady = true;
        }

        return sdkReady;
    }

    private String logTag;

    public YeahmobiNativeAdapter(Context context, VendorConfig adAdapterListener) {
        super(context, adAdapterListener);
        logTag = "HSLog.YeahmobiNativeAdapter";
    }

    @Override
    public final void applyLoadPolicy() {
        vendorConfig.setLoadPolicy(600, 20, 1);
    }

    @Override
    public final void loadAd() {
        // An empty adIds array fails at once with code 12; when several ids are configured, only
        // adIds[0] is requested.
        if (this.vendorConfig.adIds.length <= 0) {
            notifyLoadFailed(new ErrorInfo(12, "Ad Ids is invalid"));
            return;
        }

        CTService.getAdvanceNative(this.vendorConfig.adIds[0], context, CTImageRatioType.RATIO_19_TO_10, new CTAdEventListener() {
            // Assigned on a successful load so that click callbacks reach the wrapper; before that
            // it is null and clicks are ignored.
            YeahmobiNativeAd nativeAd;

            @Override
            public void onAdviewClicked(CTNative ctNative) {
                if (nativeAd != null) {
                    nativeAd.notifyClicked();
                }
            }

            @Override
            public void onAdviewClosed(CTNative ctNative) {

            }

            @Override
            public void onAdviewDestroyed(CTNative ctNative) {

            }

            @Override
            public void onAdviewDismissedLandpage(CTNative ctNative) {

            }

            @Override
            public void onAdviewGotAdFail(CTNative ctNative) {
                if (LogSettings.isLogEnabled()) {
                    new StringBuilder("load ads fail : ").append(ctNative.getErrorsMsg());
                }

                // Failures are reported with code 6 and the SDK's error message appended.
                notifyLoadFailed(new ErrorInfo(6, "Yeahmobi error : " + ctNative.getErrorsMsg()));
            }

            @Override
            public void onAdviewGotAdSucceed(CTNative ctNative) {
                // A null success result is reported as a code 3 failure instead of being wrapped.
                if (ctNative == null) {
                    notifyLoadFailed(new ErrorInfo(3, "No available ad return"));
                    return;
                }
                CTAdvanceNative ctAdvanceNative = (CTAdvanceNative) ctNative;
                List nativeAdList = new ArrayList<>();
                nativeAd = new YeahmobiNativeAd(context, vendorConfig, ctAdvanceNative);
                nativeAdList.add(nativeAd);
                // On this path the list holds exactly one ad.
                notifyAdsLoaded(nativeAdList);
            }


            @Override
            public void onAdviewIntoLandpage(CTNative ctNative) {

            }

            @Override
            public void onInterstitialLoadSucceed(CTNative ctNative) {

            }

            @Override
            public void onStartLandingPageFail(CTNative ctNative) {

            }
        });
    }


}
