package net.vallara.ads.base;

import android.content.Context;

import com.solvivan.rocketclean.AdAdapter;
import com.solvivan.rocketclean.AdContext;

/**
 * Base of the adapters whose ads are full-screen (interstitial and rewarded video): each loaded ad
 * is an InterstitialAdInstance the app shows over its screen.
 */
public abstract class AcbInterstitialAdapter extends AdAdapter {
    protected AcbInterstitialAdapter(Context context, AdContext config) {
        super(context, config);
    }
}
