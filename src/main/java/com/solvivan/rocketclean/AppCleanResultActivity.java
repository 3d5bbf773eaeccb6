/*
 * Shows a result screen built around CleanAdView and fills its subtitle with the total time saved
 * by a set of apps. It then passes those apps' package names to MemoryScanner for a clean. The app
 * list comes from the "EXTRA_KEY_APP_INFO_LIST" extra when that extra is present and non-empty.
 * Otherwise AppUsageManager scans asynchronously with the full filter, and the same calculation
 * runs in its callback. The destroyed flag, set in onDestroy, keeps late scan callbacks away from
 * the released view, and back presses are ignored, so the screen closes only through the close
 * button or when the ad closes.
 */
package com.solvivan.rocketclean;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.tormerio.device.clean.memory.HSAppMemory;
import com.tormerio.device.common.HSAppUsageInfo;

import java.util.ArrayList;
import java.util.List;

public class AppCleanResultActivity extends LocalizedActivity {


    CleanAdView adView;

    /**
     * Set in onDestroy and checked first in both AppUsageManager callbacks, which can arrive after
     * the activity has been destroyed.
     */
    private boolean destroyed;

    /**
     * Builds nothing itself; it hands the prepared package list to the shared MemoryScanner
     * instance.
     */
    private void startMemoryScan(List<HSAppMemory> memories) {
        MemoryScanner.Holder.getInstance().startClean(memories, new MemoryScanner.CleanListener() {
            @Override
            public void onProgressUpdated(int scanned, int total, HSAppMemory current) {
            }

            @Override
            public void onSucceeded(List<HSAppMemory> accelerated, final long gainedMemorySize) {

            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {

            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Zero for both animations removes the exit transition, so the screen disappears at once.
        overridePendingTransition(0, 0);
    }

    @Override
    protected final int getActivityThemeResId() {
        return R.style.nt;
    }

    /**
     * Deliberately does not call super, so the back key cannot dismiss this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Allows the window to be shown on top of the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        adView = new CleanAdView(this);
        adView.setAdListener(new CleanAdView.AdListener2() {
            @Override
            public void onAdClosed() {
                // If a content URI extra was supplied, its observers are notified before the
                // screen finishes; a missing or empty extra skips the notification.
                String contentUri = getIntent().getStringExtra("EXTRA_KEY_CONTENT_URI");
                if (!TextUtils.isEmpty(contentUri)) {
                    getContentResolver().notifyChange(Uri.parse(contentUri), null);
                }
                finish();
            }
        });
        setContentView(adView);

        String buttonText = getString(R.string.y7);
        String title = getString(R.string.wv);
        String typeFrom = getIntent().getStringExtra("EXTRA_KEY_TYPE_FROM");
        adView.setup(typeFrom, title, buttonText, new CleanAdView.BoostViewListener() {
            @Override
            public void onCloseClicked() {
                finish();
            }
        });

        // A null or empty extra falls back to a fresh usage scan instead of treating the list as
        // zero saved time.
        ArrayList<HSAppUsageInfo> appInfoList = getIntent().getParcelableArrayListExtra("EXTRA_KEY_APP_INFO_LIST");
        if (appInfoList == null || appInfoList.isEmpty()) {

            AppUsageManager.InstanceHolder.getInstance().setFilter(AppFilters.buildFullFilter());
            AppUsageManager.InstanceHolder.getInstance().startScan(new AppUsageManager.AppUsageListener() {
                @Override
                public void onUsageLoaded(List<HSAppUsageInfo> list) {
                    if (destroyed) {
                        return;
                    }
                    List<HSAppMemory> appMemories = new ArrayList<>();
                    // The /60 and %60 split below treats the summed save time as minutes. For 125
                    // the subtitle uses a64 with 2 and 5, for 120 it uses a63 with 2, and for 45
                    // it uses a62 with 45; an empty list gives a62 with 0.
                    long totalMin = 0;
                    for (HSAppUsageInfo info : list) {
                        totalMin = totalMin + info.getSaveTime();
                        HSAppMemory memory = new HSAppMemory(info.getPackageName());
                        appMemories.add(memory);
                    }
                    long totalHour = totalMin / 60;
                    long min = totalMin % 60;
                    String text;
                    if (totalHour > 0) {
                        if (min > 0) {
                            text = getString(R.string.a64, totalHour, min);
                        } else {
                            text = getString(R.string.a63, totalHour);
                        }
                    } else {
                        text = getString(R.string.a62, min);
                    }
                    adView.setSubtitle(text);
                    startMemoryScan(appMemories);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    if (destroyed) {
                        return;
                    }
                    // On a scan error the subtitle is cleared and no memory clean is started.
                    adView.setSubtitle("");
                }
            });
        } else {
            List<HSAppMemory> appMemories = new ArrayList<>();
            // Same calculation as the scan callback: for example, 125 minutes becomes 2 hours and
            // 5 minutes and selects a64.
            long totalMin = 0;
            for (HSAppUsageInfo info : appInfoList) {
                totalMin = totalMin + info.getSaveTime();
                HSAppMemory memory = new HSAppMemory(info.getPackageName());
                appMemories.add(memory);
            }
            long totalHour = totalMin / 60;
            long min = totalMin % 60;
            String text;
            if (totalHour > 0) {
                if (min > 0) {
                    text = getString(R.string.a64, totalHour, min);
                } else {
                    text = getString(R.string.a63, totalHour);
                }
            } else {
                text = getString(R.string.a62, min);
            }
            adView.setSubtitle(text);
            startMemoryScan(appMemories);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set before the view is released, so any scan callback delivered later
        // returns early instead of using it.
        destroyed = true;
        adView.release();
    }
}
