/*
 * Reacts only to the hs.app.session.SESSION_START broadcast; other actions, empty actions and null
 * intents are ignored.
 */
package com.solvivan.rocketclean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

public class SessionStartReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            String action = intent.getAction();
            switch (action) {
                case "hs.app.session.SESSION_START":
                    if (Build.VERSION.SDK_INT >= 16) {
                    }
                    // AdConfig.load runs before hasRemovedAds is read. The Done native preload and
                    // DonePage interstitial preload are skipped when ads have been removed.
                    AdConfig.load();
                    if (!AdConfig.hasRemovedAds()) {
                        NativeAdManagerWrapper.preload2("Done");
                        InterstitialCounter.preload("DonePage");
                    }
                    break;
            }
        }
    }
}
