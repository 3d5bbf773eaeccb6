package com.bridazo.test.module.junkclean.installedapkfiledeletion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivan.rocketclean.EventTracker;
import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.ToastUtils;
import com.solvivan.rocketclean.UninstallAlertView;
import com.tormerio.device.clean.junk.cache.JunkFiles;

import java.io.File;

/**
 * Window shown over other apps after an app is installed whose APK file is still on storage: the
 * message (set by the caller), a slot for an ad or content, and buttons to delete the file or keep
 * it. The caller fills filePath, sizeText and the message, adds the view to windowManager with
 * layoutParams and registers closeDialogsReceiver; dismiss undoes all of that. isShowing keeps a
 * second window from stacking on the first.
 */
public class InstalledApkFileDeletionView extends LinearLayout {
    public static boolean isShowing;

    public String filePath;
    public String sizeText;
    public TextView messageView;
    private UninstallAlertView alertView;
    public final WindowManager windowManager;
    public final WindowManager.LayoutParams layoutParams;

    /**
     * The home key closes the window.
     */
    public final BroadcastReceiver closeDialogsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("homekey".equals(intent.getStringExtra("reason"))) {
                dismiss();
            }
        }
    };

    public InstalledApkFileDeletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.CENTER;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        messageView = (TextView) findViewById(R.id.apk_deletion_message);
        findViewById(R.id.apk_deletion_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filePath != null) {
                    JunkFiles.delete(new File(filePath));
                    ToastUtils.show(getContext().getString(R.string.apk_deletion_done, sizeText));
                }
                EventTracker.logEvent2("App_Install_Windows_Delete_Clicked");
                dismiss();
            }
        });
        findViewById(R.id.apk_deletion_keep).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEvent2("App_Install_Windows_Keep_Clicked");
                dismiss();
            }
        });
    }

    /**
     * Puts the ad or content view into the window's slot.
     */
    public void setPlaceHandleView(UninstallAlertView view) {
        FrameLayout slot = (FrameLayout) findViewById(R.id.apk_deletion_slot);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        slot.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        alertView = view;
    }

    /**
     * In the window: an ad that loads from now on shows at once, and one kept before shows now.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (alertView != null) {
            alertView.attached = true;
            alertView.showNativeAd(alertView.nativeAd);
        }
    }

    public void dismiss() {
        isShowing = false;
        try {
            getContext().unregisterReceiver(closeDialogsReceiver);
        } catch (IllegalArgumentException ignored) {
            // Not registered when adding the window failed.
        }
        try {
            windowManager.removeView(this);
        } catch (RuntimeException ignored) {
            // Already removed.
        }
    }
}
