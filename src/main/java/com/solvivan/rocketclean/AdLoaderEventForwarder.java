/*
 * Forwards ad info from the adapter to a listener: a bundle taken from the object returned by
 * AbstractAdViewAdapter.zzb goes to the object returned by zza.
 */
package com.solvivan.rocketclean;

import android.os.Bundle;

import com.google.ads.mediation.AbstractAdViewAdapter;

public final class AdLoaderEventForwarder extends AdInfoListener {
    private final AbstractAdViewAdapter adapter;

    public AdLoaderEventForwarder(AbstractAdViewAdapter abstractAdViewAdapter) {
        this.adapter = abstractAdViewAdapter;
    }

    @Override
    public final void forwardAdInfo() {
        // Both lookups must be non-null; if either is null, nothing is forwarded.
        if (AbstractAdViewAdapter.zzb(this.adapter) != null && AbstractAdViewAdapter.zza(this.adapter) != null) {
            Bundle bundle = AbstractAdViewAdapter.zzb(this.adapter).p.zzba();
            AbstractAdViewAdapter.zza(this.adapter).zzc(bundle);
        }
    }
}
