/*
 * Shows the memory-clean result screen, even over the lock screen, and starts the clean itself.
 * onCreate builds a CleanAdView and sets up its title and close handling. It then either uses the
 * app list passed in the intent or scans for apps through MemoryScanner. In both cases the
 * subtitle shows the freed size and killApps starts the clean. Closing the ad notifies an optional
 * content URI and finishes without an exit animation.
 */
package com.solvivan.rocketclean;

import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.WindowManager;

import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.List;

public class MemoryCleanResultActivity extends LocalizedActivity {


    CleanAdView resultView;

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animations turns off the exit transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected final int getActivityThemeResId() {
        return R.style.lg;
    }

    @Override
    public void onBackPressed() {
        // 这样子设为空则用户不能返回
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Lets the result appear while the device is locked.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        resultView = new CleanAdView(this);

        resultView.setAdListener(new CleanAdView.AdListener2() {
            @Override
            public final void onAdClosed() {
                // The URI is optional; when the caller supplied one, its registered observers are
                // notified of a change before the activity closes.
                String uri = getIntent().getStringExtra("EXTRA_KEY_CONTENT_URI");
                if (!TextUtils.isEmpty(uri)) {
                    getContentResolver().notifyChange(Uri.parse(uri), null);
                }
                finish();
            }
        });


        String resultTextFormat = getString(R.string.y7);
        String cardTitle = getString(R.string.wp);

        setContentView(resultView);
        resultView.setup(getIntent().getStringExtra("EXTRA_KEY_TYPE_FROM"), cardTitle, resultTextFormat, new CleanAdView.BoostViewListener() {
            @Override
            public final void onCloseClicked() {
                finish();
            }
        });



        // A non-empty list from the caller is cleaned as given; only a missing or empty list
        // triggers a fresh scan with the clean filter.
        ArrayList parcelableArrayListExtra = getIntent().getParcelableArrayListExtra("EXTRA_KEY_APP_INFO_LIST");
        // we should allow clients able to send their own app list
        if (parcelableArrayListExtra == null || parcelableArrayListExtra.isEmpty()) {
            MemoryScanner.Holder.getInstance().setAppFilter(AppFilters.buildCleanFilter());
            MemoryScanner.Holder.getInstance().startScan(false, new MemoryScanner.CleanListener() {

                @Override
                public final void onProgressUpdated(int current, int total, HSAppMemory memory)  { }

                @Override
                public final void onSucceeded(final List<HSAppMemory> apps,final long totalSize) {
                    FormattedSize cpuCoolFormattedSize = new FormattedSize(totalSize);
                    String size = cpuCoolFormattedSize.text;
                    String last = getString(R.string.a6_);
                    SpannableString content = new SpannableString(size + last);
                    // Only the size part is bold: if the formatted size is 5 characters long,
                    // characters 0 to 4 get the span and the appended R.string.a6_ text stays
                    // normal.
                    content.setSpan(new StyleSpan(Typeface.BOLD), 0, size.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    resultView.setSubtitle(content);
                    killApps(apps);
                }

                @Override
                public final void onFailed(int code ,String message) {
                    // If the scan fails, the subtitle is emptied and no clean is started.
                    resultView.setSubtitle("");
                }

            });
        } else {
            long appsSize = 0;

            ArrayList<HSAppMemory> cleaningList = parcelableArrayListExtra;
            for (HSAppMemory memory : cleaningList) {
                // The size shown is the sum of the passed entries' sizes, not a new measurement.
                appsSize += memory.getSize();
            }
            FormattedSize cpuCoolFormattedSize2 = new FormattedSize(appsSize);
            String size2 = cpuCoolFormattedSize2.text;
            String last2 = getString(R.string.a6_);
            SpannableString content2 = new SpannableString(size2 + last2);
            content2.setSpan(new StyleSpan(Typeface.BOLD), 0, size2.length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            resultView.setSubtitle(content2);
            killApps(cleaningList);
        }

    }

    /**
     * Starts the clean with a listener that ignores every callback, so clean progress or outcome
     * never changes the screen's text.
     */
    private void killApps(List<HSAppMemory> parcelableArrayListExtra) {
        MemoryScanner.Holder.getInstance().startClean(parcelableArrayListExtra, new MemoryScanner.CleanListener() {

            @Override
            public final void onProgressUpdated(int current, int total, HSAppMemory memory)  { }

            @Override
            public final void onFailed(int code , String message)  { }

            @Override
            public final void onSucceeded(List<HSAppMemory> canceledApps, long canceledSize)  { }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the result view's resources when the activity is destroyed.
        resultView.release();
    }
}
