/*
 * Fills a dialog-style panel shown above the lock page with a title, a subtitle and two buttons
 * from plain strings, and reports button taps to an ActionListener. Callers mark the panel busy
 * and clear it with markBusy and clearBusy.
 */
package com.bridazo.test.module.appprotect.lockscreen;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivan.rocketclean.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class LockPageAboveDialogView extends RelativeLayout {
    /**
     * Changed only by markBusy and clearBusy; being atomic lets other threads read it.
     */
    public AtomicBoolean busy = new AtomicBoolean();

    public LockPageAboveDialogView(Context context) {
        super(context);
    }

    public LockPageAboveDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockPageAboveDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void clearBusy() {
        this.busy.set(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public final void markBusy() {
        this.busy.set(true);
    }

    /**
     * A null or empty title or subtitle is set to GONE and takes no space, while an empty button
     * label is set to INVISIBLE so the other button keeps its place. A view hidden by one call is
     * not made visible again by a later call.
     */
    public final void bindContent(String titleText, String subTitle, String optionLabel, String cancelLabel, final ActionListener actionListener) {
        TextView titleView = (TextView) findViewById(R.id.a_w);
        if (TextUtils.isEmpty(titleText)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setText(titleText);
        }

        TextView subTitleView = (TextView) findViewById(R.id.a_x);
        if (TextUtils.isEmpty(subTitle)) {
            subTitleView.setVisibility(GONE);
        } else {
            subTitleView.setText(subTitle);
        }

        TextView optionButton = (TextView) findViewById(R.id.a_y);
        if (TextUtils.isEmpty(optionLabel)) {
            optionButton.setVisibility(INVISIBLE);
        } else {
            optionButton.setText(optionLabel);
            // A null listener makes the tap do nothing.
            optionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onPrimaryClick();
                    }
                }
            });
        }

        TextView cancelButton = (TextView) findViewById(R.id.a_z);
        if (TextUtils.isEmpty(cancelLabel)) {
            cancelButton.setVisibility(INVISIBLE);
        } else {
            cancelButton.setText(cancelLabel);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onSecondaryClick();
                    }
                }
            });
        }
    }


    /**
     * onPrimaryClick comes from the option button (a_y) and onSecondaryClick from the cancel
     * button (a_z).
     */
    public interface ActionListener {
        void onSecondaryClick();

        void onPrimaryClick();
    }
}
