/*
 * Fills a full-screen alert for a flagged app from an HSSecurityInfo and turns each way out of it
 * into listener calls. onFinishInflate finds the child views by id and wires the uninstall, ignore
 * and close buttons, so setSecurityInfo and setActionText only work after inflation. The back key
 * and the system's close-dialogs broadcast with reason "homekey" are reported the same way: each
 * event calls its own callback, then onDismiss. The receiver is registered only between attach and
 * detach, tracked by receiverRegistered. While no listener is set, events are consumed but nothing
 * is reported.
 */
package com.bridazo.test.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvivan.rocketclean.R;
import com.tormerio.device.clean.security.HSSecurityInfo;

/**
 * Full-screen alert for an app the scan flagged: its icon, name, virus and description, with
 * uninstall (the action button), ignore and close. Each choice, the back key and the home key
 * (while the view is attached) are reported to the listener, followed by onDismiss.
 */
public class VirusFoundView extends LinearLayout {

    public interface ViewListener {
        void onDismiss();

        void onUninstallClicked();

        void onIgnoreClicked();

        void onSystemBackClicked();

        void onSystemHomeClicked();

        void onCloseClicked();
    }

    private ImageView iconView;
    private TextView appNameView;
    private TextView virusNameView;
    private TextView descriptionView;
    private Button actionButton;
    private ViewListener viewListener;
    private boolean receiverRegistered;

    /**
     * Listens for ACTION_CLOSE_SYSTEM_DIALOGS, which the system also sends for other reasons; only
     * the "homekey" reason is acted on.
     */
    private final BroadcastReceiver closeDialogsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The home key closes system dialogs with the reason "homekey".
            if ("homekey".equals(intent.getStringExtra("reason")) && viewListener != null) {
                // The home callback comes before onDismiss, matching the order of the button
                // handlers.
                viewListener.onSystemHomeClicked();
                viewListener.onDismiss();
            }
        }
    };

    public VirusFoundView(Context context) {
        super(context);
    }

    public VirusFoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The lookups need the inflated children, so they cannot run in the constructors; a layout
        // without these ids would fail here with a null pointer.
        super.onFinishInflate();
        iconView = (ImageView) findViewById(R.id.virus_found_icon);
        appNameView = (TextView) findViewById(R.id.virus_found_app_name);
        virusNameView = (TextView) findViewById(R.id.virus_found_virus_name);
        descriptionView = (TextView) findViewById(R.id.virus_found_description);
        actionButton = (Button) findViewById(R.id.virus_found_action);
        // The action button reports an uninstall; the text and colour of the button are set
        // separately through setActionText.
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewListener != null) {
                    viewListener.onUninstallClicked();
                    viewListener.onDismiss();
                }
            }
        });
        findViewById(R.id.virus_found_ignore).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewListener != null) {
                    viewListener.onIgnoreClicked();
                    viewListener.onDismiss();
                }
            }
        });
        findViewById(R.id.virus_found_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewListener != null) {
                    viewListener.onCloseClicked();
                    viewListener.onDismiss();
                }
            }
        });
    }

    /**
     * A null info leaves the views as they were.
     */
    public void setSecurityInfo(HSSecurityInfo info) {
        if (info == null) {
            return;
        }
        PackageManager pm = getContext().getPackageManager();
        try {
            iconView.setImageDrawable(pm.getApplicationIcon(info.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            // An app that is no longer installed falls back to the platform's default app icon.
            iconView.setImageResource(android.R.drawable.sym_def_app_icon);
        }
        // An empty or null app name shows the package name instead, for example
        // "com.example.game".
        appNameView.setText(TextUtils.isEmpty(info.getAppName()) ? info.getPackageName() : info.getAppName());
        virusNameView.setText(info.getVirusName());
        // An empty description falls back to the default text in resources.
        descriptionView.setText(TextUtils.isEmpty(info.getDescription())
                ? getContext().getString(R.string.virus_found_default_description) : info.getDescription());
    }

    /**
     * Text and background colour of the action button.
     */
    public void setActionText(String text, int color) {
        actionButton.setText(text);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        // Converts 4 dp to pixels; at a density of 2.0 the corners get an 8-pixel radius.
        background.setCornerRadius(4 * getResources().getDisplayMetrics().density);
        actionButton.setBackground(background);
    }

    public void setViewListener(ViewListener listener) {
        this.viewListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back event is consumed, both down and up, so the back key never reaches views or
        // windows behind this one.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Reporting only on ACTION_UP gives one callback pair per press instead of two.
            if (event.getAction() == KeyEvent.ACTION_UP && viewListener != null) {
                viewListener.onSystemBackClicked();
                viewListener.onDismiss();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach ties the home-key reporting to the
        // time the view is on screen.
        getContext().registerReceiver(closeDialogsReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        receiverRegistered = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The flag prevents unregistering a receiver that was never registered, which would throw
        // IllegalArgumentException.
        if (receiverRegistered) {
            getContext().unregisterReceiver(closeDialogsReceiver);
            receiverRegistered = false;
        }
    }
}
