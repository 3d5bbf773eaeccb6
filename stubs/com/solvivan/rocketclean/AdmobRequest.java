// Stand-in for the Google Mobile Ads SDK (AdMob / DFP / AdX), under the name the app code uses: AdmobRequest.
// only the members the app calls. Loads answer on the main thread with a plain ad built from the
// ad unit id, or fail with error code 3 (no fill) for an empty id or one containing "invalid".
package com.solvivan.rocketclean;

import android.os.Bundle;

/**
 * Google's PublisherAdRequest; internalRequest is the request its ads load with.
 */
public class AdmobRequest {
    public final AdmobAdRequest internalRequest;

    AdmobRequest(AdmobAdRequest internalRequest) {
        this.internalRequest = internalRequest;
    }

    public static class Builder {
        private final AdmobAdRequest.Builder builder = new AdmobAdRequest.Builder();
        private String contentUrl;

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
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

        public AdmobRequest build() {
            return new AdmobRequest(builder.build());
        }
    }
}
