// Stand-in for the MoPub SDK: only the members the app calls. Loads answer on the main thread with a
// plain ad built from the ad unit id, or fail with NO_FILL for an empty id or one containing
// "invalid". No network.
package com.mopub.common;

import android.content.Context;

import adstandin.StandIn;

public final class MoPub {
    public interface SdkInitializationListener {
        void onInitializationFinished();
    }

    private static volatile boolean canCollectPersonalInformation;

    private MoPub() {
    }

    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInitializationFinished();
                }
            }
        });
    }

    /**
     * Whether ads may use personal data (the user's GDPR consent).
     */
    public static void setCanCollectPersonalInformation(boolean allowed) {
        canCollectPersonalInformation = allowed;
    }
}
