package com.bridazo.test.module.donepage.donepageresult.donepagead;

import java.util.List;

import net.vallara.ads.b.a_2;
import net.vallara.ads.base.k;
import net.vallara.ads.common.j.f;

final class PromoteAdActivity$2 implements a_2.a_3 {
    final PromoteAdActivity activity;
    final Runnable runnable;

    PromoteAdActivity$2(PromoteAdActivity promoteAdActivity, Runnable runnable) {
        this.activity = promoteAdActivity;
        this.runnable = runnable;
    }

    @Override
    public final void a(List<k> list) {
        // The loader is cleared first, on success and on error alike, so that loadAd can start a
        // new load.
        this.activity.adLoader = null;
        // A null or empty list only clears the loader; the current ad stays on screen.
        if (list != null && !list.isEmpty()) {
            // When the activity is finishing, every delivered ad gets m() and none is kept.
            if (this.activity.isFinishing()) {
                for (k ad : list) {
                    ad.m();
                }
                return;
            }
            if (this.activity.flashButton != null) {
                this.activity.flashButton.m_state = false;
            }
            // Only the first ad is used. It joins adList so onDestroy can reach it.
            this.activity.adList.add(list.get(0));
            this.activity.currentAd = list.get(0);
            this.runnable.run();
        }
    }

    @Override
    public final void a(f error) {
        this.activity.adLoader = null;
        new StringBuilder("loadNewNativeAd(), onAdFinished(), hsError = ").append(error);
    }
}
