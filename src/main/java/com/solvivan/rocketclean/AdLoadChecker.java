/*
 * Wraps the vendor config in a Bundle and sends it to the frequency cap provider through
 * ContentProviderCaller. It reads one boolean from the reply.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.os.Bundle;

import net.vallara.ads.base.FrequencyCapProvider;

/**
 * Asks the frequency cap provider whether an ad may be loaded.
 */
public final class AdLoadChecker {
    public static boolean canLoadAd(Context context, VendorInfo adapterconfig) {
        Bundle inputBundle = new Bundle();
        inputBundle.putSerializable("adapterconfig", adapterconfig);
        Bundle returnBundle = ContentProviderCaller.callProvider(context, FrequencyCapProvider.p(context), "canLoadAdAndRecordLoadingAd", null, inputBundle);
        // A null reply, or one without CanLoadAd, means no.
        return returnBundle != null && returnBundle.getBoolean("CanLoadAd");
    }
}
