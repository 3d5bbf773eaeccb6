/*
 * Entrance card with a module icon, a title and a subtitle; it starts fully transparent and fades
 * in. startAnimation stores a pending runnable and hands control to the listener's
 * onEntranceDismissed. The card becomes visible only through animateOut, which either the listener
 * or runPendingAnimation calls, and animateOut then notifies onEntranceShown. Two flags limit
 * animateOut to a single run and make it do nothing after cancel.
 */
package com.solvivan.rocketclean;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ModuleEntranceCard extends LinearLayout implements EntranceView {
    private TextView titleView;
    private TextView subtitleView;
    private AppCompatImageView iconView;
    private EntranceListener entranceListener;
    private Runnable pendingEntrance;
    private boolean entranceStarted;
    private boolean entranceCancelled;

    public ModuleEntranceCard(final Context context) {
        super(context);
        inflate(context, R.layout.mj, this);
        titleView = (TextView) findViewById(R.id.il);
        subtitleView = (TextView) findViewById(R.id.im);
        iconView = (AppCompatImageView) findViewById(R.id.ik);
        // Labels stay hidden until non-empty text is set; alpha 0 keeps the whole card invisible
        // until animateOut.
        titleView.setVisibility(GONE);
        subtitleView.setVisibility(GONE);
        setAlpha(0f);
    }

    @Override
    public View getEntranceView() {
        return this;
    }

    @Override
    public View getLabelContainerView() {
        return this;
    }

    @Override
    public View getLabelSubtitleView() {
        return subtitleView;
    }

    @Override
    public View getLabelTitleView() {
        return titleView;
    }

    @Override
    public void startAnimation() {
        if (!entranceCancelled) {
            // Kept so a later runPendingAnimation can bring the card in; animateOut clears it, so
            // whichever path runs first wins.
            pendingEntrance = new Runnable() {
                @Override
                public void run() {
                    animateOut();
                }
            };
            if (entranceListener != null) {
                entranceListener.onEntranceDismissed();
            }
        }
    }

    @Override
    public void cancel() {
        entranceCancelled = true;
    }

    @Override
    public void runPendingAnimation() {
        if (pendingEntrance != null) {
            pendingEntrance.run();
            pendingEntrance = null;
        }
    }

    @Override
    public void animateOut() {
        if (!entranceCancelled && !entranceStarted) {
            // Clearing the pending runnable and setting entranceStarted make repeated calls, from
            // the listener or from runPendingAnimation, do nothing.
            pendingEntrance = null;
            entranceStarted = true;
            // Fades the whole card from alpha 0 to 1 over 375 ms; the listener is told when the
            // fade starts, not when it ends.
            final ObjectAnimator animator = ObjectAnimator.ofFloat(ModuleEntranceCard.this, "alpha", 0f, 1f);
            animator.setDuration(375);
            animator.setInterpolator(new LinearOutSlowInInterpolator());
            animator.start();
            if (entranceListener != null) {
                entranceListener.onEntranceShown();
            }
        }
    }

    @Override
    public void setEntranceListener(EntranceListener listener) {
        this.entranceListener = listener;
    }

    @Override
    public void setLabelSubtitle(CharSequence subtitle) {
        // An empty subtitle keeps the view hidden. Full alpha is restored only while the title is
        // hidden; with a visible title, the subtitle keeps the 0.54 set by setLabelTitle.
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(VISIBLE);
        }
        subtitleView.setText(subtitle);
        if (titleView.getVisibility() == GONE) subtitleView.setAlpha(1f);
    }

    @Override
    public void setLabelTitle(CharSequence title) {
        // A non-empty title is shown and dims the subtitle to 54% opacity.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(VISIBLE);
            subtitleView.setAlpha(0.54f);
        }
        titleView.setText(title);
    }

    public void setModuleIcon(String module) {
        if (!TextUtils.isEmpty(module)) {
            // Null, empty or unlisted names leave the icon from the layout unchanged; MemoryBoost
            // and PowerBoost share a drawable, as do JunkClean and DataThieves.
            switch(module) {
                case "CpuCooler":
                    iconView.setImageResource(R.drawable.dz);
                    break;
                case "MemoryBoost":
                case "PowerBoost":
                    iconView.setImageResource(R.drawable.dy);
                    break;
                case "JunkClean":
                    iconView.setImageResource(R.drawable.e0);
                    break;
                case "Security":
                    iconView.setImageResource(R.drawable.q7);
                    break;
                case "ScanFile":
                    iconView.setImageResource(R.drawable.a6d);
                    break;
                case "NotificationOrganizer":
                    iconView.setImageResource(R.drawable.e1);
                    break;
                case "BatterySaver":
                    iconView.setImageResource(R.drawable.pr);
                    break;
                case "DataThieves":
                    iconView.setImageResource(R.drawable.e0);
                    break;
                case "ClipboardManager":
                    iconView.setImageResource(R.drawable.a6c);
                    break;
            }
        }
    }
}
