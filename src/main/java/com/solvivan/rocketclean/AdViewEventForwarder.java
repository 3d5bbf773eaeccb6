/*
 * Relays each mediation event to the object returned by AbstractAdViewAdapter.zza, passing the
 * adapter itself as the event source. Error codes and reward items are passed through unchanged.
 */
package com.solvivan.rocketclean;

import com.google.ads.mediation.AbstractAdViewAdapter;

public final class AdViewEventForwarder implements MediationListener {
    /**
     * The adapter supplies the receiver of every event and is also passed as each event's source.
     */
    private final AbstractAdViewAdapter adapter;

    public AdViewEventForwarder(AbstractAdViewAdapter abstractAdViewAdapter) {
        this.adapter = abstractAdViewAdapter;
    }

    @Override
    public final void onAdLeftApplication() {
        AbstractAdViewAdapter.zza(this.adapter).onAdLeftApplication(this.adapter);
    }

    @Override
    public final void onAdOpened() {
        AbstractAdViewAdapter.zza(this.adapter).onAdOpened(this.adapter);
    }

    @Override
    public final void onVideoCompleted() {
        AbstractAdViewAdapter.zza(this.adapter).onVideoCompleted(this.adapter);
    }

    @Override
    public final void onAdClosed() {
        AbstractAdViewAdapter.zza(this.adapter).onAdClosed(this.adapter);
        // The two-argument zza is called with null only after the close has been reported, because
        // the line above still reads its receiver through zza.
        AbstractAdViewAdapter.zza(this.adapter, null);
    }

    @Override
    public final void onAdLoaded() {
        AbstractAdViewAdapter.zza(this.adapter).onAdLoaded(this.adapter);
    }

    @Override
    public final void onAdFailedToLoad(int i) {
        // The integer error code is forwarded exactly as received, with no mapping.
        AbstractAdViewAdapter.zza(this.adapter).onAdFailedToLoad(this.adapter, i);
    }

    @Override
    public final void onRewarded(RewardItem rewardItem) {
        AbstractAdViewAdapter.zza(this.adapter).onRewarded(this.adapter, rewardItem);
    }

    @Override
    public final void onVideoStarted() {
        AbstractAdViewAdapter.zza(this.adapter).onVideoStarted(this.adapter);
    }
}
