/*
 * Text-only entrance card that follows the same start, pending and show sequence as the module
 * card. Its animateOut changes no alpha, so the card is not faded in. The constructor taking a
 * byte, whose value is not read, marks the card compact, and animateOut then pushes the title down
 * by a margin that depends on the screen.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class PlainEntranceCard extends LinearLayout implements EntranceView {
    private TextView titleView;
    private TextView subtitleView;
    private EntranceListener entranceListener;
    private Runnable pendingEntrance;
    private boolean entranceStarted;
    private boolean entranceCancelled;
    private boolean compact = false;

    public PlainEntranceCard(final Context context) {
        super(context);
        inflateLayout(context, false);
    }

    public PlainEntranceCard(final Context context, byte pad) {
        super(context);
        inflateLayout(context, true);
    }

    private void inflateLayout(Context context, boolean compact) {
        // Uses layout pv only when both the string comparison and the remote flag hold, and mi
        // otherwise.
        if ("rocketCleanPro".equals("solviVan") && AutopilotConfig.getBoolean("topic-74m38pxk4", "if_new_donepage_style", false)) {
            inflate(context, R.layout.pv, this);
        } else {
            inflate(context, R.layout.mi, this);
        }
        titleView = (TextView) findViewById(R.id.ajs);
        subtitleView = (TextView) findViewById(R.id.ajt);
        this.compact = compact;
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
            // Stored so runPendingAnimation can still show the card; animateOut clears it, so only
            // the first of the two paths takes effect.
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
            pendingEntrance = null;
            entranceStarted = true;
            // Adds a third of the height beyond a 640:360 aspect to the top margin, using integer
            // math; a 1080 x 2160 screen gives (2160 - 640 * 1080 / 360) / 3 = (2160 - 1920) / 3 =
            // 80 px. Shorter screens give a negative value.
            if (compact) {
                ((LinearLayout.LayoutParams) titleView.getLayoutParams()).topMargin += (BitmapUtils.getScreenHeight() - 640 * BitmapUtils.getScreenWidth() / 360) / 3;
                titleView.requestLayout();
            }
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
        // When the condition and the flag hold and the subtitle is empty, the title's top margin
        // becomes 80 dp and its size 24 px per 360 px of screen width, for example 72 px on a 1080
        // px wide screen.
        if ("rocketCleanPro".equals("solviVan") && TextUtils.isEmpty(subtitle) && AutopilotConfig.getBoolean("topic-74m38pxk4", "if_new_donepage_style", false)) {
            ((LinearLayout.LayoutParams) titleView.getLayoutParams()).topMargin = BitmapUtils.dpToPx(80);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24.0f * BitmapUtils.getScreenWidth() / 360f);
        }
        subtitleView.setText(subtitle);
    }

    @Override
    public void setLabelTitle(CharSequence title) {
        titleView.setText(title);
    }
}
