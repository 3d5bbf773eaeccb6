package com.solvivan.rocketclean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Full-screen clean result card shown over the lock screen: a title, the result text, a button
 * that closes the card and a close icon. The host learns of the button through AdListener2 and of
 * the close icon through BoostViewListener.
 */
public final class CleanAdView extends FrameLayout {

    /**
     * The card was closed with its button.
     */
    public interface AdListener2 {
        void onAdClosed();
    }

    /**
     * The close icon was tapped.
     */
    public interface BoostViewListener {
        void onCloseClicked();
    }

    private final TextView titleView;
    private final TextView subtitleView;
    private final TextView actionView;
    private final View closeView;
    private AdListener2 adListener;
    private BoostViewListener viewListener;
    private String typeFrom;

    public CleanAdView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.clean_ad_view, this, true);
        titleView = (TextView) findViewById(R.id.clean_ad_title);
        subtitleView = (TextView) findViewById(R.id.clean_ad_subtitle);
        actionView = (TextView) findViewById(R.id.clean_ad_action);
        closeView = findViewById(R.id.clean_ad_close);
        actionView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.logEventWithParamArray("CleanResult_Button_Clicked", "From", String.valueOf(typeFrom));
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (viewListener != null) {
                    viewListener.onCloseClicked();
                }
            }
        });
    }

    public void setAdListener(AdListener2 listener) {
        this.adListener = listener;
    }

    /**
     * typeFrom names the feature that cleaned (for the events); buttonText labels the button.
     */
    public void setup(String typeFrom, String title, String buttonText, BoostViewListener listener) {
        this.typeFrom = typeFrom;
        this.viewListener = listener;
        titleView.setText(title);
        actionView.setText(buttonText);
        EventTracker.logEventWithParamArray("CleanResult_Viewed", "From", String.valueOf(typeFrom));
    }

    /**
     * The result text, e.g. the freed memory.
     */
    public void setSubtitle(CharSequence text) {
        subtitleView.setText(text);
    }

    /**
     * Drops the listeners, so a late click does not reach a finished host.
     */
    public void release() {
        adListener = null;
        viewListener = null;
    }
}
