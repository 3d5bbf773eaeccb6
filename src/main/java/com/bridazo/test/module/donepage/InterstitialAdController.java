package com.bridazo.test.module.donepage;

import android.app.Activity;

import com.solvivan.rocketclean.AdManager;
import com.solvivan.rocketclean.DonePageInterstitial;
import com.solvivan.rocketclean.InterstitialAdFactory;

/**
 * The interstitial an old done page may play before its entrance card is revealed. It takes a
 * ready ad of the done page placement (none while ads are removed) and lets AdManager play it.
 * The page's next step runs once the ad is closed; it is also kept in pendingAction, which the
 * page runs from onResume, because the page is paused while the ad is on screen. The step runs
 * only once either way.
 */
public final class InterstitialAdController {
    private DonePageInterstitial ad;

    /**
     * True once an ad has been put on screen.
     */
    public boolean shown;

    /**
     * The step waiting for the ad to close, or null.
     */
    public Runnable pendingAction;

    /**
     * entrance is the module the done page reports; source names the page kind (for example
     * "CardList").
     */
    public InterstitialAdController(Activity activity, String entrance, String source) {
        ad = InterstitialAdFactory.create(activity, entrance, source, null);
    }

    /**
     * Takes a ready ad for a later showAd, then runs next.
     */
    public void loadAd(Runnable next) {
        if (ad != null) {
            ad.load();
        }
        next.run();
    }

    /**
     * Plays a ready ad; next runs when it is closed, or at once when no ad could be shown.
     */
    public void showAd(final Runnable next) {
        final Runnable once = new Runnable() {
            private boolean done;

            @Override
            public void run() {
                if (done) {
                    return;
                }
                done = true;
                if (pendingAction == this) {
                    pendingAction = null;
                }
                next.run();
            }
        };
        AdManager.Holder.getInstance().showInterstitial(ad, new AdManager.AdLoadCallback() {
            @Override
            public void onResult(boolean hasAd, boolean loaded) {
                if (!hasAd) {
                    once.run();
                    return;
                }
                shown = true;
                pendingAction = once;
                AdManager.Holder.getInstance().runAfterAdClosed(new AdManager.AdShowCallback() {
                    @Override
                    public void onComplete() {
                        once.run();
                    }
                });
            }
        });
    }

    /**
     * Drops the ad and any waiting step.
     */
    public void release() {
        pendingAction = null;
        if (ad != null) {
            ad.release();
            ad = null;
        }
        AdManager.Holder.getInstance().release();
    }
}
