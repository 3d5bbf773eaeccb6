package com.solvivan.rocketclean;

import android.content.Context;
import android.os.Build;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Call-state side of the call assistant in the ":work" process. It follows the call state and,
 * when a call ends while the call reminder is on, stores the end time in "optimizer_call_idle",
 * where the after-call content reads it.
 */
public final class CallAssistantInitializer {
    static final String PREF_FILE = "optimizer_call_idle";
    static final String KEY_LAST_CALL_END_TIME = "PREF_KEY_LAST_CALL_END_TIME";

    private CallAssistantInitializer() {
    }

    static final class CallStateListener extends PhoneStateListener {
        private int lastState = TelephonyManager.CALL_STATE_IDLE;
        /** The number of the last ringing call the blacklist ended ("" for a private one). */
        static String lastBlocked;

        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            Context context = AppContext.getContext();
            // A ringing call that the blacklist or a blocking switch covers is ended at once.
            if (state == TelephonyManager.CALL_STATE_RINGING && context != null && BlacklistManager.shouldBlock(phoneNumber)) {
                lastBlocked = phoneNumber == null ? "" : phoneNumber;
                // TelecomManager.endCall exists from API 28; before that the call keeps ringing.
                if (Build.VERSION.SDK_INT >= 28) {
                    try {
                        ((TelecomManager) context.getSystemService(Context.TELECOM_SERVICE)).endCall();
                    } catch (RuntimeException e) {
                        // ANSWER_PHONE_CALLS not granted: the call keeps ringing.
                    }
                }
            }
            // Only a call that was answered or placed counts as ended; a missed ring does not.
            if (state == TelephonyManager.CALL_STATE_IDLE && lastState == TelephonyManager.CALL_STATE_OFFHOOK
                    && context != null && PreferenceSwitchProvider.isCallReminderOpened(context)) {
                PreferenceStore2.open(context, PREF_FILE).putLong(KEY_LAST_CALL_END_TIME, System.currentTimeMillis());
            }
            lastState = state;
        }
    }

    public static final class Holder {
        private static CallStateListener listener;

        private Holder() {
        }

        /**
         * Must run on a thread with a looper; the call states come on it. Runs once.
         */
        public static synchronized void start() {
            Context context = AppContext.getContext();
            if (listener != null || context == null) {
                return;
            }
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony == null) {
                return;
            }
            listener = new CallStateListener();
            try {
                telephony.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            } catch (SecurityException e) {
                listener = null;
            }
        }
    }
}
