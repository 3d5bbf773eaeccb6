/*
 * Loads one MoPub static native ad for the placement's first id and reports it through the base
 * adapter's notifyLoaded or notifyLoadFailed. Each loadAd destroys any earlier MoPubNative before
 * building a new one. It then registers a static renderer bound to the adapter's container layout
 * and requests title, text, main image, call-to-action and icon assets. A loaded ad that is not a
 * StaticNativeAd counts as a failure, and SDK error codes are folded into the adapter's own
 * numeric codes. release() destroys the current MoPubNative.
 */
package com.bravoria.adadapter.MopubNativeAdapter;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.bravoria.adadapter.AcbAdPlacement;
import com.tormerio.commons.utils.ErrorInfo;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.ViewBinder;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class MopubNativeAdapter extends com.bravoria.adadapter.AcbAdAdapter {
    /**
     * initSDK requires every one of these classes to be loadable.
     */
    private final static String[] requiredClassNames = {
            "com.mopub.nativeads.MoPubNative",
            "com.mopub.volley.RequestQueue"
    };
    private MoPubNative moPubNative;

    public static boolean initSDK(Context context) {
        try {
            for (String className : requiredClassNames) {
                Class.forName(className);
            }
        } catch (ClassNotFoundException e) {
            return false;
        }
        // The device must also run API 9 (Gingerbread) or later.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public MopubNativeAdapter(Context context, AcbAdPlacement acbAdPlacement) {
        super(context, acbAdPlacement);
    }

    @Override
    public final void configureCache() {
        adPlacement.setCacheConfig(3600, 4, 1);
    }

    @Override
    public final void loadAd() {
        // No ids means failure code 12 and no request.
        if (adPlacement.ids.length <= 0) {
            ErrorInfo acbAdError = new ErrorInfo(12, "App id not set");
            notifyLoadFailed(acbAdError);
        } else {
            // Destroying the previous request first leaves at most one live MoPubNative per
            // adapter.
            if (moPubNative != null) {
                moPubNative.destroy();
                moPubNative = null;
            }

            moPubNative = new MoPubNative(context, adPlacement.ids[0], new MoPubNative.MoPubNativeNetworkListener() {
                @Override
                public void onNativeLoad(NativeAd nativeAd) {
                    // Only static native ads are wrapped. A null ad or any other type fails with
                    // code 1.
                    if (nativeAd != null && nativeAd.getBaseNativeAd() instanceof StaticNativeAd) {
                        // Impression and click callbacks are received and ignored here.
                        nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                            @Override
                            public void onImpression(View view) {
                            }

                            @Override
                            public void onClick(View view) {
                            }
                        });

                        com.bravoria.adadapter.MopubNativeAdapter.AcbMopubNativeAd mAdapter = new com.bravoria.adadapter.MopubNativeAdapter.AcbMopubNativeAd(adPlacement, context, nativeAd);
                        List<com.bravoria.adadapter.AcbAd> nativeAdapters = new ArrayList<>();
                        nativeAdapters.add(mAdapter);
                        notifyLoaded(nativeAdapters);

                    } else {
                        ErrorInfo acbAdError = new ErrorInfo(1, "Unknown, expected StaticNativeAd but is not");
                        notifyLoadFailed(acbAdError);
                    }
                }

                @Override
                public void onNativeFail(NativeErrorCode nativeErrorCode) {
                    // Map the MoPub error onto the adapter's error codes
                    int acbErrorCode = 1;
                    switch (nativeErrorCode) {
                        case UNEXPECTED_RESPONSE_CODE:
                        case SERVER_ERROR_RESPONSE_CODE:
                            acbErrorCode = 5;
                            break;
                        case EMPTY_AD_RESPONSE:
                        case NETWORK_NO_FILL:
                            acbErrorCode = 3;
                            break;
                        case CONNECTION_ERROR:
                        case NETWORK_TIMEOUT:
                            acbErrorCode = 2;
                            break;
                        case IMAGE_DOWNLOAD_FAILURE:
                        case NATIVE_RENDERER_CONFIGURATION_ERROR:
                        case NATIVE_ADAPTER_NOT_FOUND:
                        case NATIVE_ADAPTER_CONFIGURATION_ERROR:
                            acbErrorCode = 6;
                            break;
                        case INVALID_REQUEST_URL:
                            acbErrorCode = 7;
                            break;
                        case INVALID_RESPONSE:
                        case NETWORK_INVALID_REQUEST:
                        case NETWORK_INVALID_STATE:
                            acbErrorCode = 5;
                            break;
                    }
                    ErrorInfo acbAdError = new ErrorInfo(acbErrorCode, nativeErrorCode.toString());
                    notifyLoadFailed(acbAdError);
                }
            });

            EnumSet<RequestParameters.NativeAdAsset> desiredAssets = EnumSet.of(RequestParameters.NativeAdAsset.TITLE,
                    RequestParameters.NativeAdAsset.TEXT,
                    RequestParameters.NativeAdAsset.MAIN_IMAGE,
                    RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
                    RequestParameters.NativeAdAsset.ICON_IMAGE);

            RequestParameters mRequestParameters = new RequestParameters.Builder().
                    desiredAssets(desiredAssets)
                    .build();

            // The renderer binds ads to the adapter's container layout and puts the privacy
            // information icon in the image view with that id.
            MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(new ViewBinder.Builder(R.layout.mopub_container_view)
                    .privacyInformationIconImageId(R.id.privacy_infomation_icon_image)
                    .build());

            // The renderer is registered before the request is made, so the loaded ad can be
            // rendered with it.
            moPubNative.registerAdRenderer(adRenderer);
            moPubNative.makeRequest(mRequestParameters);
        }
    }

    @Override
    public final void release() {
        super.release();
        // Nulling after destroy lets a later loadAd start fresh and keeps a second release from
        // destroying the same object again.
        if(moPubNative != null) {
            moPubNative.destroy();
            moPubNative = null;
        }
    }
}
