/*
 * Handles the app's session-start broadcast by getting the done-page ads ready ahead of time.
 * Unless ads have been removed, it preloads the "BoostDone" native ad and the "DonePage"
 * interstitial, each only when its DonePageConfig switch is on.
 */
package com.bridazo.test.module.donepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.solvivan.rocketclean.AdConfig;
import com.solvivan.rocketclean.InterstitialCounter;
import com.solvivan.rocketclean.NativeAdManagerWrapper;

/**
 * 接收app session开始的广播
 * 收到该信号时准备donepage广告以及donepage switch广告
 */
public class PromoteSessionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or an empty action is ignored, so getAction can be switched on safely
        // below.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        switch (intent.getAction()) {
            case "hs.app.session.SESSION_START": {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                }
                // The configuration is loaded before hasRemovedAds is read, so that check sees
                // loaded values.
                AdConfig.load();
                if (AdConfig.hasRemovedAds()) {
                    // Once ads are removed, neither preload runs, whatever the DonePageConfig
                    // switches say.
                    break;
                }
                if (DonePageConfig.isBoostDoneEnabled()) {
                    NativeAdManagerWrapper.preload2("BoostDone");
                }
                if (DonePageConfig.isPromoteEnabled()) {
                    // The done page interstitial is prepared only when none is ready yet.
                    if (InterstitialCounter.getAvailableCount("DonePage") == 0) {
                         InterstitialCounter.preload("DonePage");
                    }
                }
                break;
            }
        }
    }
}
