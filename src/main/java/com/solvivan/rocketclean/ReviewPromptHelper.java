package com.solvivan.rocketclean;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Rate prompt on the main screen. It is off unless config "Application/Modules/RateAlert/MainPage"
 * names the session count from which it may show, and it shows at most once per session.
 */
public final class ReviewPromptHelper {
    private static final String PREF_FILE = "optimizer_rate_alert";
    private static final String KEY_LAST_SESSION = "PREF_KEY_MAIN_PAGE_RATE_ALERT_SESSION";

    private ReviewPromptHelper() {
    }

    public static boolean shouldShow() {
        int minSessions = ConfigReader.getInt(0, new String[]{"Application", "Modules", "RateAlert", "MainPage"});
        if (minSessions == 0) {
            return false;
        }
        int session = AppSession.getSessionCount();
        return session >= minSessions
                && PreferenceStore2.open(AppContext.getContext(), PREF_FILE).getInt(KEY_LAST_SESSION, 0) != session
                && AppLockReporter.canShow();
    }

    /**
     * The prompt counts as shown when it appears.
     */
    public static Dialog create(Activity activity) {
        RateAlertDialog dialog = new RateAlertDialog(activity, null, "MainPage");
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                PreferenceStore2.open(AppContext.getContext(), PREF_FILE).putInt(KEY_LAST_SESSION, AppSession.getSessionCount());
                AppLockReporter.markShown();
                EventTracker.logEventWithParamArray("RateAlert_Viewed", new String[]{"type", "MainPage"});
            }
        });
        return dialog;
    }
}
