// Stand-in for the Google Mobile Ads SDK (AdMob / DFP / AdX), under the name the app code uses: AdRequest.
// only the members the app calls. Loads answer on the main thread with a plain ad built from the
// ad unit id, or fail with error code 3 (no fill) for an empty id or one containing "invalid".
package com.solvivan.rocketclean;

import android.os.Bundle;

/**
 * Google's AdRequest as built for DFP native and rewarded loads; request is the built request.
 */
public class AdRequest {
    public final AdmobAdRequest request;

    AdRequest(AdmobAdRequest request) {
        this.request = request;
    }

    public static class Builder {
        private final AdmobAdRequest.Builder builder = new AdmobAdRequest.Builder();
        private String contentUrl;

        public Builder addNetworkExtras(Class<?> adapterClass, Bundle extras) {
            builder.addNetworkExtras(adapterClass, extras);
            return this;
        }

        public Builder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest(builder.build());
        }
    }
}
