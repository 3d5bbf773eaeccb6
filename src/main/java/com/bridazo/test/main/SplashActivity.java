/*
 * Opens the app: on the first launch it shows a start page with a start button and a privacy link,
 * and later launches go on to MainActivity after one second. A stored flag picks the path, and the
 * start button clears it. On each resume it also adds a one-tap-boost home-screen shortcut once,
 * guarded by a second stored flag. When call assistance is supported, it logs whether number
 * access is granted and runs contact, call log and SMS lookups on background threads when the
 * matching permissions are not held.
 */
package com.bridazo.test.main;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.CallLog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.CallAssistantUtil;
import com.solvivan.rocketclean.FunctionDetailActivity;
import com.solvivan.rocketclean.PermissionChecker;
import com.solvivan.rocketclean.PreferenceStore2;
import com.solvivan.rocketclean.ToolbarBaseActivity;
import com.bridazo.test.module.onetapboost.OneTapBoostActivity;
import com.solvivan.rocketclean.EventTracker;

public class SplashActivity extends ToolbarBaseActivity {

    private Handler handler = new Handler();
    /**
     * Read once in onCreate; it decides both the layout path there and whether onResume schedules
     * the automatic move on.
     */
    private boolean firstEntry;

    @Override
    protected final int getActivityThemeResId() {
        return R.style.g4;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ax);

        // A missing flag counts as a first entry; only the start button sets it to false.
        firstEntry = PreferenceStore2.getInstance(this, "rocket_clean_splash")
                .getBoolean("PREF_KEY_SPLASH_ACTIVITY_FIRST_ENTRY", true);
        if (firstEntry) {
            Button startText = (Button) findViewById(R.id.jd);
            startText.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    EventTracker.logEvent("Splash_Start_clicked");
                    Intent startIntent = new Intent(SplashActivity.this, MainActivity.class);
                    startIntent.putExtra("EXTRA_FROM_SPLASH", true);

                    // The flag is cleared only after a tap, so leaving the splash before tapping
                    // shows the start page again on the next launch.
                    startActivity(startIntent);

                    PreferenceStore2
                            .getInstance(SplashActivity.this, "rocket_clean_splash")
                            .putBoolean("PREF_KEY_SPLASH_ACTIVITY_FIRST_ENTRY", false);
                    finish();
                }
            });

            TextView privacyLabel = (TextView) findViewById(R.id.je);
            privacyLabel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            privacyLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    Intent intent = new Intent(SplashActivity.this, FunctionDetailActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            LinearLayout startPageWrapper = (LinearLayout) findViewById(R.id.jc);
            // Hides the start page; onResume moves on after the delay instead.
            startPageWrapper.setVisibility(View.GONE);
        }

        if (CallAssistantUtil.isSupported()) {
            if (CallAssistantUtil.hasNumberAccess()) {
                EventTracker.logEvent("CallAss_IfAccess_Received", "AccessType", "Allow");
            } else {
                EventTracker.logEvent("CallAss_IfAccess_Received", "AccessType", "NotAllow");
                // Runs off the main thread, and any exception it throws is swallowed so a failure
                // cannot stop the splash.
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            if(!PermissionChecker.hasPermission(Manifest.permission.READ_CONTACTS)){
                                CallAssistantUtil.queryNumber("911");
                            }
                            if (!PermissionChecker.hasPermission(Manifest.permission.READ_CALL_LOG)) {
                                ContentResolver cr = AppContext.getContext().getContentResolver();
                                Uri contacts = CallLog.Calls.CONTENT_URI;
                                String callHistoryOrderByParamName = CallLog.Calls.DATE + " " + "DESC";
                                // Asks only for the cached name column, newest calls first, and
                                // closes the cursor without reading any row.
                                Cursor cursor = cr.query(contacts, new String[] {CallLog.Calls.CACHED_NAME}, null, null, callHistoryOrderByParamName);
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        } catch (Exception e) {
                            // ignored
                        }
                    }
                }).start();
            }
            // Checked on its own, so the SMS lookup runs even when number access is granted, as
            // long as READ_SMS is not held.
            if (!PermissionChecker.hasPermission(Manifest.permission.READ_SMS)) {
                new Thread(new Runnable() {
                    @Override
                    public final void run () {
                        CallAssistantUtil.querySms("911");
                    }
                }).start();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the pending move to MainActivity, so it never fires while the splash is paused;
        // onResume posts it again.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.logEvent("Splash_Viewed");

        if (firstEntry) {
            EventTracker.logEvent("Splash_FirstStart_Viewed");
        }

        // Stored under a separate preference name from the splash flag, so the shortcut is sent at
        // most once per install, whatever the first-entry state.
        boolean alreadyCreated = PreferenceStore2
                .getInstance(AppContext.getContext(), "rocket_clean_one_tap_boost")
                .getBoolean("PREF_KEY_ONE_TAP_BOOST_SHORT_CUT_CREATED", false);
        if (!alreadyCreated) {
            String appName = AppContext.getContext().getString(R.string.gu);

            Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            // The "duplicate" extra set to false asks the launcher not to add a second copy of the
            // shortcut.
            addShortcutIntent.putExtra("duplicate", false);
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appName);
            addShortcutIntent.putExtra(
                    Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(
                            AppContext.getContext(),
                            R.drawable.a2k
                    )
            );
            Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
            shortcutIntent.setClass(AppContext.getContext(), OneTapBoostActivity.class);
            shortcutIntent.setAction(Intent.ACTION_MAIN);
            shortcutIntent.putExtra("duplicate", false);
            // The shortcut opens OneTapBoostActivity with no animation and with its task cleared.
            shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addShortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
            AppContext.getContext().sendBroadcast(addShortcutIntent);

            // Marked as created once the broadcast is sent; the code gets no word back on whether
            // the launcher added it.
            PreferenceStore2
                    .getInstance(AppContext.getContext(), "rocket_clean_one_tap_boost")
                    .putBoolean("PREF_KEY_ONE_TAP_BOOST_SHORT_CUT_CREATED", true);
        }

        if (!firstEntry) {
            // Posted on every resume; onPause removes it, so a quick pause and resume restarts the
            // one-second wait.
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    intent.putExtra("EXTRA_FROM_SPLASH", true);
                    startActivity(intent);
                    overridePendingTransition(R.anim.x, R.anim.ac);
                    finish();
                }
            }, 1000);
        }
    }
}
