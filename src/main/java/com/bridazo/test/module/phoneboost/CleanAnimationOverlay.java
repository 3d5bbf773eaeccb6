package com.bridazo.test.module.phoneboost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.AppIconLoader;
import com.solvivan.rocketclean.BitmapUtils;
import com.solvivan.rocketclean.MemoryScanner;
import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.RocketCleanPrefs;
import com.tormerio.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen window shown above everything while the power boost stops the scanned apps. The
 * activity adds overlayView through windowManager and sets state to 0 once it is shown. When the
 * content has grown in, the apps are stopped one by one with their icons on show, the boost is
 * recorded like a real clean, and the result page follows.
 */
final class CleanAnimationOverlay {
    /** Time the icon fade of PhoneBoostScanActivity.IconFadeResultOpener takes, plus a margin. */
    private static final long REMOVE_DELAY_MS = 250L;

    final PhoneBoostScanActivity activity;
    final WindowManager windowManager;
    final FrameLayout overlayView;
    final LinearLayout contentView;
    final ImageView iconView;
    final TextView countText;
    private final List<String> packageNames;
    private final long totalSizeMb;
    /**
     * -1 until the window is added, 0 while it is shown, 1 once it is removed.
     */
    int state = -1;

    CleanAnimationOverlay(PhoneBoostScanActivity activity, List<String> packageNames, long totalSizeMb) {
        this.activity = activity;
        this.packageNames = new ArrayList<>(packageNames);
        this.totalSizeMb = totalSizeMb;
        windowManager = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);

        Context context = activity;
        overlayView = new FrameLayout(context);
        overlayView.setBackgroundColor(Color.argb(230, 0, 0, 0));
        overlayView.setAlpha(0.3f);

        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setGravity(Gravity.CENTER_HORIZONTAL);
        iconView = new ImageView(context);
        int iconSize = BitmapUtils.dpToPx(64);
        contentView.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
        countText = new TextView(context);
        countText.setTextColor(Color.WHITE);
        countText.setGravity(Gravity.CENTER);
        countText.setText(activity.getString(R.string.power_boost_cleaning, this.packageNames.size()));
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = BitmapUtils.dpToPx(16);
        contentView.addView(countText, textParams);
        overlayView.addView(contentView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Stops every scanned app. Each stopped app shows its icon and the count; the end records the
     * boost and hands over to the result page.
     */
    void startCleaning() {
        List<HSAppMemory> apps = new ArrayList<>();
        for (String packageName : packageNames) {
            apps.add(new HSAppMemory(packageName));
        }
        MemoryScanner.Holder.getInstance().startClean(apps, new MemoryScanner.CleanListener() {
            @Override
            public void onProgressUpdated(int processed, int total, HSAppMemory app) {
                iconView.setImageDrawable(AppIconLoader.loadIcon(app.getPackageName()));
                countText.setText(activity.getString(R.string.power_boost_progress, processed, total));
            }

            @Override
            public void onSucceeded(List<HSAppMemory> apps, long totalSize) {
                // Stored as for any real clean; the size is the scan total in bytes.
                RocketCleanPrefs.setRealCleanInCurrentSession(true);
                RocketCleanPrefs.setCleanValidInCurrentSession(true);
                RocketCleanPrefs.setRealCleanTime(System.currentTimeMillis());
                RocketCleanPrefs.setLastCleanMemorySize(totalSizeMb * 1024 * 1024);
                RocketCleanPrefs.setCleanCount(RocketCleanPrefs.getCleanCount() + 1);
                finish();
            }

            @Override
            public void onFailed(int code, String message) {
                finish();
            }
        });
    }

    /**
     * Fades the icon and opens the result through PhoneBoostScanActivity.IconFadeResultOpener, then takes the window
     * down.
     */
    private void finish() {
        activity.handler.post(new PhoneBoostScanActivity.IconFadeResultOpener(activity, iconView));
        activity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                remove();
            }
        }, REMOVE_DELAY_MS);
    }

    void remove() {
        if (state == 0) {
            try {
                windowManager.removeViewImmediate(overlayView);
            } catch (IllegalArgumentException ignored) {
                // Already gone with its window token.
            }
        }
        state = 1;
    }

    /**
     * Fades the window in with the animated value (0.3 to 1).
     */
    static final class ShowUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        final CleanAnimationOverlay overlay;

        ShowUpdateListener(CleanAnimationOverlay overlay) {
            this.overlay = overlay;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            overlay.overlayView.setAlpha((float) animation.getAnimatedValue());
        }
    }

    /**
     * Grows the content with the animated value (0.6 to 1).
     */
    static final class ContentUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        final CleanAnimationOverlay overlay;

        ContentUpdateListener(CleanAnimationOverlay overlay) {
            this.overlay = overlay;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float scale = (float) animation.getAnimatedValue();
            overlay.contentView.setScaleX(scale);
            overlay.contentView.setScaleY(scale);
        }
    }

    /**
     * Starts stopping the apps once the content is fully grown.
     */
    static final class ContentEndListener extends AnimatorListenerAdapter {
        final CleanAnimationOverlay overlay;

        ContentEndListener(CleanAnimationOverlay overlay) {
            this.overlay = overlay;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            overlay.startCleaning();
        }
    }
}
