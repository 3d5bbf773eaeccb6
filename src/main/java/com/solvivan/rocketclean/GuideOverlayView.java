/*
 * Builds the guide content: a description line, an instruction line that some tip types replace,
 * and three icons animated in a 1500 ms loop. The loop is built on the first layout pass, once the
 * icons have sizes. The constructor registers closeDialogReceiver on the application context, so
 * each instance relies on GuideOverlayManager.dismiss to unregister it. That receiver and
 * dispatchKeyEvent close the guide on Home, Back or Menu. The animators are package-visible fields
 * so the manager can cancel them during teardown.
 */
package com.solvivan.rocketclean;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class GuideOverlayView extends RelativeLayout {
    /**
     * Only stored by setParams; nothing in this class reads it back.
     */
    private WindowManager.LayoutParams layoutParams;

    ImageView leftIcon;
    ImageView rightIcon;
    ImageView centerIcon;

    public GuideOverlayView(Context context, int tipType) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.ce, this);

        leftIcon = findViewById(R.id.o_);
        centerIcon = findViewById(R.id.o9);
        rightIcon = findViewById(R.id.oa);

        // Widths are zero before layout, so the animators are built in the first global layout
        // callback. The listener then removes itself so they are created and started only once.
        leftIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // endOffset is the width minus its rounded-down half; for example, a width of 81
                // gives startOffset 40 and endOffset 41.
                int startOffset = centerIcon.getWidth() / 2;
                int endOffset = centerIcon.getWidth() - startOffset;

                // leftMoveAnimator moves rightIcon and rightMoveAnimator moves leftIcon; both
                // slide right from 0 by endOffset and restart from 0 on every repeat.
                leftMoveAnimator = ObjectAnimator.ofFloat(rightIcon, "translationX", 0f, endOffset);
                leftMoveAnimator.setRepeatMode(ValueAnimator.RESTART);
                leftMoveAnimator.setRepeatCount(ValueAnimator.INFINITE);

                rightMoveAnimator = ObjectAnimator.ofFloat(leftIcon, "translationX", 0f, endOffset);
                rightMoveAnimator.setRepeatMode(ValueAnimator.RESTART);
                rightMoveAnimator.setRepeatCount(ValueAnimator.INFINITE);

                // The repeated 0.2 keeps the center icon dim for the first half of each cycle.
                // With the 1500 ms set duration, it stays at 0.2 for about 750 ms and then
                // brightens to 1.
                pulseAnimator = ObjectAnimator.ofFloat(centerIcon, "alpha", 0.2f, 0.2f, 1f);
                pulseAnimator.setRepeatMode(ValueAnimator.RESTART);
                pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);

                AnimatorSet set = new AnimatorSet();
                set.playTogether(leftMoveAnimator, rightMoveAnimator, pulseAnimator);
                // The set's duration overrides each child's, so all three animators share one 1500
                // ms cycle.
                set.setDuration(1500);
                set.start();

                // removeOnGlobalLayoutListener exists from API 16; older releases only have the
                // deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    leftIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    leftIcon.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

        TextView text = findViewById(R.id.o8);
        text.setText(R.string.cg);

        // Types 1001, 1002 and 1008 show view aex, and 1003 to 1007 hide it. Types 1004 to 1007
        // also replace the instruction with ad1 formatted around a type-specific string, while any
        // other type keeps the layout defaults.
        switch (tipType) {
            case 1001:
            case 1002:
            case 1008:
                this.findViewById(R.id.aex).setVisibility(VISIBLE);
                break;
            case 1003:
                this.findViewById(R.id.aex).setVisibility(GONE);
                break;
            case 1004:
                this.findViewById(R.id.aex).setVisibility(GONE);
                text.setText(context.getString(R.string.ad1, context.getString(R.string.ad6)));
                break;
            case 1005:
                this.findViewById(R.id.aex).setVisibility(GONE);
                text.setText(context.getString(R.string.ad1, context.getString(R.string.ad4)));
                break;
            case 1006:
            case 1007:
                this.findViewById(R.id.aex).setVisibility(GONE);
                text.setText(context.getString(R.string.ad1, context.getString(R.string.ad5)));
                break;

            default:
                break;
        }
        // Registered on the application context, not this view's context;
        // GuideOverlayManager.dismiss unregisters it on that same context.
        AppContext.getContext().registerReceiver(closeDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }


    BroadcastReceiver closeDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the "homekey" reason closes the guide; other reasons for closing system dialogs
            // are ignored.
            if (TextUtils.equals(action, Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (TextUtils.equals(reason, "homekey")) {
                    // 点击 HOME 关闭 Dialog
                    GuideOverlayManager.getInstance().dismiss();
                }
            }
        }
    };


    ObjectAnimator leftMoveAnimator;
    ObjectAnimator rightMoveAnimator;
    ObjectAnimator pulseAnimator;

    /**
     * Back and Menu call dismiss for both the down and the up event. The second call finds no view
     * and only stops the watcher again, and the event still goes on to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_MENU:
                GuideOverlayManager.getInstance().dismiss();
                break;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    public final void setDescription(String description) {
        TextView textView = findViewById(R.id.o6);
        textView.setText(description);
    }

    /**
     * Stores the params and applies them as this view's layout params.
     */
    public final void setParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
        this.setLayoutParams(this.layoutParams);
    }

}
