// Stand-in for the Google Mobile Ads SDK (AdMob / DFP / AdX), under the name the app code uses: AdmobAdRequest.
// only the members the app calls. Loads answer on the main thread with a plain ad built from the
// ad unit id, or fail with error code 3 (no fill) for an empty id or one containing "invalid".
package com.solvivan.rocketclean;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Google's AdRequest.
 */
public class AdmobAdRequest {
    public final String requestAgent;
    public final Map<Class<?>, Bundle> networkExtras;

    AdmobAdRequest(Builder builder) {
        this.requestAgent = builder.requestAgent;
        this.networkExtras = builder.networkExtras;
    }

    public static class Builder {
        String requestAgent;
        final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        public Builder setRequestAgent(String requestAgent) {
            this.requestAgent = requestAgent;
            return this;
        }

        public Builder addNetworkExtras(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public AdmobAdRequest build() {
            return new AdmobAdRequest(this);
        }
    }
}
