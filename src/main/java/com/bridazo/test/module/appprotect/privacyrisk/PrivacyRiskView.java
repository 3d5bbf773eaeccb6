/*
 * Shows a full-screen overlay window for one installed app, with its label and icon and two
 * buttons. One button adds that package to the locked apps, shows a toast, closes the overlay and
 * logs an event; the other only closes it. The back key and a home-key close-system-dialogs
 * broadcast also close it. dismiss only undoes anything while showing is true, so whoever adds
 * this view to windowManager with layoutParams must also register closeReceiver and set showing.
 */
package com.bridazo.test.module.appprotect.privacyrisk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivan.rocketclean.R;
import com.solvivan.rocketclean.ImageLoader;
import com.solvivan.rocketclean.AppLockPrefs;
import com.solvivan.rocketclean.EventTracker;
import com.solvivan.rocketclean.ToastUtils;

public class PrivacyRiskView extends RelativeLayout {

    /**
     * Obtained from the view's own context in initWindow, and used by dismiss to remove this view.
     */
    public WindowManager windowManager;
    /**
     * Built once per instance in initWindow; it is not applied here, but is the parameter set
     * meant for adding this view as an overlay window.
     */
    public WindowManager.LayoutParams layoutParams;
    /**
     * Unregistered by dismiss on every call made while showing is true, so it must have been
     * registered before then.
     */
    public BroadcastReceiver closeReceiver;
    /**
     * Guards dismiss: removal and unregistering happen only while this is true, and it is cleared
     * only after a removal that did not throw.
     */
    public boolean showing;

    public PrivacyRiskView(Context context) {
        super(context);
        initWindow();
    }

    public PrivacyRiskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWindow();
    }

    public PrivacyRiskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWindow();
    }

    /**
     * Called from each constructor, so every instance has window params, a window manager and a
     * receiver ready before it can be shown.
     */
    private void initWindow() {
        layoutParams = new WindowManager.LayoutParams();
        // From API 26 (O) on, an app's own overlay windows must use TYPE_APPLICATION_OVERLAY;
        // older releases use TYPE_SYSTEM_ALERT.
        layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT ;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        // Reacts only to ACTION_CLOSE_SYSTEM_DIALOGS whose "reason" extra is exactly "homekey";
        // other reasons, or a missing extra, leave the overlay open.
        closeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    String reason = intent.getStringExtra("reason");
                    if (reason != null && reason.equals("homekey")) {
                        dismiss();
                    }
                }
            }
        };
    }

    /**
     * Every back-key event is consumed and closes the overlay; later calls do nothing once showing
     * is false. All other keys go to the normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The receiver is unregistered even when removeViewImmediate throws, but in that case showing
     * stays true.
     */
    public final void dismiss() {
        if (showing) {
            try {
                windowManager.removeViewImmediate(PrivacyRiskView.this);
                showing = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            getContext().unregisterReceiver(closeReceiver);
        }
    }

    /**
     * Needs the layout children to be present, because it looks them up by id. If the package is
     * not installed, the exception is only printed, and the views and button listeners are left
     * unset.
     */
    public void setPackageName(final String packageName) {
        PackageManager pm = getContext().getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (applicationInfo != null) {
            // Kept final so the click listener below can reuse the same label in its toast.
            final CharSequence label = pm.getApplicationLabel(applicationInfo);
            ((TextView)findViewById(R.id.p0)).setText(label);
            ((TextView)findViewById(R.id.p1)).setText(getContext().getString(R.string.yf, label));
            ImageView imageView = (ImageView) findViewById(R.id.oz);
            // The loader is given the package name itself, not a drawable, as the source of the
            // image.
            ImageLoader.with(getContext()).load(packageName).into(imageView);

            ((TextView)findViewById(R.id.p3)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The lock is stored before the overlay closes, and the event is logged last,
                    // after dismiss has already run.
                    AppLockPrefs.addLockedApp(packageName);
                    ToastUtils.show(getContext().getString(R.string.yh, label));
                    dismiss();
                    EventTracker.logEvent2("SystemEvent_ApplockAlert_Locknow_Clicked");
                }
            });
            ((TextView)findViewById(R.id.p4)).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

}
