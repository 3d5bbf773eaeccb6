/*
 * Binds the done-page content card layout to the ContentView calls. The constructor inflates the
 * card once and looks up its child views. Every later call writes to those cached views, so all of
 * them act on the same card returned by getContentView.
 */
package com.solvivan.rocketclean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridazo.test.view.FlashButton;

/**
 * ContentView built from R.layout.done_page_content_card. The action button flashes 10 times
 * once startFlashing is called.
 */
public final class DonePageContentView implements ContentView {
    /**
     * Root of the inflated card; this class never attaches it to a parent, so the host must add it
     * wherever the card is shown.
     */
    private final View contentView;
    private final ImageView primaryView;
    private final ImageView iconView;
    private final ViewGroup adContainer;
    private final TextView titleView;
    private final TextView bodyView;
    private final FlashButton actionButton;

    public DonePageContentView(Context context) {
        // With a null root the card is inflated detached, so the layout_ attributes on its
        // top-level element are not applied until the host adds it to a parent.
        contentView = LayoutInflater.from(context).inflate(R.layout.done_page_content_card, null);
        primaryView = (ImageView) contentView.findViewById(R.id.done_content_primary);
        iconView = (ImageView) contentView.findViewById(R.id.done_content_icon);
        adContainer = (ViewGroup) contentView.findViewById(R.id.done_content_ad_container);
        titleView = (TextView) contentView.findViewById(R.id.done_content_title);
        bodyView = (TextView) contentView.findViewById(R.id.done_content_body);
        actionButton = (FlashButton) contentView.findViewById(R.id.done_content_action);
        // Set once here, so every later startFlashing call uses this same count.
        actionButton.setRepeatCount(10);
    }

    @Override
    public View getContentView() {
        return contentView;
    }

    @Override
    public ImageView getPrimaryView() {
        return primaryView;
    }

    @Override
    public ImageView getIconView() {
        return iconView;
    }

    @Override
    public void addAdView(View adView) {
        // Each call appends one more child rather than replacing the previous ad.
        adContainer.addView(adView);
        // The container is made visible only once an ad view has been added, so a card without an
        // ad keeps the visibility the layout gives it.
        adContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void setContentTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setContentBody(CharSequence body) {
        bodyView.setText(body);
    }

    @Override
    public void setContentAction(CharSequence action) {
        actionButton.setText(action);
    }

    @Override
    public void setActiveClickListener(View.OnClickListener listener) {
        // The listener goes on the action button only, not on the whole card.
        actionButton.setOnClickListener(listener);
    }

    @Override
    public void startFlashing() {
        actionButton.startFlash();
    }

    @Override
    public void stopFlashing() {
        // Clears FlashButton's public running field directly instead of calling a method on the
        // button.
        actionButton.running = false;
    }
}
