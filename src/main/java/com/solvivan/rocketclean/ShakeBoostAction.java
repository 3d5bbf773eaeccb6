/*
 * Holds the listener that a ShakeDetector calls when shake-to-boost fires. On each call it may
 * reset the clean state, then opens MainActivity on its memory function, vibrates and logs events.
 * Last, it records the time of the shake in the "optimizer_shake_boost" store.
 * ShakeBoostEnableObserver and ShakeBoostPermissionListener put shakeAction on the detector when
 * the switch is on.
 */
package com.solvivan.rocketclean;

import android.app.Service;
import android.content.Intent;
import android.os.Vibrator;

import com.bridazo.test.main.MainActivity;

/**
 * Action run when a shake is detected.
 */
public final class ShakeBoostAction {

    /**
     * One listener object per ShakeBoostAction; the same instance is assigned to the detector's
     * listener field each time the detector is started.
     */
    public ShakeDetector.ShakeListener shakeAction = new ShakeDetector.ShakeListener() {
        @Override public void onShake() {
            // The reset runs only when hasCleanRecord is false and more than 2 * 60 * 1000 =
            // 120000 ms have passed since the last clean time. For example, a last clean 150 s ago
            // gives 150000 > 120000, so the state is reset.
            if (!IgnoreListProvider.hasCleanRecord() &&
                    System.currentTimeMillis() - IgnoreListProvider.getLastCleanTime() > 2 * 60 *
                            1000) {
                IgnoreListProvider.resetCleanState();
            }
            // NEW_TASK is needed because the start comes from the application context, not an
            // activity. SINGLE_TOP with CLEAR_TOP reuses an existing MainActivity instead of
            // stacking another one.
            Intent intent = new Intent(AppContext.getContext(), MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION)
                    .putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO",
                            "EXTRA_VALUE_MEMORY").putExtra("EXTRA_ORIGIN_NAME", "shake");
            AppContext.getContext().startActivity(intent);
            // The service may be null, so vibration is skipped then. The pattern is off/on
            // durations in ms, starting with a 100 ms wait, and repeat -1 plays it once.
            Vibrator vibrator = (Vibrator) AppContext.getContext().getSystemService(Service.VIBRATOR_SERVICE);

            if (vibrator != null) {
                long[] pattern = { 100, 100, 100, 100, 700, 500 };
                vibrator.vibrate(pattern, -1);
            }
            EventTracker.logEvent2("ShakeToBoost_Shaken");
            // The count is raised only while the remind flag is true. It is a read-add-write that
            // starts from 0 when the key is missing.
            if (PreferenceStore2.getStore(AppContext.getContext(), "optimizer_shake_boost")
                    .getBoolean("PREF_KEY_SHAKE_BOOST_REMIND_USE_FUNCTION_ENABLE", false)) {
                PreferenceStore2.getStore(AppContext.getContext(), "optimizer_shake_boost")
                        .putInt("PREF_KEY_SHAKE_BOOST_DURING_REMIND_ENABLE_COUNT",
                                PreferenceStore2.getStore(AppContext.getContext(),
                                        "optimizer_shake_boost")
                                        .getInt("PREF_KEY_SHAKE_BOOST_DURING_REMIND_ENABLE_COUNT", 0)
                                        + 1);
                EventTracker2.logTopicEvent("topic-72ha1kopm", "shaketoboost_shaken_inremind");
                EventTracker.logEvent2("ShakeToBoost_Shaked_InRemind");
            }
            EventTracker2.logTopicEvent("topic-72ha1kopm", "shaketoboost_shaken");
            // Written after all events are logged, so it holds the time of the most recent shake.
            PreferenceStore2.getStore(AppContext.getContext(), "optimizer_shake_boost")
                    .putLong("PREF_KEY_SHAKE_BOOST_LAST_TIME", System.currentTimeMillis());
        }
    };
}
