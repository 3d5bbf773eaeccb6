package com.solvivan.rocketclean;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * Shows external content as a banner over other apps at the top of the screen (display slot 3).
 * One banner at a time; it stays until dismiss or for at most the configured seconds (default 8).
 */
public final class BannerManager {
    private static final BannerManager INSTANCE = new BannerManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private View bannerView;

    private final Runnable autoDismiss = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private BannerManager() {
    }

    public static BannerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces a banner that is still shown. Without the permission to draw over other apps
     * nothing is shown.
     */
    public void show(View view) {
        Context context = AppContext.getContext();
        if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
            return;
        }
        dismiss();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        try {
            windowManager.addView(view, params);
            bannerView = view;
            handler.postDelayed(autoDismiss, ConfigReader.getInt(8, "Application", "ContentRecommendRule", "ExternalControl", "BannerSeconds") * 1000L);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        handler.removeCallbacks(autoDismiss);
        if (bannerView == null) {
            return;
        }
        WindowManager windowManager = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        try {
            windowManager.removeView(bannerView);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        bannerView = null;
    }
}
