/*
 * A full-screen done page that offers the message assistant. onCreate builds two views: an
 * entrance card, which is added to one container at once, and a content card with a flashing
 * action, which is added to another container only when the entrance reports that it has been
 * shown. Each view starts its animation from a one-shot global layout listener, after layout has
 * run. Every callback checks isFinishing first. The action turns the message reminder on, closes
 * the page and reports the click. onDestroy cancels the entrance and stops the flashing.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

public class FullMessageAssistantActivity extends DonePageActivity4 {
    private ContentView cardView;
    private EntranceView entranceController;

    @Override
    protected final void applyToolbarColor() {
        // On API 19 and above, the status bar becomes translucent with alpha 44 and the layout
        // draws beneath it. The root layout's top padding grows by the status bar height so its
        // content stays below the bar. Below 19, nothing changes.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucentStatus(this);
            StatusBarUtils.setStatusBarAlpha(this, 44);
            RelativeLayout relativeLayout = (RelativeLayout) this.findViewById(R.id.a2i);
            relativeLayout.setPadding(relativeLayout.getPaddingLeft(), relativeLayout.getPaddingTop() + StatusBarUtils.getStatusBarHeight((Context) this), relativeLayout.getPaddingRight(), relativeLayout.getPaddingBottom());
        }
    }

    @Override
    protected final String getContent() {
        return "FullMessageAssistant";
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.fi);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.dk);
        toolbar.setTitle(this.toolbarTitle);
        this.setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBarWrapper = this.getSupportActionBar();
        if (actionBarWrapper != null) {
            actionBarWrapper.setDisplayHomeAsUpEnabled(true);
        }
        ((FrameLayout) this.findViewById(R.id.xr)).setBackgroundColor(ColorUtil.getColor((Context) this, R.color.lc));
        this.entranceController = new PlainEntranceCard((Context) this);
        // The card is only created here. It is attached to the page later, in onEntranceShown.
        this.cardView = new DonePageContentView((Context) this);
        this.cardView.getPrimaryView().setImageResource(R.drawable.qa);
        this.cardView.getIconView().setImageResource(R.drawable.q_);
        this.cardView.setContentTitle(this.getString(R.string.zf));
        this.cardView.setContentBody(this.getString(R.string.ze));
        this.cardView.setContentAction(this.getString(R.string.y5));
        this.cardView.setActiveClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PreferenceSwitchProvider.setMessageReminderOpened((Context) FullMessageAssistantActivity.this, true);
                // finish only schedules the close, so reportFullPageClick still runs after it.
                FullMessageAssistantActivity.this.finish();
                FullMessageAssistantActivity.this.reportFullPageClick();
            }
        });
        // The card is not yet attached, so this listener fires only after onEntranceShown adds the
        // card and a layout pass runs.
        ViewTreeObserver viewTreeObserver = this.cardView.getContentView().getViewTreeObserver();
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                // The listener removes itself on its first call, so flashing starts only once.
                // Below API 16 it uses the older removeGlobalOnLayoutListener name, because
                // removeOnGlobalLayoutListener does not exist there.
                if (Build.VERSION.SDK_INT < 16) {
                    FullMessageAssistantActivity.this.cardView.getContentView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    FullMessageAssistantActivity.this.cardView.getContentView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                // Layout can still run while the page is closing; the check keeps the flash from
                // starting then.
                if (!FullMessageAssistantActivity.this.isFinishing()) {
                    FullMessageAssistantActivity.this.cardView.startFlashing();
                }
            }
        };
        viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener);
        this.entranceController.setLabelTitle("");
        this.entranceController.setLabelSubtitle("");
        this.entranceController.setEntranceListener(new EntranceListener() {
            @Override
            public final void onEntranceShown() {
                if (!FullMessageAssistantActivity.this.isFinishing()) {
                    ((ViewGroup) FullMessageAssistantActivity.this.findViewById(R.id.a37)).addView(FullMessageAssistantActivity.this.cardView.getContentView());
                    // DonePage_Viewed is logged on each shown callback. The extra FromCardList
                    // event is logged only when origin equals CardList, and TextUtils.equals also
                    // handles a null origin.
                    EventTracker.logEventWithParamArray("DonePage_Viewed", new String[]{"Entrance", FullMessageAssistantActivity.this.entrance, "Content", "FullMessageAssistant", "origin", FullMessageAssistantActivity.this.origin, "IsNetworkConnected", String.valueOf(NetworkUtils.isNetworkConnected())});
                    NativeAdManagerWrapper.reportFrontChance("Done");
                    if (TextUtils.equals((CharSequence) FullMessageAssistantActivity.this.origin, (CharSequence) "CardList")) {
                        EventTracker.logEventWithParamArray("DonePage_Viewed_FromCardList", new String[]{"Entrance", FullMessageAssistantActivity.this.entrance, "Content", "FullMessageAssistant", "origin", FullMessageAssistantActivity.this.origin, "IsNetworkConnected", String.valueOf(NetworkUtils.isNetworkConnected())});
                    }
                    EventTracker2.logEvent("donepage_viewed");
                }
            }

            @Override
            public final void onEntranceDismissed() {
                if (!FullMessageAssistantActivity.this.isFinishing()) {
                    // A dismissal animates the entrance out rather than removing its view.
                    FullMessageAssistantActivity.this.entranceController.animateOut();
                }
            }
        });
        ViewTreeObserver viewTreeObserver2 = this.entranceController.getEntranceView().getViewTreeObserver();
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener2 = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < 16) {
                    FullMessageAssistantActivity.this.entranceController.getEntranceView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    FullMessageAssistantActivity.this.entranceController.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                if (!FullMessageAssistantActivity.this.isFinishing()) {
                    FullMessageAssistantActivity.this.entranceController.startAnimation();
                }
            }
        };
        // The listener is registered before the entrance view is attached, so the first layout
        // pass after attaching triggers startAnimation.
        viewTreeObserver2.addOnGlobalLayoutListener(onGlobalLayoutListener2);
        ((ViewGroup) this.findViewById(R.id.xx)).addView(this.entranceController.getEntranceView());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both fields are checked for null, so onDestroy works even if onCreate stopped before
        // setting them.
        if (this.entranceController != null) {
            this.entranceController.cancel();
        }
        if (this.cardView != null) {
            this.cardView.stopFlashing();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled = false;
        // Only the toolbar's up arrow, android.R.id.home, is handled here: it logs the back click
        // and closes the page. Every other item goes to the superclass.
        switch (menuItem.getItemId()) {
            default: {
                handled = super.onOptionsItemSelected(menuItem);
                return handled;
            }
            case android.R.id.home: {
                EventTracker.logEvent2("DonePage_BackBtn_Clicked");
                this.finish();
                return true;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.entranceController != null) {
            // Called on every resume, once entranceController exists.
            this.entranceController.runPendingAnimation();
        }
    }
}
