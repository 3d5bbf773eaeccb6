/*
 * A guide panel that forwards its close click, its second button and the back key to a
 * VitalNotificationClickListener given through setOnClickEventListener. The second button also
 * opens the system notification-listener settings screen. Both buttons are wired in
 * onFinishInflate, so they only work when the view is inflated from a layout that contains both
 * ids. Every listener call checks for null first. With no listener, the close click and back key
 * do nothing, but the settings steps still run.
 */
package com.bridazo.test.module.smartlocker.locker.vitalnotification;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.solvivan.rocketclean.AppContext;
import com.solvivan.rocketclean.AppInitializer;
import com.solvivan.rocketclean.AppLockPrefs;
import com.solvivan.rocketclean.ChargingScreenCleaner;
import com.solvivan.rocketclean.LockerUris;
import com.solvivan.rocketclean.NotificationUtils;
import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.VitalNotificationClickListener;

public class VitalNotificationGuideView extends RelativeLayout {

    private VitalNotificationClickListener listener;

    public VitalNotificationGuideView(Context context) {
        super(context);
    }

    public VitalNotificationGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VitalNotificationGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only forwards to the listener; closing or hiding the panel is left to it.
        findViewById(R.id.alh).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCloseClick();
            }
        });
        // The order is fixed: the "com.android.settings" entry is unlocked in AppLockPrefs and the
        // listener's onRemoveClick runs before AppInitializer.initialize and before the settings
        // activity is started.
        findViewById(R.id.a6j).setOnClickListener(v -> {
            AppLockPrefs.unlock("com.android.settings");
            if (listener != null) {
                listener.onRemoveClick();
            }
            AppInitializer.initialize();
            try {
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // non-Activity Context, and the start goes through AppContext.get() rather than
                // this view's context.
                Intent intent = new Intent(
                        "android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS").addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContext.get().startActivity(intent);
                ChargingScreenCleaner.clean(AppContext.get());
                AppContext.get().getContentResolver().notifyChange(
                        Uri.parse(LockerUris.adClickUri), null);
            } catch (Exception e) {
                // Any exception from the launch, cleanup or notifyChange ends the handler here, so
                // showNotificationPrompt is skipped, but the unlock and the listener call have
                // already happened.
                return;
            }
            NotificationUtils.showNotificationPrompt();
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (listener != null) {
                    listener.onMoreClick();
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Passing null clears the listener, after which clicks and back are no longer reported.
     */
    public void setOnClickEventListener(VitalNotificationClickListener listener) {
        this.listener = listener;
    }
}
