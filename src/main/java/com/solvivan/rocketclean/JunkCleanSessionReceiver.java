package com.solvivan.rocketclean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A real clean ending with its session stamps the end time; the next new session is clean-valid
 * only if it starts within 120 s (120,000 ms) of that stamp.
 */
public class JunkCleanSessionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        switch (intent.getAction()) {
            case "hs.app.session.SESSION_START": {
                // A repeated start with the same session id is ignored, so the flags are not reset
                // twice.
                if (JunkCleanStore.getCleanSessionId() != intent.getIntExtra("hs.app.session.SESSION_ID", -2)) {
                    JunkCleanStore.setCleanSessionId(intent.getIntExtra("hs.app.session.SESSION_ID", -2));
                    if (JunkCleanStore.isRealCleanInCurrentSession()) {
                        JunkCleanStore.setRealCleanInCurrentSession(false);
                        JunkCleanStore.saveRealCleanInSessionEndTime();
                    }
                    long sessionStartDiff = System.currentTimeMillis() - JunkCleanStore.getRealCleanInSessionEndTime();
                    JunkCleanStore.setCleanValidInCurrentSession(sessionStartDiff < 120 * 1000L);
                }
                break;
            }
            case "hs.app.session.SESSION_END": {
                if (JunkCleanStore.isRealCleanInCurrentSession()) {
                    JunkCleanStore.setRealCleanInCurrentSession(false);
                    JunkCleanStore.saveRealCleanInSessionEndTime();
                }
                break;
            }
            default:
                break;
        }
    }
}
