package com.bridazo.test.module.donepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.bridazo.test.process.ProcessGate;

/**
 * 接收app session开始的广播
 * 收到该信号时准备donepage广告以及donepage switch广告
 */
public class PromoteSessionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with a null or empty action are dropped here, because the switch below cannot
        // take a null string.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }
        switch (intent.getAction()) {
            case "hs.app.session.SESSION_START": {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    boolean isForgroundStart = (intent.getFlags() & Intent.FLAG_RECEIVER_FOREGROUND) != 0;
                    new StringBuilder("onReceive(), session start, isForeground = ").append(isForgroundStart);
                }
                // The gate is refreshed before it is read, so the block check uses the current
                // state rather than a stale one.
                ProcessGate.update();
                if (ProcessGate.isBlocked()) {
                    break;
                }
                if (DonePageConfig.isBoostDoneEnabled()) {
                    net.vallara.ads.b.b_2.a(1, "BoostDone");
                    DonePageManager.getInstance().refresh();
                }
                if (DonePageConfig.isPromoteEnabled()) {
                    // The switch is shown only when the promote helper is not ready yet or its
                    // config asks for a refresh.
                    if (!PromoteHelper.isReady() || PromoteHelper.getConfig().shouldRefresh()) {
                         DonePageSwitch.getInstance().show();
                    }
                }
                break;
            }
        }
    }
}
