/*
 * Shows a full-screen boost view that can appear over the lock screen and frees memory held by a
 * list of apps. The list comes from the launching intent or, when none is given, from a fresh
 * scan. onCreate wires the view's close and ad-closed callbacks first. Both paths then put a bold
 * total size in the subtitle and hand the list to cleanApps. The screen ends on the close click,
 * or when the ad closes after notifying observers of an optional content URI from the intent.
 */
package com.bridazo.test.module.memoryboost;

import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import com.solvivan.rocketclean.R;
import com.tormerio.device.clean.memory.HSAppMemory;
import com.solvivan.rocketclean.MemoryScanner;
import com.solvivan.rocketclean.LocalizedActivity;
import com.solvivan.rocketclean.CleanAdView;
import com.solvivan.rocketclean.AppFilters;
import com.solvivan.rocketclean.FormattedSize;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MemoryFastBoostActivity extends LocalizedActivity {
    /**
     * Created in onCreate before any scan starts, because the scan callbacks write its subtitle;
     * released in onDestroy.
     */
    CleanAdView boostView;

    @Override
    protected final int getActivityThemeResId() {
        return R.style.lg;
    }

    @Override // android.app.Activity
    public void finish() {
        super.finish();
        // Passing zero for both animations makes the screen disappear with no exit transition.
        overridePendingTransition(0, 0);
    }

    /**
     * The back key does nothing here, so the ways out shown are the close click and the ad-closed
     * callback.
     */
    @Override // android.app.Activity
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // FLAG_SHOW_WHEN_LOCKED
        getWindow().addFlags(524288);
        boostView = new CleanAdView(this);
        boostView.setAdListener(new CleanAdView.AdListener2() {
            @Override
            public final void onAdClosed() {
                // The URI is optional: a missing or empty extra skips the change notification, and
                // the screen still finishes.
                String stringExtra = MemoryFastBoostActivity.this.getIntent().getStringExtra("EXTRA_KEY_CONTENT_URI");
                if (!TextUtils.isEmpty(stringExtra)) {
                    MemoryFastBoostActivity.this.getContentResolver().notifyChange(Uri.parse(stringExtra), null);
                }
                MemoryFastBoostActivity.this.finish();
            }
        });
        setContentView(boostView);
        String string = getString(R.string.xu);
        String string2 = getString(R.string.wc);
        // The listener passed here closes the screen on the close click; the boost-start hook is
        // left empty.
        boostView.setup(getIntent().getStringExtra("EXTRA_KEY_TYPE_FROM"), string2, string, new CleanAdView.BoostViewListener() {
            @Override
            public final void onCloseClicked() {
                MemoryFastBoostActivity.this.finish();
            }

            public final void onBoostStart() {
            }
        });
        ArrayList parcelableArrayListExtra = getIntent().getParcelableArrayListExtra("EXTRA_KEY_APP_INFO_LIST");
        if (parcelableArrayListExtra == null || parcelableArrayListExtra.isEmpty()) {
            // Nothing was handed over, so scan for running apps first and clean what is found
            MemoryScanner.Holder.getInstance().setAppFilter(AppFilters.buildCleanFilter());
            MemoryScanner.Holder.getInstance().startScan(false, new MemoryScanner.CleanListener() {
                @Override
                public final void onStarted() {
                }

                @Override
                public final void onSucceeded(List<HSAppMemory> list, long j) {
                    // FormattedSize turns the byte total into display text; only that text is
                    // bolded, and the suffix string after it stays plain.
                    FormattedSize fileSize = new FormattedSize(j);
                    SpannableString spannableString2 = new SpannableString(fileSize.text + MemoryFastBoostActivity.this.getString(R.string.a5y));
                    // bold size text, SPAN_EXCLUSIVE_EXCLUSIVE
                    spannableString2.setSpan(new StyleSpan(1), 0, fileSize.text.length(), 33);
                    boostView.setSubtitle(spannableString2);
                    // Only the apps this scan reported are handed to the clean.
                    cleanApps(list);
                }

                @Override
                public final void onProgressUpdated(int i, int i2, HSAppMemory hSAppMemory) {
                }

                @Override
                public final void onFailed(int i, String str) {
                    // A failed scan blanks the subtitle and starts no clean; the screen then waits
                    // for a close click or the ad.
                    boostView.setSubtitle("");
                }
            });
            return;
        }
        // Sums getSize over every handed-over app, so two apps of 1000 and 2500 bytes give a
        // subtitle built from 3500. Each element must be an HSAppMemory, or the cast below throws.
        long j = 0;
        Iterator it = parcelableArrayListExtra.iterator();
        while (true) {
            // j2 holds the running total at the top of each pass, so once the iterator is
            // exhausted it is the full sum.
            long j2 = j;
            if (!it.hasNext()) {
                FormattedSize fileSize = new FormattedSize(j2);
                SpannableString spannableString2 = new SpannableString(fileSize.text + getString(R.string.a5y));
                spannableString2.setSpan(new StyleSpan(1), 0, fileSize.text.length(), 33);
                boostView.setSubtitle(spannableString2);
                cleanApps(parcelableArrayListExtra);
                return;
            }
            HSAppMemory hSAppMemory = (HSAppMemory) it.next();
            j = hSAppMemory.getSize() + j2;
        }
    }

    private void cleanApps(List<HSAppMemory> list) {
        // Starts the clean on the shared scanner; every callback is empty, so neither success nor
        // failure changes this screen.
        MemoryScanner.Holder.getInstance().startClean(list, new MemoryScanner.CleanListener() {
            @Override
            public final void onStarted() {
            }

            @Override
            public final void onSucceeded(List<HSAppMemory> list2, long j) {
            }

            @Override
            public final void onProgressUpdated(int i, int i2, HSAppMemory hSAppMemory) {
            }

            @Override
            public final void onFailed(int i, String str) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onCreate always creates the view before any return, so it is never null here.
        boostView.release();
    }
}
