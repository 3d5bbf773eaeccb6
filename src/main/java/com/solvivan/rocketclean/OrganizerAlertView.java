package com.solvivan.rocketclean;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Overlay at the top of the screen summarizing the blocked notifications: a count per app in
 * counts, the apps' icons, and an action that opens the blocked list. The caller fills the views,
 * adds it to windowManager with layoutParams and sets attached; it slides in on its first layout.
 * The action and the close button take it away again.
 */
public final class OrganizerAlertView extends FrameLayout {
    public final Map<String, Integer> counts = new LinkedHashMap<>();
    public TextView titleText;
    public TextView descText;
    public TextView actionText;
    public TextView countText;
    public ImageView iconView;
    public View singleThumbContainer;
    public View multiThumbContainer;
    public View thirdThumbContainer;
    public ImageView thumb1;
    public ImageView thumb2;
    public ImageView thumb3;
    public boolean attached;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;

    public OrganizerAlertView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.organizer_alert_view, this, true);
        titleText = (TextView) findViewById(R.id.organizer_alert_title);
        descText = (TextView) findViewById(R.id.organizer_alert_desc);
        actionText = (TextView) findViewById(R.id.organizer_alert_action);
        countText = (TextView) findViewById(R.id.organizer_alert_count);
        iconView = (ImageView) findViewById(R.id.organizer_alert_icon);
        singleThumbContainer = findViewById(R.id.organizer_alert_single_thumb);
        multiThumbContainer = findViewById(R.id.organizer_alert_multi_thumbs);
        thirdThumbContainer = findViewById(R.id.organizer_alert_third_thumb);
        thumb1 = (ImageView) findViewById(R.id.organizer_alert_thumb1);
        thumb2 = (ImageView) findViewById(R.id.organizer_alert_thumb2);
        thumb3 = (ImageView) findViewById(R.id.organizer_alert_thumb3);

        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.TOP;

        actionText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), NotificationOrganizerDetailActivity.class);
                intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "UserPresentAlert");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                getContext().startActivity(intent);
                EventTracker.logEvent2("NotiOrganizer_Alert_Clicked");
                dismiss();
            }
        });
        findViewById(R.id.organizer_alert_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Slides the view down from above the screen on its first layout, then removes itself.
     */
    public ViewTreeObserver.OnGlobalLayoutListener getListener() {
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ObjectAnimator.ofFloat(OrganizerAlertView.this, "translationY", -getHeight(), 0f)
                        .setDuration(300).start();
            }
        };
    }

    /**
     * Takes the overlay off the screen; nothing happens when it is not shown.
     */
    public void dismiss() {
        if (!attached) {
            return;
        }
        attached = false;
        try {
            windowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
