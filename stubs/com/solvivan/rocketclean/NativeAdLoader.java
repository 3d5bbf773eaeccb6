// Stand-in for the Google Mobile Ads SDK (AdMob / DFP / AdX), under the name the app code uses: NativeAdLoader.
// only the members the app calls. Loads answer on the main thread with a plain ad built from the
// ad unit id, or fail with error code 3 (no fill) for an empty id or one containing "invalid".
package com.solvivan.rocketclean;

import android.content.Context;

import adstandin.StandIn;

/**
 * Google's AdLoader for native ads: an app install ad is served when that kind is asked for,
 * otherwise a content ad.
 */
public final class NativeAdLoader {
    private final Builder builder;

    NativeAdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdmobAdRequest request) {
        final Context context = builder.context;
        final String adUnitId = builder.adUnitId;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (!StandIn.isValidId(adUnitId) || (builder.installListener == null && builder.contentListener == null)) {
                    if (builder.adListener != null) {
                        builder.adListener.onAdFailedToLoad(GoogleStandIn.ERROR_CODE_NO_FILL);
                    }
                } else if (builder.installListener != null) {
                    NativeAppInstallAd ad = new NativeAppInstallAd(context, adUnitId);
                    ad.listener = builder.adListener;
                    builder.installListener.onAdLoaded(ad);
                } else {
                    ContentAd ad = new ContentAd(context, adUnitId);
                    ad.listener = builder.adListener;
                    builder.contentListener.onAdLoaded(ad);
                }
            }
        });
    }

    public static final class Builder {
        final Context context;
        final String adUnitId;
        NativeAppInstallAd.NativeAppInstallAdLoadedListener installListener;
        ContentAd.Listener contentListener;
        AdmobListener adListener;
        NativeAdOptions options;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAppInstallAd(NativeAppInstallAd.NativeAppInstallAdLoadedListener listener) {
            this.installListener = listener;
            return this;
        }

        public Builder forContentAd(ContentAd.Listener listener) {
            this.contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdmobListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withOptions(NativeAdOptions options) {
            this.options = options;
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(this);
        }
    }
}
