/*
 * Requests one Facebook native ad for the placement's first id and reports the outcome through the
 * base adapter's notifyLoaded or notifyLoadFailed. A loaded ad is wrapped in an
 * AcbFacebookNativeAd together with the chosen primary view option. The field that held the SDK ad
 * is then cleared, so ownership passes to that wrapper. release() destroys only an ad still held
 * here, which is one that was requested but not yet delivered.
 */
package com.bravoria.adadapter.FacebookNativeAdapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.bravoria.adadapter.AcbAdPlacement;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.tormerio.commons.utils.DebugUtils;
import com.tormerio.commons.utils.ErrorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FacebookNativeAdapter extends com.bravoria.adadapter.AcbAdAdapter {

    private String logTag = "HSLog.FacebookAdapter";
    private NativeAd nativeAd;
    private String primaryViewOption = "IMAGEVIEW";

    public FacebookNativeAdapter(Context context, AcbAdPlacement acbAdPlacement) {
        super(context, acbAdPlacement);
        // A missing or empty option falls back to "IMAGEVIEW".
        primaryViewOption = (String) acbAdPlacement.options.get("primaryViewOption");
        if (TextUtils.isEmpty(primaryViewOption)) {
            primaryViewOption = "IMAGEVIEW";
        }
    }

    /**
     * Uses reflection to check that the Facebook SDK class is on the classpath. In debug mode a
     * missing SDK throws instead of returning false. Devices below API 15 are rejected.
     */
    public static boolean initSDK(Context context) {
        try {
            Class.forName("com.facebook.ads.NativeAd");
        } catch (ClassNotFoundException e) {
            if(DebugUtils.isDebugMode()){
                throw new RuntimeException("Facebook sdk is not found");
            }
            return false;
        }
        return Build.VERSION.SDK_INT >= 15;
    }

    @Override
    public final void configureCache() {
        adPlacement.setCacheConfig(86400, 20, 5);
    }

    @Override
    public final void loadAd() {
        // With no ids configured, the failure is reported with code 12 and no request is made.
        if(adPlacement.ids.length <= 0){
            ErrorInfo acbAdError = new ErrorInfo(12, "App id not set");
            notifyLoadFailed(acbAdError);
        }else {
            com.bravoria.adadapter.AcbAdAdapter.AdContextWrapper mContext = new com.bravoria.adadapter.AcbAdAdapter.AdContextWrapper(context);
            nativeAd = new NativeAd(mContext, adPlacement.ids[0]);
            nativeAd.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // The SDK error object travels with the failure under the key "facebookError".
                    Map<String, Object> hashMap = new HashMap<>();
                    hashMap.put("facebookError", adError);
                    ErrorInfo acbAdError = new ErrorInfo(1, "Facebook Ad Load Error : " + adError
                            .getErrorMessage(), hashMap);
                    notifyLoadFailed(acbAdError);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (DebugUtils.isDebugMode()) {
                        String tag = logTag;
                        new StringBuilder("onAdLoaded(), ad = ").
                                append(ad);
                    }
                    // A null ad is reported as failure code 3 and is not wrapped.
                    if (ad == null) {
                        String tag = logTag;
                        ErrorInfo acbAdError = new ErrorInfo(3, "Facebook ad is null");
                        notifyLoadFailed(acbAdError);
                    } else {
                        String tag = logTag;
                        com.bravoria.adadapter.FacebookNativeAdapter.AcbFacebookNativeAd adapter = new com.bravoria.adadapter.FacebookNativeAdapter.AcbFacebookNativeAd(adPlacement, nativeAd, primaryViewOption);
                        List<com.bravoria.adadapter.AcbAd> nativeAdapters = new ArrayList<>();
                        nativeAdapters.add(adapter);
                        // Clearing the field keeps release() from destroying an ad that now
                        // belongs to the returned wrapper.
                        nativeAd = null;
                        notifyLoaded(nativeAdapters);
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                }
            });

            if (DebugUtils.isDebugMode()) {
                // In debug builds only, a second id that is present and non-empty is registered as
                // a test device.
                if (adPlacement.ids.length > 1
                        && !TextUtils.isEmpty(adPlacement.ids[1])) {
                    // Set DebugKey
                    AdSettings.addTestDevice(adPlacement.ids[1]);
                }
            }

            try{
                // The listener is already attached when loading starts. An exception thrown here
                // becomes failure code 6.
                nativeAd.loadAd();
            }catch (Exception e){
                ErrorInfo acbAdError = new ErrorInfo(6, "Facebook loadAd Exception");
                notifyLoadFailed(acbAdError);
            }

        }
    }

    @Override
    public final void release() {
        super.release();
        if (nativeAd != null) {
            nativeAd.destroy();
            System.out.println("cancel *********** invoke");
        }
    }
}
