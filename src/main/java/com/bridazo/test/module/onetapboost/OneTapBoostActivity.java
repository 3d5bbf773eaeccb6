/*
 * A config flag decides what this activity does. Either it forwards to MainActivity's memory
 * function, or it shows a CleanAdView, scans memory, puts the found size in the subtitle and then
 * cleans the found apps. The back key is ignored, the activity finishes itself in onStop, and it
 * uses no exit transition. onDestroy releases the view if one was created.
 */
package com.bridazo.test.module.onetapboost;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.solvivan.rocketclean.AppFilters;
import com.solvivan.rocketclean.CleanAdView;
import com.solvivan.rocketclean.ConfigReader;
import com.solvivan.rocketclean.EventTracker;
import com.solvivan.rocketclean.FormattedSize;
import com.solvivan.rocketclean.IgnoreListProvider;
import com.solvivan.rocketclean.LocalizedActivity;
import com.solvivan.rocketclean.MemoryScanner;
import com.solvivan.rocketclean.R;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.bridazo.test.main.MainActivity;

import java.util.List;

public class OneTapBoostActivity extends LocalizedActivity {

    /**
     * Stays null when the forwarding branch runs; onDestroy checks for that.
     */
    CleanAdView boostView;

    @Override
    public void finish() {
        super.finish();
        // Called after finish so the closing activity has no exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected final int getActivityThemeResId() {
        return R.style.mt;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.y, R.anim.y);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.fp));
            getWindow().setNavigationBarColor(getResources().getColor(R.color.fp));
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);

        Intent intent = getIntent();
        if (intent != null) {
            // Changes the intent held by this activity, so later getIntent calls see the origin
            // extra.
            intent.putExtra("EXTRA_ORIGIN_NAME", "OneTapBoost");
        }

        // Defaults to true when the config key is missing, which means forwarding is the default
        // path.
        if (ConfigReader.getBoolean(true, new String[] {"Application", "Modules", "OneTapBoost", "IfintoMainPage"})) {
            long lastCleanTime = IgnoreListProvider.getLastCleanTime();
            // The expire time is in seconds and defaults to 120, multiplied by 1000 to compare
            // with milliseconds. A clean 150 s ago gives 150000 > 120000, so the clean state is
            // reset.
            if ((System.currentTimeMillis() - lastCleanTime) >
                    (ConfigReader.getInt(120, new String[] {"Application", "Modules", "MemoryBoost", "CleanExpireTime"}) * 1000)) {
                IgnoreListProvider.resetCleanState();
            }

            // This activity is not finished here; onStop finishes it once MainActivity hides it.
            Intent intent2 = new Intent(this, MainActivity.class);

            intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            intent2.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");

            startActivity(intent2);
        } else {

            boostView = new CleanAdView(this);
            setContentView(boostView);
            boostView.setup("onetapboost", getString(R.string.gu), getString(R.string.y7), new CleanAdView.BoostViewListener() {
                @Override
                public void onCloseClicked() {
                    finish();
                }
            });

            // The filter is set before startScan so this scan uses it.
            MemoryScanner.Holder.getInstance().setAppFilter(AppFilters.buildCleanFilter());
            MemoryScanner.Holder.getInstance().startScan(false, 
                    new MemoryScanner.CleanListener() {
                        @Override
                        public void onSucceeded(List<HSAppMemory> appsList, long totalSize) {
                            // An empty result leaves the subtitle as an empty string.
                            CharSequence reminder = "";
                            if (!appsList.isEmpty()) {
                                FormattedSize formattedSize = new FormattedSize(totalSize);
                                StringBuilder double_mb = new StringBuilder(formattedSize.text);
                                double_mb.append(" ").append(getResources().getString(R.string.y6));
                                SpannableStringBuilder spannableString = new SpannableStringBuilder(double_mb);
                                // Only the size text is bold. For example, with "120 MB" followed
                                // by a space and a suffix, characters 0 to 6 are bold.
                                spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, formattedSize.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                reminder = spannableString;
                            }
                            boostView.setSubtitle(reminder);
                            // Cleans exactly the apps the scan returned; every clean callback is
                            // empty, so the result is not shown.
                            MemoryScanner.Holder.getInstance().startClean(appsList, new MemoryScanner.CleanListener() {
                                @Override
                                public void onSucceeded(List<HSAppMemory> appsList, long totalSize) {
                                }

                                @Override
                                public void onFailed(int i, String s) {
                                }

                                @Override
                                public void onProgressUpdated(int progress, int max, HSAppMemory appMemory) {
                                }
                            });
                        }

                        @Override
                        public void onFailed(int i, String s) {
                            // A failed scan clears the subtitle.
                            boostView.setSubtitle("");
                        }

                        @Override
                        public void onProgressUpdated(int progress, int max, HSAppMemory appMemory) {
                        }
                    });
        }

        // Logged on both paths, after either the forward or the scan has started.
        EventTracker.logEvent2("OneTapBoost_Icon_Clicked");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (boostView != null) {
            boostView.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming back leaves the close button, or leaving the screen, as the way out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Finishing when hidden keeps the activity from staying in the back stack after the user
        // leaves it.
        finish();
    }
}
